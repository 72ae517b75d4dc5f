/*
 * Shows one question's answer options and marks a single row by setting its icon's image level to
 * 1, with every other row at 0. Until setSelected is called, the first row is the marked one;
 * after that, the row at selectedPosition is marked.
 */
package app.adapter2;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import tap.play.game.earn.rewards.R;

public class SelectableAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public boolean selected;
    public int selectedPosition;

    public SelectableAdapter(List<String> list) {
        super(R.layout.bq, list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.a8s, item);
        helper.<ImageView>getView(R.id.m5)
                .setImageLevel(0);
        if (selected) {
            if (getItemPosition(item) == selectedPosition) {
                helper.<ImageView>getView(R.id.m5)
                        .setImageLevel(1);
            }
        } else if (getItemPosition(item) == 0) {
            helper.<ImageView>getView(R.id.m5)
                    .setImageLevel(1);
        }
    }

    /**
     * Stores the choice and rebinds all rows, so the previously marked icon is cleared and the new
     * one is set.
     */
    public void setSelected(boolean selected, int selectedPosition) {
        this.selected = selected;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
