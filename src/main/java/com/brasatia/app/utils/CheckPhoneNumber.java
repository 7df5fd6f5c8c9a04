package com.brasatia.app.utils;

import android.view.View;
import android.widget.EditText;

import com.brasatia.app.R;

import java.util.regex.Pattern;

/**
 * Checks a phone field: type 1 needs a mobile (11 digits from 1) or a fixed line number, type 2
 * only something entered. As a focus listener it marks the field red when it is left wrong.
 */
public class CheckPhoneNumber implements View.OnFocusChangeListener {

	private static final Pattern PHONE = Pattern.compile("^(1\\d{10}|0\\d{2,3}-?\\d{7,8})$");

	private final int type;

	public CheckPhoneNumber(int type) {
		this.type = type;
	}

	public boolean check(EditText edit) {
		String s = edit.getText().toString().trim();
		return type == 1 ? PHONE.matcher(s).matches() : s.length() > 0;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && v instanceof EditText) {
			v.setBackgroundResource(check((EditText) v) ? R.color.edit_text_bg_gray : R.color.edit_text_bg_red);
		}
	}
}
