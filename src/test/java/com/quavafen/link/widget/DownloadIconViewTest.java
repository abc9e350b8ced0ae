/*
 * Renders a DownloadIconView into a 200 by 200 bitmap in native graphics mode at 25 percent
 * progress and checks single pixels. With the centre at (100,100) and an image circle of radius
 * 90, points between 90 and 100 px out sample the ring and nearer ones the image. The quarter
 * wedge covers the top-right quadrant, which is drawn yellow in the ring and plain inside; other
 * quadrants are dark, or dimmed where an image is set.
 */
package com.quavafen.link.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadIconViewTest {

    private static final int YELLOW = Color.parseColor("#FFC411");
    private static final int DARK = Color.parseColor("#414141");

    /** A 200 px badge at a quarter; at this density the image circle has radius 90. */
    private static Bitmap draw(Bitmap image) {
        DownloadIconView view = new DownloadIconView(RuntimeEnvironment.getApplication());
        if (image != null) {
            view.setImageDrawable(new BitmapDrawable(view.getResources(), image));
        }
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 200, 200);
        view.updatePercent(0.25f);
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel the view leaves untouched
        // reads as Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void quarterShowsTheWedgeInTheRingAndTheImageInside() {
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Bitmap badge = draw(image);

        // (167,33) lies about 94.8 px from the centre, inside the ring, and in the top-right
        // quarter the wedge fills; (33,167) and (33,33) are the same distance away but outside
        // that quarter.
        assertEquals(YELLOW, badge.getPixel(167, 33));
        assertEquals(DARK, badge.getPixel(33, 167));
        assertEquals(DARK, badge.getPixel(33, 33));
        // (130,70) is about 42.4 px from the centre and inside the wedge's quarter, so it is plain
        // blue. Its mirror point (70,130) falls outside the quarter, where the image is dimmed:
        // blue drops and red rises.
        assertEquals(Color.BLUE, badge.getPixel(130, 70));
        int dimmed = badge.getPixel(70, 130);
        assertTrue(Color.blue(dimmed) < 200 && Color.red(dimmed) > 20);
        // About 138.6 px from the centre, beyond the 100 px badge edge.
        assertEquals(Color.TRANSPARENT, badge.getPixel(2, 2));
    }

    @Test
    public void withoutAnImageOnlyDiscAndWedgeShow() {
        Bitmap badge = draw(null);

        // With no image, the inner disc takes the wedge's colours directly, matching the ring at
        // (167,167).
        assertEquals(YELLOW, badge.getPixel(130, 70));
        assertEquals(DARK, badge.getPixel(70, 130));
        assertEquals(DARK, badge.getPixel(167, 167));
    }
}
