/*
 * Provides a comment input that switches between the soft keyboard and an emotion picker overlay.
 * A global layout listener on the activity's content view compares the root height with the
 * content height. The first value seen becomes the baseline; any larger value means the keyboard
 * is open, and the overlay is resized to match. The toggle button opens the keyboard if it is
 * hidden, then hides or shows the overlay, building it on first use, and flips the button icon
 * level. Picking an emotion writes its key into the editor over the current selection and covers
 * that text with an ImageSpan of the matching asset image.
 */
package com.brasatia.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasatia.app.R;
import com.brasatia.app.ui.view.EmotionOverLayer;
import com.brasatia.app.utils.ImageEditTextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ClubActivityRemarkDialog extends Fragment {
	public EditText editor;
	View dialogRoot;
	Context c;
	ImageView inputSwitchBtn;
	EmotionOverLayer overlay;
	GridView emoView;
	    
	/**
	 * Height difference recorded the last time the keyboard was judged open. It stays 0 until that
	 * first happens.
	 */
	int softBoardHeight ;
	/**
	 * Baseline height difference taken from the first layout callback. Later differences above it
	 * count as the keyboard being open.
	 */
	int statusBarHeight;
	int windowHeight;
	int windowWidth;
	
	/**
	 * Kept current by the layout listener through setHasSoftkeyboard.
	 */
	boolean hasSoftkeyboard = false;

	public boolean isHasSoftkeyboard() {
		return hasSoftkeyboard;
	}
	public void setHasSoftkeyboard(boolean hasSoftkeyboard) {
		// When the keyboard is reported hidden, a visible overlay is hidden with it, so the picker
		// never stays open without the keyboard.
		if ((!hasSoftkeyboard) && overlay!= null && overlay.getVisibility() == View.VISIBLE)
			overlay.setVisibility(View.GONE);
		this.hasSoftkeyboard = hasSoftkeyboard;
	}
	int adjustValue = 0;
	/**
	 * True until the first layout callback has recorded the baseline and the window size.
	 */
	boolean isFirstLayout = true;
	View contentRoot;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.club_activity_detail_remark_dialog, container, false);

		editor = (EditText) root.findViewById(R.id.ac_detail_commtext);
		c = this.getActivity();
		inputSwitchBtn = (ImageView) root.findViewById(R.id.ac_detail_emotionbtn);
		inputSwitchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // open emotion board 
				if (!hasSoftkeyboard) {
					togleSoftInput(true);
				} 
				// An overlay that is not GONE is treated as open: it is hidden and the icon goes
				// to level 0. Otherwise it is shown, or built if it does not exist yet, and the
				// icon is set to level 1.
				if (overlay != null && overlay.getVisibility() != View.GONE) {
					overlay.hide();
					switchInput(0);
				} else {
					if (overlay != null) {
						overlay.show();
					} else {
						overlay = new EmotionOverLayer(c,
								R.layout.club_activity_emotion_picker,
								0);
						
						// With a 48 px baseline and an 848 px keyboard difference, the height is
						// 800. The layout listener applies each keyboard size measured later,
						// including the first when the keyboard was hidden at this tap.
						overlay.setParams(windowWidth, softBoardHeight-statusBarHeight);
						
						overlay.load();
						emoView = (GridView) overlay.findViewById(R.id.grid_emotion_thumb);
						// initEmotion runs before the adapter is built, because ImageAdapter reads
						// the keys of ImageEditTextUtil.faceMap in its constructor.
						ImageEditTextUtil.initEmotion(c);
						emoView.setAdapter(new ImageAdapter(c));
						// initEmotionView sets another adapter in place of the one just set, then
						// applies the columns, background and click handling.
						initEmotionView();
					}
				switchInput(1);
			}
		}
	});
		
	    final View rootView = (View)this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);    
	    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

	            @Override
	            public void onGlobalLayout() {

	                // This difference is the space the window gives to system parts such as the
	                // status bar and, when open, the keyboard.
	                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
	                // Only the first callback sets the baseline and the window width and height.
	                // Later callbacks only compare against them.
	                if (isFirstLayout) {
	                	statusBarHeight = heightDiff;
	                	isFirstLayout = false;	                	
	                	windowWidth = rootView.getRootView().getWidth();
	                	windowHeight = rootView.getRootView().getHeight();
	                }
	                // For example, with a baseline of 72 and a new difference of 900, the keyboard
	                // is open, softBoardHeight becomes 900 and the overlay height becomes 828. A
	                // difference equal to or below the baseline counts as hidden.
	                if (heightDiff > statusBarHeight) {                                                           // larger than at first layout: soft keyboard is shown
	                    setHasSoftkeyboard(true);
	                    softBoardHeight = heightDiff;
	                    if (overlay != null) {
	                    	overlay.getLayoutParams().height = softBoardHeight - statusBarHeight;
	                    	overlay.requestLayout();
	                    }
	                    
	                } else {
	                    setHasSoftkeyboard(false);
	                }
	            }
	    };
	    // The listener lives on the activity's content view, so it is removed in onDestroyView to
	    // stop callbacks from touching this fragment's views after they are gone.
	    rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	    contentRoot = rootView;
		   
		
		dialogRoot = root.findViewById(R.id.dialog);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (contentRoot != null) {
			contentRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			contentRoot = null;
		}
	}

	private void switchInput(int type) {
		// The button's drawable must be a LevelListDrawable or this cast throws. The level picks
		// which icon is shown.
		LevelListDrawable inputIcon = (LevelListDrawable) inputSwitchBtn.getDrawable();
		inputIcon.setLevel(type);
		inputSwitchBtn.setImageLevel(type);
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] thumbArray;

		public ImageAdapter(Context context) {
			mContext = context;
			// Grid positions map to emotion keys through this array, in the iteration order of
			// faceMap's key set.
			thumbArray = ImageEditTextUtil.faceMap.keySet().toArray(new String[0]);

		}

		@Override
		public int getCount() {
			return thumbArray.length;
		}

		@Override
		public Object getItem(int position) {
			return thumbArray[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				// Each cell is a 60 by 60 pixel ImageView with 8 pixel padding. Recycled cells are
				// reused as they are.
				imageView.setLayoutParams(new GridView.LayoutParams(60, 60));
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			String source = ImageEditTextUtil.faceMap.get(thumbArray[position]);
			InputStream is = null;
			try {
				is = mContext.getAssets().open("smileys" + File.separator + source);
				Bitmap bm = BitmapFactory.decodeStream(is);
				imageView.setImageBitmap(bm);
				// The tag holds the emotion key, and the click handler inserts that key into the
				// editor.
				imageView.setTag(thumbArray[position]);// 为了后面的插入;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return imageView;
		}
	}

	public void initEmotionView() {
		emoView.setAdapter(new ImageAdapter(this.getActivity()));
		emoView.setNumColumns(6);
		emoView.setBackgroundColor(getResources().getColor(android.R.color.white));
		emoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped cell's tag is the emotion key, which becomes the inserted text.
				CharSequence smile = (CharSequence) view.getTag();
				int i = editor.getSelectionStart();
				int j = editor.getSelectionEnd();

				// The selection may run backwards, so the smaller end is taken as the start. For
				// example, a selection from 6 back to 2 is replaced by a 4-character key, and the
				// span then covers 2 to 6. With a plain caret at 4, the key is inserted at 4 and
				// the span covers 4 to 8.
				int startPos = Math.min(i, j);
				int k = startPos + smile.length();
				editor.getText().replace(Math.min(i, j), Math.max(i, j), smile);

				InputStream is = null;
				try {
					is = ClubActivityRemarkDialog.this.getActivity().getAssets().open(
							"smileys" + File.separator + ImageEditTextUtil.faceMap.get(smile));

					Bitmap bm = BitmapFactory.decodeStream(is);
					// The asset bitmap is scaled to 42 by 42 pixels before it becomes the span
					// image.
					bm = Bitmap.createScaledBitmap(bm, 42, 42, true);
					ImageSpan is2 = new ImageSpan(ClubActivityRemarkDialog.this.getActivity(), bm);
					// EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the key outside
					// the image span.
					editor.getText().setSpan(is2, startPos, k, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
	}

	/**
	 * With true, the editor gets focus and the keyboard is requested for it; with false, the
	 * keyboard is hidden using the editor's window token.
	 */
	public void togleSoftInput(boolean flag) {
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	   
	    if (flag) {
	    	editor.requestFocus();
	    	imm.showSoftInput(editor, 0);
	    } else {
	    	imm.hideSoftInputFromWindow(editor.getWindowToken(),0);  
	    }
	}
}
