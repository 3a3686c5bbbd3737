/*
 * Shows a swipeable set of images from a URL array passed in the intent, starting at a given
 * index. An "n/total" text shows the current page. The download button loads the current image on
 * a worker thread, saves it to the gallery and shows a toast with the result.
 */
package com.calbedor.jike.activity.jike;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.WebImageAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.SaveImageUtils;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.jk.MyViewPager;

/**
 * 多张图片浏览
 */
public class WebImagePagerActivity extends BaseActivity {

	/**
	 * Callers put the start index and the URL array under these intent keys.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private MyViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	private ImageView download;
	private ImageView holdImg;

    Toast toast;


    String[] msgs;
    String[] files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setWindowStatusBarColor(this, R.color.black);
		setContentView(R.layout.web_image_pager);
		holdImg = (ImageView) findViewById(R.id.iv_web_hold);
		mPager = (MyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		download = (ImageView) findViewById(R.id.download);
		initData();
	}


	public void initData() {
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// files may be null; savePic checks for that before it reads it.
		files = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        WebImageAdapter mAdapter = new WebImageAdapter(this, files);

		mPager.setAdapter(mAdapter);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePic();
			}
		});

		if (msgs != null && msgs.length > 0) {
			indicator.setText("1/" + mPager.getAdapter().getCount() + "  " + msgs[0]);
		} else {
			// The indicator starts as "1/total" before any page is selected.
			indicator.setText("1/" + mPager.getAdapter().getCount());
		}
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				mPager.setCurrentItem(arg0);
				Log.e("onPageSelected", "onPageSelected");
					// Page indexes start at zero, so index 2 of 5 shows "3/5".
					indicator.setText((arg0 + 1) + "/" + mPager.getAdapter().getCount());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The listener is registered first, so when ViewPager reports the jump to a non-zero start
		// index, the indicator is updated through onPageSelected.
		mPager.setCurrentItem(pagerPosition);
	}

    public void savePic() {
        if(files == null) {
            return;
        }
        // The index is read on the UI thread before the worker starts, so the image saved is the
        // one that was visible at the tap.
        final int currentItem = mPager.getCurrentItem();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = UniversalImageLoadTool.disBitmap(files[currentItem]);
                    final int i = SaveImageUtils.saveImageToGallerys(WebImagePagerActivity.this, bitmap);
                    // Toasts must be created on the UI thread, so the save result is posted back
                    // here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result codes from saveImageToGallerys: 0 means success, 1 a save
                            // error and 2 file not found.
                            if (i == 0){
                                toast = Toast.makeText(WebImagePagerActivity.this, "保存成功", Toast.LENGTH_SHORT);
                            }
                            if (i == 1){
                                toast = Toast.makeText(WebImagePagerActivity.this, "保存出错了...", Toast.LENGTH_SHORT);
                            }
                            if (i == 2){
                                toast = Toast.makeText(WebImagePagerActivity.this, "文件未发现", Toast.LENGTH_SHORT);
                            }
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
