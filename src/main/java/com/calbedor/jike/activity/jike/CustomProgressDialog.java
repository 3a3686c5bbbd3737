/*
 * A title-less dialog using the MyDialogStyleOne theme and the dialog_progress layout, whose text
 * view shows a title given either as a string or as a string resource id.
 */
package com.calbedor.jike.activity.jike;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calbedor.jike.R;

public class CustomProgressDialog extends Dialog {

	private String title;

	public CustomProgressDialog(Context context) {
		super(context, R.style.MyDialogStyleOne);
	}

	public CustomProgressDialog(Context context, String title) {
		super(context, R.style.MyDialogStyleOne);
		this.title = title;
	}

	public CustomProgressDialog(Context context, int title) {
		// Resolves the resource id to text and delegates to the string constructor.
		this(context, context.getResources().getString(title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		((TextView) findViewById(R.id.tv_progress_dialog_title)).setText(title);
	}

}
