/*
 * A downward arrow drawable is drawn into a 225-pixel square bitmap using native graphics, and
 * sample pixels show where it paints. After its alpha and bounds change, it is redrawn smaller and
 * half transparent.
 */
package icons;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrowDrawableTest {

    @Test
    public void drawsADownwardArrowInItsPaintAndFollowsNewBounds() {
        ArrowDrawable arrow = new ArrowDrawable();
        arrow.paint.setColor(Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(225, 225, Bitmap.Config.ARGB_8888);
        arrow.setBounds(0, 0, 225, 225);
        arrow.draw(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(112, 5));     // shaft, top centre
        assertEquals(Color.BLUE, bitmap.getPixel(112, 215));   // head, near the tip
        assertEquals(Color.BLUE, bitmap.getPixel(20, 112));    // left edge of the head
        assertEquals(0, bitmap.getPixel(20, 20));              // beside the shaft
        assertEquals(0, bitmap.getPixel(20, 215));             // below the head's wing

        arrow.setAlpha(0x80);
        // Clearing to transparent keeps pixels from the first, larger drawing from satisfying the
        // checks below.
        bitmap.eraseColor(0);
        arrow.setBounds(0, 0, 100, 100);
        arrow.draw(new Canvas(bitmap));
        assertEquals(100, arrow.cachedWidth);
        // Alpha 0x80 over opaque blue must give a pixel alpha of exactly 0x80.
        assertEquals(0x80, Color.alpha(bitmap.getPixel(50, 5)));
        // This point lay inside the head at 225 pixels but falls outside 100-pixel bounds, so it
        // must stay clear.
        assertEquals(0, bitmap.getPixel(112, 215));
    }
}
