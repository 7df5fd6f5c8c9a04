/*
 * Draws its image as an ImageView normally would, then overlays the text set through setText. The
 * text is white, bold, 20 in size and centred in the view. When no text has been set, only the
 * image is drawn.
 */
package com.brasatia.app.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brasatia.app.R;

public class VipGradeView2 extends ImageView {
  int gradeNumber = 7;
  float percent = (float) 0.4;
  AttributeSet attrs;
  Context context;
  float margin;
  String text;

  private Paint paint;

  public VipGradeView2(Context context, AttributeSet attrs) {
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
    super.onDraw(canvas);
    float y = this.getHeight();
    float x = this.getWidth();
    // Computed but not used when drawing.
    float increment = (float) x / (gradeNumber);
    System.err.println("--------- canvas width:" + x);

    paint.setColor(Color.WHITE);

    if (text != null) {
      paint.setStyle(Paint.Style.STROKE);
      float[] xy = PixelUtil.getTextBounds(text, 20);
      paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      paint.setTextSize(20);
      // 文字居中绘制
      canvas.drawText(text, (x - xy[0]) / 2, (xy[1] + y) / 2, paint);
    }

    paint.setStyle(Paint.Style.FILL);
  }

  public void setText(String string) {
    text = string;
    // Requests a redraw so onDraw paints the new text.
    invalidate();
  }

}
