/*
 * Draws a horizontal bar with gradeNumber tick marks and a filled part reaching percent of the
 * view width. The bar is first stroked as an outline. Ticks then split the width into gradeNumber
 * + 1 steps, offset by the 10-pixel margin. A filled rectangle of the same height is drawn over
 * it. The bar's vertical position comes from the text bounds PixelUtil returns for a sample label.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brasatia.app.R;

public class VipGradeView extends View {
  int gradeNumber = 4;
  float percent = (float) 0.4;
  private Paint paint;
  AttributeSet attrs;
  Context context;
  float margin;

  public VipGradeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.attrs = attrs;
    this.context = context;
    TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
        R.styleable.VipGradeView);
    float value = typedArray.getFloat(0, 0f);
    typedArray.recycle();
    paint = new Paint();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float y = this.getHeight();
    float x = this.getWidth();
    // Example: a 500-pixel width with 4 grades gives increment 100, so ticks fall at 110, 210, 310
    // and 410.
    float increment = (float) x / (gradeNumber + 1);
    System.err.println("--------- canvas width:" + x);

    paint.setStyle(Paint.Style.STROKE);
    float[] xy = PixelUtil.getTextBounds("Vip 1", 20);
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextSize(20);

    // The bar runs from y = xy[1] + 10 to xy[1] + 20, with a 10-pixel margin on both sides.
    canvas.drawRect(10, xy[1] + 10, x - 10, xy[1] + 20, paint);

    for (int i = 0; i < gradeNumber; i++) {
      String text = "Vip " + (i + 1);
      float temp = 10 + (i + 1) * increment;
      canvas.drawLine(temp, xy[1] + 10, temp, xy[1] + 20, paint);

      System.err.println("----- x=" + (temp) + "   x-height/2=" + (temp - xy[0] / 2));
    }

    paint.setStyle(Paint.Style.FILL);
    // The fill starts at 10 but ends at x * percent without the margin: 200 for a 500-pixel width
    // at 0.4.
    canvas.drawRect(10, xy[1] + 10, x * percent, xy[1] + 20, paint);

  }

}
