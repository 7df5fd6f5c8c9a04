/*
 * Search box with a search icon on the left and a clear icon on the right that shows only while
 * there is text. Enter or Back reports the text to the QueryLinstener, hides the keyboard and
 * drops focus. Emptying the field also reports the empty query and hides a sibling view with id
 * close. Every text change asks the attached MyGarageFaqActivity to reQuery. A touch released over
 * the right-hand icon clears the text.
 */
package com.brasatia.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brasatia.app.R;
import com.brasatia.app.ui.MyGarageFaqActivity;

public class SearchEditText extends EditText {
	private Context context;
	MyGarageFaqActivity faq;

	public SearchEditText(Context context) {
		super(context);
		this.context = context;
		if (getParent() != null)
			clearView = ((View) getParent()).findViewById(R.id.close);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setFaq(MyGarageFaqActivity faq) {
		this.faq = faq;
	}

	/**
	 * Field initializers run after super() returns and before the rest of each constructor body,
	 * so init() already sees both drawables.
	 */
	public Drawable imgCloseButton = getResources().getDrawable(
			R.drawable.abc_ic_clear_mtrl_alpha);
	public Drawable ic_search = getResources().getDrawable(
			R.drawable.abc_ic_search_api_mtrl_alpha);

	/**
	 * Set when the clear icon empties the field; nothing in this class resets it.
	 */
	public boolean justCleared = false;
	View clearView;

	/**
	 * called to init!
	 */
	private void init() {
		setCompoundDrawablesWithIntrinsicBounds(ic_search, null,
				imgCloseButton, null);// 左上右下
		clrButtonHandler();
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// The key handler returns false, so the key still gets its default handling after
				// the query is reported.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || (keyCode == KeyEvent.KEYCODE_BACK))
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (linstener != null)
						linstener.onQuery(getText().toString());
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
					}
					clearFocus();
				}
				System.out.println("key:" + keyCode);
				return false;
			}
		});

		this.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The sibling is looked up lazily in the parent on the first text change; the
				// parent must be a View that contains R.id.close.
				if (clearView == null)
					clearView = ((View) getParent()).findViewById(R.id.close);
				if (s.length() == 0) {
					clearView.setVisibility(View.GONE);
					if (linstener != null)
						linstener.onQuery(getText().toString());
				} else {
					clearView.setVisibility(View.VISIBLE);
				}
				clrButtonHandler();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs for the setText("") from the clear icon, so clearing triggers a
				// requery.
				if (faq != null)
					faq.reQuery();
			}

		});
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Handler actions for clear button
				final SearchEditText et = SearchEditText.this;

				// With no right drawable (empty text), touches near the edge do nothing special.
				if (et.getCompoundDrawables()[2] == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The hit zone is the icon's width inside the right padding. For example, width
				// 600, padding 20 and icon 48 mean x > 532 clears.
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- imgCloseButton.getIntrinsicWidth()) {
					et.setText("");
					SearchEditText.this.clrButtonHandler();
					justCleared = true;
				}
				// Returning false lets the EditText still process the touch normally.
				return false;
			}
		});
	}

	/**
	 * show or hide the clear button depending on the text
	 */
	public void clrButtonHandler() {
		final SearchEditText et = this;
		if (et == null || et.getText().toString().equals("")
				|| et.getText().toString().length() == 0) {
			// This reuses the bounds ic_search received in init, so plain setCompoundDrawables
			// keeps its size.
			et.setCompoundDrawables(ic_search, null, null, null);
		} else {

			// Display the clear text button
			et.setCompoundDrawablesWithIntrinsicBounds(ic_search, null,
					imgCloseButton, null);
		}
	}

	private QueryLinstener linstener;

	public interface QueryLinstener {
		public void onQuery(String query);
	}

	public void setOnQueryLinstener(QueryLinstener linstener) {
		this.linstener = linstener;
	}
}
