/*
 * Shows the image URLs from the "infos" extra in a swipeable pager with a page counter and a
 * download button. onCreate wires the views and listeners, then reads the list and sets the
 * counter, then attaches the adapter. The download button saves the current page's image to
 * external storage. A shared callback dismisses the progress dialog, shows a toast and hides the
 * button until the user selects another page.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.XinWenDetailImageAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.ImageDownloadUtils;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.view.imageshow.ImageShowViewPager;

import java.io.File;
import java.util.ArrayList;

public class XinWenImageShowActivity extends BaseActivity {

	private ImageShowViewPager image_pager;
	private ImageView mback, download;
	private TextView page_number;
	private XinWenDetailImageAdapter mAdapter;
	private ArrayList<String> imgsUrl;
	private boolean isClick;
	/**
	 * Index of the selected page, updated in onPageSelected. It starts at 0, so a download before
	 * any swipe saves the first image.
	 */
	private int position;
	private SweetAlertDialog pdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is coloured black before the layout is set.
		StatusBarUtil.setWindowStatusBarColor(this, R.color.black);
		setContentView(R.layout.xinwen_activity_details_imageshow);
		initView();
		initData();
		initViewPager();
	}

	private void initData() {
		imgsUrl = getIntent().getStringArrayListExtra("infos");
		// The counter starts at the first page, so 5 URLs show "1/5".
		page_number.setText("1/" + imgsUrl.size());
	}

	private void initView() {
		image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
		page_number = (TextView) findViewById(R.id.page_number);
		download = (ImageView) findViewById(R.id.download);
		mback = (ImageView) findViewById(R.id.mBack);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pageIndex) {
				//顯示圖片數量
				position = pageIndex;
				// pageIndex is zero-based, so index 2 of 5 shows "3/5".
				page_number.setText(pageIndex + 1 + "/"+ imgsUrl.size());
				// Brings back the button that a finished download hid.
				download.setVisibility(View.VISIBLE);// 顯示下載按鈕
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String filespath = Environment.getExternalStorageDirectory() + "/zxs/pic/";
				// The file name is the current time in milliseconds plus .jpg, so each save gets a
				// new file unless two saves fall in the same millisecond.
				ImageDownloadUtils.getHttpUtils().download(imgsUrl.get(position),
						filespath + System.currentTimeMillis() + ".jpg", callback);
				// The dialog is kept in pdialog so the download callback can dismiss it.
				pdialog = showSweetDialogProgress("下载中");
			}
		});
	}

	/**
	 * One callback serves every download. Success and failure both dismiss the dialog, show a
	 * toast and hide the download button.
	 */
	RequestCallBack<File> callback = new RequestCallBack<File>() {
		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			pdialog.dismiss();
			centerToast("保存成功");
			download.setVisibility(View.INVISIBLE);
			isClick = false;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			pdialog.dismissWithAnimation();
			centerToast("保存失败");
			download.setVisibility(View.INVISIBLE);
			isClick = false;
		}
	};

	private void initViewPager() {
		// With a null or empty list no adapter is attached and the pager stays empty.
		if (imgsUrl == null || imgsUrl.size() == 0) {
			return;
		}
		mAdapter = new XinWenDetailImageAdapter(activity, imgsUrl);
		image_pager.setAdapter(mAdapter);
		image_pager.setCurrentItem(0);
	}

}
