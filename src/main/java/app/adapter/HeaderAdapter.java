/*
 * Binds each string, already formatted, as the text of one header cell.
 */
package app.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import tap.play.game.earn.rewards.R;

/**
 * The share dashboard's header cells: one formatted total per cell.
 */
public class HeaderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HeaderAdapter() {
        super(R.layout.share_header_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String value) {
        // The value is shown as given; any formatting is done by whoever supplies the list.
        holder.setText(R.id.share_header_value, value);
    }
}
