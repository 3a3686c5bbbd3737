/*
 * Lays out three linked lists for province, city and county, and tracks the current choice across
 * them. The city list holds the city.shi entries whose parentno equals the chosen province's
 * areano. The county list holds the matching city.xian entries, or falls back to the city itself.
 * A click in one list rebuilds every list below it and resets them to their first entry, and OK
 * hands the chosen item and both names to the registered listener.
 */
package com.calbedor.jike.utils.jk.cityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.jike.City;

import java.util.ArrayList;

public class CascadingMenuView extends LinearLayout {

    private ArrayList<City.cityItem> thirdItem = new ArrayList<City.cityItem>();
    private ArrayList<City.cityItem> secondItem = new ArrayList<City.cityItem>();

    private ListView firstMenuListView;
    private ListView secondMenuListView;
    private ListView thirdMenuListView;

    private MenuItemAdapter firstMenuListViewAdapter;
    private MenuItemAdapter secondMenuListViewAdapter;
    private MenuItemAdapter thirdMenuListViewAdapter;

    private Context context;
    /**
     * Entry passed to the listener on OK: the chosen county, or the city itself when it has no
     * counties.
     */
    private City.cityItem item;
    private PopupWindow popupWindow;
    private City city;
    private ArrayList<City.cityItem> menuItem;

    /**
     * Initial selected rows; all start at zero and are read only during init and setDefaultSelect.
     */
    private int firstPosition = 0;
    private int secondPosition = 0;
    private int thirdPosition = 0;


    /**
     * Names of the chosen province and city, sent together with item on OK.
     */
    private String selectorSheng = "";
    private String selectorShi = "";


