/*
 * Shows a three-level region picker in a focusable popup sized to its content. The constructor
 * stores the context and region data, then calls init. init builds a CascadingMenuView that owns
 * this popup and registers an inner listener on it. On a confirmed choice, the inner listener
 * forwards it to the listener from setMenuViewOnSelectListener and then dismisses the popup; with
 * no listener set, nothing is forwarded and the popup stays open.
 */
package com.calbedor.jike.utils.jk.cityUtils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.jike.City;

public class CascadingMenuPopWindow extends PopupWindow {
    private Context context;
    private CascadingMenuView cascadingMenuView;
    private City city = null;

    public CascadingMenuPopWindow(Context context, City data) {
        super(context);
        this.context = context;
        this.city = data;
        init();
    }

    private CascadingMenuViewOnSelectListener menuViewOnSelectListener;

    public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
        this.menuViewOnSelectListener = listener;
    }

    public void init() {

        this.setFocusable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_edittext));
        // The view keeps this popup so its cancel button can dismiss it.
        cascadingMenuView = new CascadingMenuView(context, city,this);
        this.setContentView(cascadingMenuView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        cascadingMenuView.setCascadingMenuViewOnSelectListener(new MCascadingMenuViewOnSelectListener());

    }

    class MCascadingMenuViewOnSelectListener implements  CascadingMenuViewOnSelectListener{
        @Override
        public void getValue(City.cityItem item,String Province, String City) {

            if (menuViewOnSelectListener!=null){
                menuViewOnSelectListener.getValue(item,Province,City);
                CascadingMenuPopWindow.this.dismiss();
            }
        }
    }


}
