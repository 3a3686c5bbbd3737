/*
 * Pages a news article's image gallery: each URL in the image array becomes a zoomable page, and
 * when rel is nonzero one extra trailing page shows up to four recommended items. The
 * recommendation page is filled by initRecommend. It posts the article id and the current page
 * number, decrypts and parses the reply, and binds titles and thumbnails into view fields held on
 * the adapter. A refresh link on that page raises the page counter and repeats the request.
 * Tapping a recommended item calls jumpRecommend, which picks a detail activity from the item's
 * type. The adapter also offers a save-image popup builder, a window-dimming helper and a
 * progress-dialog builder.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class XinWenDetailImageAdapter extends PagerAdapter {

    LayoutInflater inflater = null;
    Activity context;

    /**
     * Image URLs, one page each; their count also sets the position where the recommendation page
     * starts.
     */
    String[] imgsUrl;
    LinearLayout grayLl;
    /**
     * Zero means no recommendation page; any other value adds exactly one page after the images.
     */
    int rel;
    /**
     * Recommendation page number sent with each request; it starts at 1 and only grows, by one per
     * refresh tap.
     */
    int page = 1;
    /**
     * Each instantiateItem call overwrites this, so it refers to the image view of the image page
     * built last.
     */
    ImageView full_image;
    TextView refresh;
    /**
     * Recommendation views are kept as fields so the asynchronous response in initRecommend can
     * bind into them; they point at the views of the recommendation page inflated most recently.
     */
    LinearLayout recommend0, recommend1, recommend2, recommend3;
    ImageView img0, img1, img2, img3;
    TextView tlt0, tlt1, tlt2, tlt3;
    /**
     * Last non-empty recommendation list; slot click listeners read it at tap time, so after a
     * refresh the same slot opens the new item.
     */
    List<Chnl.New> recommes;
    private PopupWindow saveDialog;
    String nid = "";
    String chnlid = "";

    private SweetAlertDialog pdialog;

    public XinWenDetailImageAdapter(Activity context, String[] imgsUrl, String nid,
                                    int rel, String chnlid) {
        this.context = context;
        this.imgsUrl = imgsUrl;
        this.nid = nid;
        this.rel = rel;
        this.chnlid = chnlid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Example: three URLs with rel 0 give 3 pages; with rel 1 they give 4, and position 3 is
        // the recommendation page.
        return rel == 0 ? imgsUrl.length : imgsUrl.length + 1;
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its own root view, as instantiateItem returns it.
        return arg0 == arg1;
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Positions below the URL count are image pages; the single position equal to
        // imgsUrl.length, reachable only when rel is nonzero, is the recommendation page.
        if (position < imgsUrl.length) {
            view = LayoutInflater.from(context).inflate(R.layout.details_imageshow_item, null);
            full_image = (ImageView) view.findViewById(R.id.full_image);
            // PhotoViewAttacher adds pinch zoom and panning to the image view.
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(full_image);

            ImageLoader.getInstance().displayImage(imgsUrl[position], full_image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Maps the image loader's failure type to a short user-facing message shown in
                    // a toast.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Once the bitmap is set, the attacher recomputes its matrix for the new
                    // drawable size, so zooming starts from the loaded image.
                    mAttacher.update();
                }
            });
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.detail_image_recommend, null);
            grayLl = (LinearLayout) view.findViewById(R.id.ll_gray);

            refresh = (TextView) view.findViewById(R.id.tv_refresh_commend);

            recommend0 = (LinearLayout) view.findViewById(R.id.ll_recommend0);
            recommend1 = (LinearLayout) view.findViewById(R.id.ll_recommend1);
            recommend2 = (LinearLayout) view.findViewById(R.id.ll_recommend2);
            recommend3 = (LinearLayout) view.findViewById(R.id.ll_recommend3);

            img0 = (ImageView) view.findViewById(R.id.iv_recommend_img1);
            img1 = (ImageView) view.findViewById(R.id.iv_recommend_img2);
            img2 = (ImageView) view.findViewById(R.id.iv_recommend_img3);
            img3 = (ImageView) view.findViewById(R.id.iv_recommend_img4);

            tlt0 = (TextView) view.findViewById(R.id.tv_recommend_ttlt1);
            tlt1 = (TextView) view.findViewById(R.id.tv_recommend_ttlt2);
            tlt2 = (TextView) view.findViewById(R.id.tv_recommend_ttlt3);
            tlt3 = (TextView) view.findViewById(R.id.tv_recommend_ttlt4);

            // One LayoutParams object sizes all four thumbnails: width is half of the window width
            // minus 60 px, height is 9/16 of that width. Example: a 1080 px window gives
            // (1080-60)/2 = 510 wide and 510*9/16 = 286 high after integer division.
            ViewGroup.LayoutParams param = img0.getLayoutParams();
            param.width = (Utils.getWindowsWidth(context) - 60) / 2;
            param.height = (param.width * 9) / 16;
            img0.setLayoutParams(param);
            img1.setLayoutParams(param);
            img2.setLayoutParams(param);
            img3.setLayoutParams(param);
            // Titles get the thumbnail width so each text block lines up under its image.
            ViewGroup.LayoutParams param1 = tlt0.getLayoutParams();
            param1.width = param.width;
            tlt0.setLayoutParams(param1);
            tlt1.setLayoutParams(param1);
            tlt2.setLayoutParams(param1);
            tlt3.setLayoutParams(param1);

            // Loads the first batch as soon as the page is built; the reply binds into the fields
            // assigned just above.
            initRecommend();

            refresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to the next server page before reloading; an empty reply only shows a
                    // toast and leaves the current items on screen.
                    page++;
                    initRecommend();
                }
            });

        }

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the key object.
        container.removeView((View) object);
    }





    /**
     * Builds a popup with save and cancel actions and wires its dismiss to restore window alpha;
     * it isn't shown here, so the caller must show saveDialog itself.
     */
    public void saveImgPopUpWindow(final int position) {
        View root = context.getLayoutInflater().inflate(R.layout.dialog_save_img, null);
        // Width is the display's full width in pixels; height wraps the content.
        saveDialog = new PopupWindow(root, context.getWindowManager().getDefaultDisplay().getWidth(), ViewPager.LayoutParams.WRAP_CONTENT);

        TextView saveImg = (TextView) root.findViewById(R.id.saveImg);
        TextView cancle = (TextView) root.findViewById(R.id.cancle);

        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        saveImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        saveDialog.setFocusable(true);
        saveDialog.setOutsideTouchable(true);
        // PopupWindow needs a background drawable before outside touches and the back key can
        // dismiss it.
        saveDialog.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        saveDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns the activity window to full opacity after any dimming.
                setAlpha(1f);
            }
        });
    }

    /**
     * Sets the host window's alpha, from 0 (transparent) to 1 (opaque); it applies to the whole
     * activity window.
     */
    public void setAlpha(float f) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = f;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Shows a progress dialog with a green bar that the user can't cancel, and returns it so the
     * caller can dismiss it; the pdialog field is not set here.
     */
    public SweetAlertDialog showSweetDialogProgress(String msg){
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(msg);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }




    /**
     * The request body carries the article id, the page number and an empty rows value; the
     * request runs asynchronously and its results arrive in the callback.
     */
    public void initRecommend() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("newid", nid);
            json.put("page", page);
            json.put("rows", "");
            XutilsRequestUtil.requestDataJiKe(context, json,
                    "AE1013", "http://app.news.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject jsonResult) throws Exception {
                            // The envelope's body is 3DES-decrypted with a key read from
                            // preferences; the decrypted JSON wraps the payload again in its own
                            // body field.
                            JSONObject bd = new JSONObject(Utils.decode3DES(jsonResult.getString("body"), SharePreferences.getJikePrivate(context, "")));
                            JSONObject hd = new JSONObject(jsonResult.getString("header"));
                            JSONObject jobj = new JSONObject(bd.getString("body"));
                            // Binding happens only when the header's error field equals this code;
                            // any other code leaves the page as it was, with no message.
                            if ("0000".equals(hd.getString("error"))) {
                                Chnl bean = parserRecommendJson(jobj.toString());
                                List<Chnl.New> recommess = bean.news;
                                // A null or empty list keeps the previous recommes and shows a
                                // no-more-data toast.
                                if (recommess != null && recommess.size() > 0) {
                                    recommes = recommess;
                                    // Each size case shows exactly that many slots and hides the
                                    // rest; for example, 2 items show slots 0 and 1 and hide 2 and
                                    // 3. A list longer than four matches no case, so the slots
                                    // keep their earlier state.
                                    if (recommes.size() == 1) {
                                        recommend0.setVisibility(View.VISIBLE);
                                        recommend1.setVisibility(View.GONE);
                                        recommend2.setVisibility(View.GONE);
                                        recommend3.setVisibility(View.GONE);

                                        UniversalImageLoadTool.disPlay(recommes.get(0).img, img0,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt0.setText(recommes.get(0).title);
                                    }
                                    if (recommes.size() == 2) {
                                        recommend0.setVisibility(View.VISIBLE);
                                        recommend1.setVisibility(View.VISIBLE);
                                        recommend2.setVisibility(View.GONE);
                                        recommend3.setVisibility(View.GONE);

                                        UniversalImageLoadTool.disPlay(recommes.get(0).img, img0,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt0.setText(recommes.get(0).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(1).img, img1,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt1.setText(recommes.get(1).title);
                                    }
                                    if (recommes.size() == 3) {
                                        recommend0.setVisibility(View.VISIBLE);
                                        recommend1.setVisibility(View.VISIBLE);
                                        recommend2.setVisibility(View.VISIBLE);
                                        recommend3.setVisibility(View.GONE);

                                        UniversalImageLoadTool.disPlay(recommes.get(0).img, img0,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt0.setText(recommes.get(0).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(1).img, img1,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt1.setText(recommes.get(1).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(2).img, img2,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt2.setText(recommes.get(2).title);
                                    }
                                    if (recommes.size() == 4) {
                                        recommend0.setVisibility(View.VISIBLE);
                                        recommend1.setVisibility(View.VISIBLE);
                                        recommend2.setVisibility(View.VISIBLE);
                                        recommend3.setVisibility(View.VISIBLE);

                                        UniversalImageLoadTool.disPlay(recommes.get(0).img, img0,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt0.setText(recommes.get(0).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(1).img, img1,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt1.setText(recommes.get(1).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(2).img, img2,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt2.setText(recommes.get(2).title);

                                        UniversalImageLoadTool.disPlay(recommes.get(3).img, img3,
                                                context, R.mipmap.placeholder_recommend);
                                        tlt3.setText(recommes.get(3).title);
                                    }
                                } else {
                                    Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                                // Listeners are set again after every successful reply and look up
                                // recommes when tapped, not when set.
                                recommend0.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpRecommend(recommes.get(0));
                                    }
                                });
                                recommend1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpRecommend(recommes.get(1));
                                    }
                                });
                                recommend2.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpRecommend(recommes.get(2));
                                    }
                                });
                                recommend3.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpRecommend(recommes.get(3));
                                    }
                                });
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // Failures are only logged; the recommendation slots keep what they
                            // showed before.
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            // Exceptions from building the JSON or sending the request are printed and go no
            // further.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the target screen from n.type: 1, 2, 3, 4 to 6 and 7 each get their own activity,
     * and any other value falls back to NewsDetailActivity. Every branch passes chnlid, and all
     * but type 7 also pass the whole item as "new".
     */
    public void jumpRecommend(Chnl.New n) {
        Intent intent;
        if (n.type == 1) {
            intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 2) {
            // The img field is split on commas into gallery URLs; for example "a,b,c" gives three
            // URLs and image_msg 3.
            String[] strs = n.img.split(",");
            intent = new Intent(context, XinWenImagePagerActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        } else if (n.type == 3) {
            intent = new Intent(context, ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 4 || n.type == 5
                || n.type == 6) {
            intent = new Intent(context, H5DetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 7) {
            String newid;
            // Picks one id for the video: docid when newsid and newid are both empty, newid when
            // newsid and docid are both empty, otherwise newsid. That last case also covers newsid
            // empty with both newid and docid set.
            if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
                //只有docid
                newid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
                //只有newid
                newid = n.newid;
            } else {
                newid = n.newsid;
            }
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("newid", newid);
        } else {
            intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        }
        // Starts the chosen screen from the hosting activity.
        context.startActivity(intent);
    }

    /**
     * 解析推荐json串--item数据
     */
    private Chnl parserRecommendJson(String result) {
        // Gson maps the payload onto Chnl; initRecommend then reads the recommendation list from
        // its news field.
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(result, Chnl.class);
        return bean;
    }

}
