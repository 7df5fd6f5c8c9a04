/*
 * Builds its whole layout in code on construction: a white vertical panel with a title, a message,
 * a hidden list and a row of two hidden buttons that share the width. Setters then fill in and
 * reveal parts. A button stays hidden until its setter runs, and setItemsWithoutChk swaps the
 * message for the list. A button tap goes to its listener with the matching DialogInterface
 * constant, or dismisses the dialog when the listener is null.
 */
package com.brasatia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;

/**
 * The app's dialog: a title, a message or a list of choices, and up to two buttons.
 */
public class CommonDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final ListView listView;
	private final Button positiveButton;
	private final Button negativeButton;

	public CommonDialog(Context context) {
		this(context, R.style.dialog_common);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		// Comes before setContentView, since window features can only be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		// Converts 16 density-independent pixels to pixels; at a density of 2.0 the padding is 32
		// px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(0xff222222);
		messageView = new TextView(context);
		messageView.setTextColor(0xff444444);
		messageView.setPadding(0, pad, 0, pad);
		listView = new ListView(context);
		listView.setVisibility(View.GONE);
		LinearLayout buttons = new LinearLayout(context);
		negativeButton = new Button(context);
		positiveButton = new Button(context);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		// Width 0 with weight 1 splits the row evenly. If only one button is shown, it takes the
		// whole row, because a GONE view takes no space.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleView);
		root.addView(messageView);
		root.addView(listView);
		root.addView(buttons);
		setContentView(root);
	}

	protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		this(context);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		// Makes the message visible again even after setItemsWithoutChk hid it; the list stays
		// visible as well.
		messageView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}

	public CharSequence getMessage() {
		return messageView.getText();
	}

	/**
	 * Shows the choices instead of a message; a tap on one goes to the listener.
	 */
	public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
		messageView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Only the no-listener branch dismisses, so a given listener has to call
					// dismiss itself if the dialog should close.
					listener.onClick(CommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
