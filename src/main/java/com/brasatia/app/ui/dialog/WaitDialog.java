package com.brasatia.app.ui.dialog;

import android.content.Context;

/**
 * The wait dialog a DialogControl host shows while something loads.
 */
public class WaitDialog extends LoadingDialog {

	public WaitDialog(Context context) {
		super(context);
	}
}
