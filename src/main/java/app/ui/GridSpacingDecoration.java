/*
 * Sets left and right gaps for RecyclerView items. Adapter position 0 and position itemCount - 1
 * get spacingPx only on the side facing their neighbour, and every other item gets it on both
 * sides. Which side counts as facing is chosen by the right-to-left flag, read once at
 * construction. Any exception while reading the position falls back to spacing on both sides.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacingPx;
    public final int itemCount;
    public final boolean isRtl;

    public GridSpacingDecoration(Context context, int spacingInDp, int itemCount) {
        this.spacingPx = DisplayUtils.dp2px(context, spacingInDp);
        this.itemCount = itemCount;
        this.isRtl = DisplayUtils.isRtl();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        try {
            int position = parent.getChildAdapterPosition(view);
            if (!isRtl) {
                if (position == 0) {
                    outRect.left = 0;
                    outRect.right = spacingPx;
                } else if (position == itemCount - 1) {
                    outRect.left = spacingPx;
                    outRect.right = 0;
                } else {
                    outRect.right = outRect.left = spacingPx;
                }
            } else {
                if (position == 0) {
                    outRect.left = spacingPx;
                    outRect.right = 0;
                } else if (position == itemCount - 1) {
                    outRect.left = 0;
                    outRect.right = spacingPx;
                } else {
                    outRect.right = outRect.left = spacingPx;
                }
            }
        } catch (Exception e) {
            outRect.right = outRect.left = spacingPx;
        }
    }
}
