/*
 * Shows a grid of city tiles and, after one is tapped, a pull-to-refresh news list for that city
 * under a rotating headline header. A grid position indexes the parallel city arrays, and poi
 * keeps the chosen index so later refreshes reuse its zone. getImageList fetches the header items
 * and, on success, calls doRequest for the current list page. Startup, city taps and pull-down
 * therefore all refresh the header first, while pull-up fetches only the next page. Row taps and
 * adapter delete callbacks both work on the shared news list.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.jike.CityAdapter;
import com.calbedor.jike.adapter.jike.NewsAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.HeadlinesView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class NewsCityFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdvDeleteListener {
    /**
     * Pull-to-refresh wrapper that holds the news rows; it stays hidden until a city is chosen.
     */
    PullToRefreshListView lv;
    /**
     * Inner ListView of lv; the headline header is added to and removed from this view.
     */
    ListView topList;
    /**
     * Current headline header; it is replaced on every successful header fetch, so only one stays
     * attached.
     */
    HeadlinesView head;
    /**
     * Created on the first successful list response; after that it only receives new data through
     * updateData.
     */
    NewsAdapter newsAdapter;

    /**
     * News rows for the chosen city in display order; row taps, deletes and paging all index into
     * this list.
     */
    List<Chnl.New> news = new ArrayList<Chnl.New>();
    /**
     * Header items rebuilt from each header response; the list is cleared first so items from the
     * previous city don't remain.
     */
    List<XinWenTopsLunBoBean> lbList = new ArrayList<>();
    /**
     * Index of the selected city into citys and citysid; it starts at 0, matching the first city
     * loaded in initData.
     */
    int poi = 0;
    // 当前页
    int page = 1;
    /**
     * Channel id from the fragment arguments, sent with header items, click records and detail
     * screens.
     */
    String chnid = "";
    /**
     * citys, pics and citysid are parallel: the same index gives a city name, its grid tile and
     * its zone code, so all three need 15 entries in the same order.
     */
    private String[] citys = {"长春市", "吉林市", "四平市", "辽源市", "通化市", "白山市", "松原市", "白城市", "延边州", "长白山保护开发区", "梅河口市", "公主岭市", "珲春市", "集安市", "农安县"};
    private Integer[] pics = {R.mipmap.city_choose_changchun, R.mipmap.city_choose_jilin, R.mipmap.city_choose_siping,
            R.mipmap.city_choose_liaoyuan, R.mipmap.city_choose_tonghua, R.mipmap.city_choose_baishan,
            R.mipmap.city_choose_songyuan, R.mipmap.city_choose_baicheng, R.mipmap.city_choose_yabian,
            R.mipmap.city_choose_changbaishan, R.mipmap.city_choose_meihekou, R.mipmap.city_choose_gongzhuling,
            R.mipmap.city_choose_hunchun, R.mipmap.city_choose_jian, R.mipmap.city_choose_nongan};
    /**
     * Zone codes sent as the zone field in both requests; for example, grid position 2 sends
     * citysid[2].
     */
    private String[] citysid = {"220100", "220200", "220300", "220400", "220500", "220600", "220700", "220800", "222400", "220900",
            "220581", "220381", "222404", "220582", "220122"};
    /**
     * Grid of city tiles, visible at start and hidden once a city is picked.
     */
    GridView gvCity;
    CityAdapter adapter;
    /**
     * Index into news of the last tapped row, also used as the key when saving its title.
     */
    int clickPos = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xinwen_city_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        // The grid stays visible and the list starts hidden; onItemClick swaps them.
        gvCity = (GridView) view.findViewById(R.id.gv_city);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_city);
        topList = lv.getRefreshableView();
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setVisibility(View.GONE);

    }

    public void initData() {
        // Requires arguments holding an "id" entry; a null getArguments() would throw here.
        chnid = getArguments().getString("id");

        gvCity.setOnItemClickListener(this);

        // The grid is driven by pics, so grid positions line up with the indices in citys and
        // citysid.
        List<Integer> cityList = new ArrayList<>(Arrays.asList(pics));
        adapter = new CityAdapter(cityList, activity);
        gvCity.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions count two rows ahead of the news rows, and subtracting 2 maps
                // them to news indices; for example, tapping position 2 opens news.get(0).
                NewsCityFragment.this.clickPos = i - 2;
                Chnl.New n = (Chnl.New) NewsCityFragment.this.news.get(i - 2);
                // Increments the click count on the shared item object before opening it.
                n.setClicknum(n.clicknum + 1);
                // Saves the title keyed by the row index under the "newCity" name, the same name
                // passed to NewsAdapter.
                SharePreferences.set(NewsCityFragment.this.activity, "newCity", "" + NewsCityFragment.this.clickPos, n.title);
                // Opens the detail screen directly, without the click-record request that
                // recordClick sends.
                jumpAsType(n);
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullDownToRefresh=======================");
                // Pull-down restarts at page 1 and refreshes the header; getImageList then chains
                // the list request for page 1.
                page = 1;
                getImageList(citysid[poi]);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullUpToRefresh=======================");
                // The page number is advanced before the request; getFailContent in doRequest
                // rolls it back if that page fails.
                page++;
                doRequest(page, citysid[poi]);
            }
        });
        // Loads the first city up front, though the list stays hidden until a grid tile is tapped.
        getImageList(citysid[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches one page of 10 news rows for a zone. page is captured per call, so the callback
     * compares it with the field to tell a first-page response and a still-current failed page.
     */
    public void doRequest(final int page, String zone) {
        try {

            JSONObject body = new JSONObject();
            body.put("zone", zone);
            body.put("type", 9);
            body.put("page", page);
            body.put("rows", 10);
            body.put("getclick", "1");
            body.put("getthumb", "1");

            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1008", "http://app.news-portal.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // Ends the refresh spinner before parsing, so it stops even if parsing
                            // throws.
                            lv.onRefreshComplete();

                            // The response body is a 3DES-encrypted string, decrypted with the key
                            // from preferences; its own "body" field holds the JSON for Chnl.
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsCityFragment.this.activity, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            Chnl bean = parserJson(jo.toString());
                            // Page 1 replaces the list with the parsed rows and later pages
                            // append; for example, pages 1 and 2 together give 20 rows.
                            if (page == 1) {
                                news.clear();
                                news = bean.news;
                            } else {
                                news.addAll(bean.news);
                            }
                            // The adapter is built once; later responses hand it the current list
                            // through updateData, which matters because page 1 replaces the news
                            // reference.
                            if (newsAdapter == null) {
                                newsAdapter = new NewsAdapter(news, activity, "newCity", NewsCityFragment.this);
                                lv.setAdapter(newsAdapter);
                            } else {
                                newsAdapter.updateData(news);
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            lv.onRefreshComplete();
                            // Rolls back only a failed later page that is still current: if
                            // pull-up moved page from 2 to 3 and page 3 fails, page returns to 2
                            // and the next pull-up asks for 3 again; a reset to page 1 in the
                            // meantime is left alone.
                            if (page > 1 && NewsCityFragment.this.page == page) {
                                NewsCityFragment.this.page = page - 1;
                            }
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the decrypted JSON onto Chnl with Gson; the field names must match the response keys.
     */
    private Chnl parserJson(String json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }

    /**
     * Fetches header items for a zone, rebuilds the header from them, then requests the current
     * list page for the same zone, so the list loads only after the header call succeeds.
     */
    public void getImageList(final String zone) {
        try {
            JSONObject body = new JSONObject();
            body.put("zone", zone);
            body.put("type", 9);

            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1009", "http://app.news-portal.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {

                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsCityFragment.this.activity, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            Chnl bean = parserJson(jo.toString());
                            List<Chnl.New> ns = bean.news;
                            lbList.clear();
                            for (int i = 0; i < ns.size(); i++) {

                                // Each news item becomes one header entry carrying its id, title,
                                // image, type, the channel id and the item itself.
                                XinWenTopsLunBoBean entity = new XinWenTopsLunBoBean();
                                entity.setDocid(ns.get(i).newid);
                                entity.setTitle(ns.get(i).newtitle);
                                entity.setImgUrl(ns.get(i).img);
                                entity.setType2(ns.get(i).newtype);
                                entity.setChnlid(chnid);
                                entity.setN(ns.get(i));

                                lbList.add(entity);
                            }
                            // Removes the previous header before adding the new one, so repeated
                            // loads don't stack headers.
                            topList.removeHeaderView(head);
                            head = new HeadlinesView(activity);
                            head.initData(lbList);
                            // Labels the header with the selected city name from citys[poi] and
                            // hands it the grid and list views.
                            head.showCity();
                            head.setCity(citys[poi]);
                            head.cliclCity(gvCity, lv);
                            topList.addHeaderView(head);
                            head.startAutoScroll();

                            // Uses the page field, which every caller shown sets to 1 beforehand,
                            // so the list reloads from the first page.
                            doRequest(page, zone);
                        }

                        @Override
                        public void getFailContent(String result) {
                            // Ends the spinner on failure; the list request is skipped because it
                            // is chained only from success.
                            lv.onRefreshComplete();
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    String nid = "";
    /**
     * Sends a click record for an item, then opens the item only after a successful answer; on
     * failure nothing opens.
     */
    public void recordClick(final Chnl.New n) {

        // Prefers newid and falls back to docid when newid is null or empty.
        if (n.newid != null && !TextUtils.isEmpty(n.newid)){
            nid = n.newid;
        }else {
            nid = n.docid;
        }
        SharedPreferences sp = activity.getSharedPreferences("test",
                Activity.MODE_PRIVATE);

        // Login name from the "test" preferences file, or an empty string when it is absent.
        String name = sp.getString("name", "");

        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnid);
            body.put("loginname", name);

            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.news-portal.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {

                            jumpAsType(n);
                        }

                        @Override
                        public void getFailContent(String result) {
                            lv.onRefreshComplete();
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the detail screen by item type; every branch passes the channel id and the item
     * itself.
     */
    public void jumpAsType(Chnl.New n) {
        Intent intent = null;
        // 跳转到新闻
        if (n.type == 1) {
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", chnid);
            intent.putExtra("new", n);
        }
        // 跳转到图集
        else if (n.type == 2) {
            // img is a comma-separated list; for example, "a.jpg,b.jpg" gives two URLs and an
            // image_msg of 2.
            String[] strs = n.img.split(",");
            intent = new Intent(activity, XinWenImagePagerActivity.class);
            intent.putExtra("chnlid", chnid);
            intent.putExtra("new", n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        }
        // 跳转到专题
        else if (n.type == 3) {
            intent = new Intent(activity, ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", chnid);
            intent.putExtra("new", n);
        } else {
            // Any other type, including 0, opens the news detail screen the same way as type 1.
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", chnid);
            intent.putExtra("new", n);
        }
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Swaps the grid for the list, records the city index and restarts paging at 1 before
        // loading that city.
        lv.setVisibility(View.VISIBLE);
        gvCity.setVisibility(View.GONE);
        poi = i;
        page = 1;
        getImageList(citysid[i]);
    }

    @Override
    public void delete(View v, int id) {
        // id is an index into news as passed by the adapter; the adapter is then refreshed with
        // the shorter list.
        news.remove(id);
        newsAdapter.updateData(news);
    }
}
