/*
 * Builds short prompts: two popup windows showing a text message, one placed below an anchor view
 * and one near the top of the window, and two factories that return alert dialogs with a positive
 * and a negative button.
 */
package com.calbedor.jike.utils.jk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;

public class DialogUtilsToast {

	/**
	 * 注册成功 登陆显示框
	 * @param context
	 * @param tv
	 * @param view
	 */
	public static void show_dialog_hint(Context context, String tv, View view){
		View view_dialog = LayoutInflater.from(context).inflate(R.layout.jk_layout_prompt_of_login_register, null);
		TextView tv_hint = (TextView)view_dialog.findViewById(R.id.tv_hint);
		tv_hint.setText(tv);
		// The popup is as wide as its parent and as tall as its content. The true passed here asks
		// for focus, but setFocusable(false) below overrides it.
		PopupWindow window = new PopupWindow(view_dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.AnimationFade);
		window.setOutsideTouchable(true);
		// A background has to be set for the outside-touch setting above to dismiss the popup.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(false);
		// Placed directly under the anchor view; it stays until it is dismissed by a touch.
		window.showAsDropDown(view);
	 }
	
	/**
	 * 收信消息提示框
	 * @param context
	 * @param tv
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public static void show_dialog_News(Context context, String tv, View view){
		View view_dialog = LayoutInflater.from(context).inflate(R.layout.jk_layout_prompt_of_news, null);
		TextView tv_hint = (TextView)view_dialog.findViewById(R.id.tv_hint);
		tv_hint.setText(tv);
		PopupWindow window = new PopupWindow(view_dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setAnimationStyle(R.style.AnimationFade);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(false);
		// Here the view only supplies the window. The popup is pinned to the top, 180 pixels down.
		window.showAtLocation(view, Gravity.TOP, 0, 180);
	 }
	
	/**
	 * Returns the dialog without showing it, so the caller must call show(). An iconID of -1 means
	 * no icon is set.
	 */
	public static Dialog dialog_show(Context context, String message, String posName, OnClickListener posOnClickListener, String negName,
			OnClickListener negOnClickListener, int iconID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog);
		if (iconID != -1) {
			builder.setIcon(iconID);
		}
		builder.setMessage(message);
		builder.setPositiveButton(posName, posOnClickListener);
		builder.setNegativeButton(negName, negOnClickListener);
		Dialog dialog = builder.create();
		// A tap outside the dialog does not close it, but the dialog itself stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	
	/**
	 * The same as the overload above, plus a title.
	 */
	public static Dialog dialog_show(Context context, String title,String message,String posName, OnClickListener posOnClickListener, String negName,
			OnClickListener negOnClickListener, int iconID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog);
		if (iconID != -1) {
			builder.setIcon(iconID);
		}
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(posName, posOnClickListener);
		builder.setNegativeButton(negName, negOnClickListener);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
}
