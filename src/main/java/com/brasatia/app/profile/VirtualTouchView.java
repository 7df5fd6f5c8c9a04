/*
 * A LinearLayout that calls a registered listener when a touch begins on it or its children. It
 * still passes every event on to the children as usual.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class VirtualTouchView extends LinearLayout {

  OnTouchedListener touch;

  /**
   * Holds one listener; a later call replaces the earlier one.
   */
  public void register(OnTouchedListener touch) {
    this.touch = touch;
  }

  public VirtualTouchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VirtualTouchView(Context context) {
    super(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // getAction keeps pointer-index bits, so only the first finger's down matches ACTION_DOWN.
    // Later fingers do not trigger the listener.
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (touch != null) {
        touch.OnTouched();
      }
      break;
    case MotionEvent.ACTION_UP:
      break;
    default:
      break;
    }
    // Only observe touches, never intercept them
    return false;
  }

  public interface OnTouchedListener {
    public void OnTouched();
  }

}
