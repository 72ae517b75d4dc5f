/*
 * Tests SwipeableItem under Robolectric in two parts. The first drags a Card, a fixed 100 by 50
 * subclass that logs each draw as its integer position and paint alpha. It checks that a press
 * outside the card is refused, that a move shifts the drawn position with the finger, and that a
 * release ends the drag and starts a rightward fling timed by the distance to the right bound. The
 * second checks the static fling and decay time helpers on small hand-worked numbers.
 */
package view.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeableItemTest {

    /** A 100 x 50 card that records where it is drawn. */
    static final class Card extends SwipeableItem {
        final List<String> drawn = new ArrayList<>();

        public int getWidth() { return 100; }

        public int getHeight() { return 50; }

        public void onDraw(Canvas canvas, Matrix matrix, Paint paint, float left, float top, float scale, float rotation) {
            drawn.add((int) left + "," + (int) top + " alpha " + paint.getAlpha());
        }
    }

    @Test
    public void draggedCardFollowsTheFingerAndFlingsOutOfItsBounds() {
        Card card = new Card();
        card.left = 100;
        card.top = 100;
        card.alpha = 200;
        card.visible = true;
        card.maxDuration = -1;
        card.setBounds(new Rect(0, 0, 1000, 1000));
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        // The card covers x 100 to 200 and y 100 to 150, so a press at 50,50 misses it and a press
        // at 120,110 hits it.
        assertFalse(card.onDragStart(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        assertTrue(card.onDragStart(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 110, 0)));
        card.onDragMove(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 110, 0));
        card.draw(canvas);
        card.onDragEnd(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 110, 0));
        card.draw(canvas);

        assertEquals(List.of("140,100 alpha 200", "100,100 alpha 200"), card.drawn);
        assertFalse(card.dragging);
        // The release at x 200 is 80 past the press at 120, and 80 added to the starting left of
        // 100 gives 180.
        assertEquals(180f, card.currentX, 0f);
        assertTrue(card.flingVelocityX > 0);
        // it moves right at a constant speed until its left edge passes the right bound
        assertEquals((long) ((1000 - 180) / card.flingVelocityX), (long) card.maxTime);
    }

    @Test
    public void flingAndDecayTimes() {
        // from rest at acceleration 2 it takes 10 to cover 100; a speed limit reached at 4 makes
        // the rest linear: 16 covered by then, 84 more at speed 8
        assertEquals(10, SwipeableItem.computeFlingTime(0, 0, 2, null, null, -100, 100));
        assertEquals(14, SwipeableItem.computeFlingTime(0, 0, 2, 4L, 8f, -100, 100));
        // With neither speed nor acceleration the item never reaches a bound.
        assertEquals(Long.MAX_VALUE, SwipeableItem.computeFlingTime(0, 0, 0, null, null, -100, 100));
        // A constant speed of 4 toward the lower bound covers the 100 to it in 25.
        assertEquals(25, SwipeableItem.computeFlingTime(0, -4, 0, null, null, -100, 100));

        // A speed of 8 losing 2 per unit of time stops after 4; with no loss, or with no speed
        // given, there is no stopping time.
        assertEquals(Long.valueOf(4), SwipeableItem.computeDecayTime(8f, 0, 2));
        assertEquals(Long.valueOf(0), SwipeableItem.computeDecayTime(8f, 10, 2));
        assertNull(SwipeableItem.computeDecayTime(8f, 0, 0));
        assertNull(SwipeableItem.computeDecayTime(null, 0, 2));
    }
}
