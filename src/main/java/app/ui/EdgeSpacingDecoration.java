/*
 * Sets left and right gaps for RecyclerView items from a dp spacing that is converted to pixels
 * once. Adapter position 0 gets double spacing on one side and none on the other, and position 2
 * gets the reverse. The sides swap when DisplayUtils reported right-to-left at construction. Every
 * other position, and any exception while reading the position, gets spacingPx on both sides.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacingPx;
    public final boolean isRtl;

    public EdgeSpacingDecoration(int spacingInDp) {
        this.spacingPx = dpToPx(spacingInDp);
        this.isRtl = DisplayUtils.isRtl();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // and adding 0.5 gives 8. The density comes from the system Resources, not from any
        // context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        try {
            int position = parent.getChildAdapterPosition(view);
            if (isRtl) {
                if (position == 0) {
                    outRect.right = 0;
                    outRect.left = spacingPx * 2;
                } else if (position == 2) {
                    outRect.right = spacingPx * 2;
                    outRect.left = 0;
                } else {
                    outRect.right = outRect.left = spacingPx;
                }
            } else {
                if (position == 0) {
                    outRect.left = 0;
                    outRect.right = spacingPx * 2;
                } else if (position == 2) {
                    outRect.left = spacingPx * 2;
                    outRect.right = 0;
                } else {
                    outRect.right = outRect.left = spacingPx;
                }
            }
        } catch (Exception e) {
            outRect.right = outRect.left = spacingPx;
        }
    }
}
