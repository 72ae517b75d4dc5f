/*
 * Draws a white rounded rectangle with a blurred drop shadow behind the frame's children. The
 * constructor sets the padding, corner radius and shadow paint once from the screen density, and
 * onDraw fills the padded area with that paint before the children draw.
 */
package tap.coin.make.money.online.take.surveys.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that draws a soft rounded shadow behind its content. */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The corner radius is 8 dp and the padding 4 dp; at density 2 that is 16 px and 8 px.
        radius = 8 * density;
        int pad = Math.round(4 * density);
        // The padding keeps the card inside the view, so the shadow's blur has room to show around
        // it.
        setPadding(pad, pad, pad, pad);
        // A FrameLayout skips onDraw by default, and without this line the card would never be
        // drawn.
        setWillNotDraw(false);
        // On many Android versions a Paint shadow layer on shapes other than text only renders in
        // a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        // The blur radius equals the padding and the shadow sits half the padding lower, in black
        // at alpha 0x40 out of 0xFF.
        paint.setShadowLayer(pad, 0, pad / 2f, 0x40000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card fills the view minus the padding that was left for the shadow.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
