/*
 * Draws a round download-progress icon. It paints a dark disc, then a yellow pie wedge that sweeps
 * clockwise from twelve o'clock in proportion to mPercent, then the view's bitmap clipped to an
 * inner circle, then a half-transparent dark wedge over the unfinished part, and finally a small
 * yellow dot at the wedge's leading edge. updatePercent stores the fraction and invalidates, so
 * each onDraw repaints from it. onMeasure must run before onDraw because it builds the oval that
 * every arc uses.
 */
package com.quavafen.link.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PxUtils;

public class DownloadIconView extends AppCompatImageView {
  /**
   * Fraction of the circle filled, expected between 0 and 1; 0.2 gives a 72-degree wedge until
   * updatePercent is first called.
   */
  private float mPercent=0.2f;
  private RectF mOval;
  private Paint mBgPaint;
  private Paint mContentPaint;

  private Paint mImgPaint;
  private Xfermode mPorterDuffXfermode;

  public DownloadIconView(Context context) {
    super(context);
    init();
  }

  public DownloadIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DownloadIconView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }
  private void init(){
     mBgPaint=new Paint();
     mBgPaint.setColor(Color.parseColor("#414141"));

     mContentPaint=new Paint();
     mContentPaint.setColor(Color.parseColor("#FFC411"));
     mContentPaint.setStyle(Paint.Style.FILL);

    // 图片画笔
    mImgPaint = new Paint();
    mImgPaint.setDither(true);
    mImgPaint.setAntiAlias(true);

    // 合成画笔
    mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The oval's height is taken from the width as well, so the arcs stay circular and match the
    // disc drawn from the width in onDraw.
    mOval=new RectF(0,0,getMeasuredWidth(),getMeasuredWidth());
  }

  public void updatePercent(float percent){
    mPercent=percent;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width=getWidth();
    //barView区域
    mBgPaint.setAlpha(255);
    canvas.drawCircle(width*0.5f,width*0.5f,width*0.5f,mBgPaint);
    // An angle of -90 points straight up; with mPercent 0.25 the sweep is 90 degrees and ends at
    // three o'clock.
    canvas.drawArc(mOval,-90,mPercent*360,true,mContentPaint);
    if (getDrawable() == null) {
      return;
    }
    Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
    if (null != bitmap) {
      Bitmap finalBm = resizeBitmap(bitmap, getWidth(), getHeight());
      drawCircleBitmapByXfermode(canvas, finalBm);
    }

    mBgPaint.setAlpha(127);
    // Covers the angle from the end of the progress wedge back round to the top, which dims the
    // image there; with 0.25 it starts at 0 degrees and sweeps 270.
    canvas.drawArc(mOval,-90+mPercent*360,(1-mPercent)*360,true,mBgPaint);

    canvas.save();
    canvas.translate(getWidth()*0.5f,getHeight()*0.5f);
    // Converts the wedge's end angle to radians; with 0.25 the angle is 0, so cos is 1 and sin is
    // 0, and the dot lands on the right edge, width/2 from the center.
    double radian=((-90+mPercent*360)*Math.PI)/180;
   canvas.translate((float) Math.cos(radian)*width*0.5f, (float) Math.sin(radian)*width*0.5f);
    canvas.drawCircle(0,0,10,mContentPaint);
    canvas.translate(-(float) Math.cos(radian)*width*0.5f, -(float) Math.sin(radian)*width*0.5f);
    canvas.restore();
  }

  /**
   * Uses the larger of the two ratios so the result covers the whole target while keeping its
   * aspect. For example, a 100×50 bitmap in a 200×200 view gives ratios 2 and 4; 4 wins, the
   * result is 400×200, and it is drawn from the top-left so the overflow falls outside the view.
   */
  private Bitmap resizeBitmap(Bitmap bit, int newWidth, int newHeight) {
    int w = bit.getWidth();
    int h = bit.getHeight();
    float scaleWidth = ((float) newWidth) / w;
    float scaleHeight = ((float) newHeight) / h;
    if (scaleWidth > scaleHeight) {
      scaleHeight = scaleWidth;
    } else {
      scaleWidth = scaleHeight;
    }
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    return Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
  }

  /**
   * The circle is drawn into a separate layer as the destination, with a diameter of the width
   * minus 20dp (10dp on each side), using the opaque mBgPaint. SRC_IN then keeps the bitmap's
   * pixels only where that circle exists, and restoring the layer composites the result onto the
   * canvas.
   */
  private void drawCircleBitmapByXfermode(Canvas canvas, Bitmap basicRoundBitmap) {
    // 1先保存画布,新建一个和输入图形大小的剪切图层
    int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

    int inset = PxUtils.dip2px(ContextUtil.get().getContext(),20);
    canvas.drawCircle(getWidth() / 2, getWidth() / 2, (getWidth() - inset) / 2, mBgPaint);
    // 2把图片画到新建的剪切图层上
    mImgPaint.setXfermode(mPorterDuffXfermode);
    canvas.drawBitmap(basicRoundBitmap, 0, 0, mImgPaint);
    // 3恢复之前的画布
    canvas.restoreToCount(layerId);

  }
}