    public CascadingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        init();
    }

    /**
     * Requires city.sheng to be non-empty and its first province to have at least one city, since
     * init reads entry zero of both lists.
     */
    public CascadingMenuView(Context context, City city,PopupWindow popupWindow) {
        super(context);
        menuItem = city.sheng;

        this.context = context;
        this.city = city;
        this.popupWindow=popupWindow;
        init();
    }


    /**
     * 初始化控件
     */
    private void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this with attachToRoot true makes the inflated layout the children of this
        // LinearLayout, so the findViewById calls below search it.
        layoutInflater.inflate(R.layout.view_region, this, true);

        firstMenuListView = (ListView) findViewById(R.id.listView);
        secondMenuListView = (ListView) findViewById(R.id.listView2);
        thirdMenuListView = (ListView) findViewById(R.id.listView3);

        Button button_ok=(Button) findViewById(R.id.btn_dialog_city_sumbit);
        Button button_cancel=(Button) findViewById(R.id.btn_dialog_city_exit);


        button_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        button_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, OK does nothing and the popup stays open.
                if (mOnSelectListener!=null){
                    mOnSelectListener.getValue(item, selectorSheng,selectorShi);
                }

            }
        });

        /*
         * 设置第一个列表选中效果
		 */
        firstMenuListViewAdapter = new MenuItemAdapter(context, menuItem, R.color.top_tab_bg, R.drawable.choose_eara_item_selector);
        firstMenuListViewAdapter.setTextSize(15);
        firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition, menuItem);
        // Seeds the province name so OK reports a value before any click.
        selectorSheng=menuItem.get(0).areaname;//初始化
        firstMenuListView.setAdapter(firstMenuListViewAdapter);

		/*
         * 设置第二个列表选中效果
		 */
        firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Empties the list object the field held before, then the field is rebound to a
                // freshly filtered list.
                secondItem.clear();
                selectorSheng = menuItem.get(position).areaname;
                secondItem = getSecondItem(menuItem.get(position).areano);
                // A province with no cities stands in for its own city, as getThirdItem does.
                if (secondItem.isEmpty()) {
                    secondItem.add(menuItem.get(position));
                }
                // Never empty here, since a province without cities was added above.
                selectorShi = secondItem.get(0).areaname;
                secondMenuListViewAdapter.notifyDataSetChanged();
                // Passes the new city list and row 0 to the adapter, matching the selectorShi set
                // above.
                secondMenuListViewAdapter.setSelectedPositionNoNotify(0, secondItem);
                thirdItem.clear();
                thirdItem = getThirdItem(secondItem.get(0));
                // A single county entry, including the fallback where the city stands in for
                // itself, hides the county column; INVISIBLE keeps its space in the layout. Either
                // way item starts at entry zero.
                if (thirdItem.size() == 1) {
                    item = thirdItem.get(0);
                    thirdMenuListView.setVisibility(INVISIBLE);
                } else {
                    thirdMenuListView.setVisibility(VISIBLE);
                    item = thirdItem.get(0);
                }
                thirdMenuListViewAdapter.notifyDataSetChanged();
                thirdMenuListViewAdapter.setSelectedPositionNoNotify(0, thirdItem);
            }
        });

		/*
		 * 设置第二个列表的默认选中效果
		 */
        secondItem = getSecondItem(menuItem.get(firstPosition).areano);
        // Example: if the first province has areano P and two shi entries have parentno P, the
        // city list shows those two and the county list is built from the first of them.
        thirdItem = getThirdItem(secondItem.get(secondPosition));
        secondMenuListViewAdapter = new MenuItemAdapter(context, secondItem, R.color.top_tab_bg, R.drawable.choose_eara_item_selector);
        secondMenuListViewAdapter.setTextSize(14);
        secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition, secondItem);
        selectorShi = secondItem.get(0).areaname;

        secondMenuListView.setAdapter(secondMenuListViewAdapter);

        /*
         * 设置第二个列表的选中效果
		 */
        secondMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                thirdItem.clear();
                selectorShi = secondItem.get(position).areaname;
                thirdItem = getThirdItem(secondItem.get(position));
                if (thirdItem.size() == 1) {
                    item = thirdItem.get(0);
                    thirdMenuListView.setVisibility(INVISIBLE);
                } else {
                    thirdMenuListView.setVisibility(VISIBLE);
                    item = thirdItem.get(0);
                }
                thirdMenuListViewAdapter.notifyDataSetChanged();
                thirdMenuListViewAdapter.setSelectedPositionNoNotify(0, thirdItem);
            }
        });

		/*
		 * 设置第三个列表的默认选中效果
		 */

        thirdItem = getThirdItem(secondItem.get(secondPosition));
        thirdMenuListViewAdapter = new MenuItemAdapter(context, thirdItem, R.color.white, R.drawable.choose_plate_item_selector);
        thirdMenuListViewAdapter.setTextSize(13);
        thirdMenuListViewAdapter.setSelectedPositionNoNotify(thirdPosition, thirdItem);
        if (thirdItem.size() == 1) {
            item = thirdItem.get(0);
            thirdMenuListView.setVisibility(INVISIBLE);
        } else {
            thirdMenuListView.setVisibility(VISIBLE);
            item = thirdItem.get(0);
        }


        thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
        thirdMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a county click changes item; the names stay as set by the upper lists.
                item = thirdItem.get(position);
            }
        });
        // Runs last, after all three adapters are attached, so each list scrolls to its starting
        // row.
        setDefaultSelect();
    }


    /**
     * Scans every shi entry and keeps those whose parentno equals pcode, in their original order,
     * returning an empty list when none match. pcode must not be null, while a null parentno
     * simply fails to match.
     */
    public ArrayList<City.cityItem> getSecondItem(String pcode) {
        ArrayList<City.cityItem> lst = city.shi;
        ArrayList<City.cityItem> item = new ArrayList<City.cityItem>();
        for (City.cityItem mItem : lst) {
            if (pcode.equals(mItem.parentno)) {
                item.add(mItem);
            }
        }

        return item;
    }

    /**
     * Filters city.xian by the given city's areano the same way; when no county matches, the
     * returned list holds the city itself, so the result is never empty.
     */
    public ArrayList<City.cityItem> getThirdItem(City.cityItem ci) {
        String pcode = ci.areano;
        ArrayList<City.cityItem> lst = city.xian;
        ArrayList<City.cityItem> item = new ArrayList<City.cityItem>();
        for (City.cityItem mItem : lst) {
            if (pcode.equals(mItem.parentno)) {
                item.add(mItem);
            }
        }
        if (item.size() == 0) {
            item.add(ci);
        }
        return item;
    }

    /**
     * 初始化菜单默认选中项
     */
    public void setDefaultSelect() {
        firstMenuListView.setSelection(firstPosition);
        secondMenuListView.setSelection(secondPosition);
        thirdMenuListView.setSelection(thirdPosition);
    }

    /**
     * Must be set for OK to report anything; CascadingMenuPopWindow sets it during its own init.
     */
    public void setCascadingMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
        mOnSelectListener = listener;
    }

    private CascadingMenuViewOnSelectListener mOnSelectListener;




}
