/*
 * A title-less dialog that shows the v2_dialog_img layout and hides again when that layout is
 * tapped. On tablets it is narrowed to 360dp when the screen is wider than that. Static helpers
 * show, hide or dismiss a possibly null instance and return true when it was null. The Context
 * overloads instead drive the screen's wait dialog when the context implements DialogControl, and
 * do nothing otherwise.
 */
package com.brasatia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasatia.app.R;
import com.brasatia.app.utils.TDevice;

public class VinTipDialog extends Dialog {

	public VinTipDialog(Context context) {
		super(context);
		init(context);
	}

	public VinTipDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected VinTipDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * dismiss(null) returns true and does nothing; a real dialog is dismissed and false is
	 * returned.
	 */
	public static boolean dismiss(VinTipDialog dialog) {
		boolean isNull = true;
		if (dialog != null) {
			isNull = false;
			dialog.dismiss();
		}
		return isNull;
	}

	public static void hide(Context context) {
		if (context instanceof DialogControl) {
			((DialogControl) context).hideWaitDialog();
		}
	}

	public static boolean hide(VinTipDialog dialog) {
		boolean isNull = true;
		if (dialog != null) {
			isNull = false;
			dialog.hide();
		}
		return isNull;
	}

	private void init(Context context) {
		setCancelable(true);
		// requestWindowFeature must come before setContentView, or Android throws; init keeps that
		// order for every constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View vinImgView = LayoutInflater.from(context).inflate(
				R.layout.v2_dialog_img, null);
		setContentView(vinImgView);
		
		vinImgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// hide keeps the dialog so a later show can reuse it, unlike dismiss.
				hide();
			}
		});
	}

	public static void show(Context context) {
		if (context instanceof DialogControl) {
			((DialogControl) context).showWaitDialog();
		}
	}

	public static boolean show(VinTipDialog dialog) {
		boolean isNull = true;
		if (dialog != null) {
			isNull = false;
			dialog.show();
		}
		return isNull;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// At density 2, 360dp is 720px. On a 1200px-wide tablet the width becomes 720; on a
		// 600px-wide one the default width stays.
		if (TDevice.isTablet()) {
			int layoutWidth = ((int) TDevice.dpToPixel(360));
			if (layoutWidth < TDevice.getScreenWidth()) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.width = layoutWidth;
				getWindow().setAttributes(lp);
			}
		}
	}
}
