/*
 * Keeps its own copy of the ranking, which setRankList replaces completely before redrawing every
 * row. Each row is a padded TextView built in code, with no layout to inflate.
 */
package rank;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

/** The offer's CPL ranking on its detail page: one row per place, "N. title" and its coins. */
public class OfferRankAdapter extends RecyclerView.Adapter<OfferRankAdapter.RankHolder> {
    private final List<CultureResponse.CultureData> rankList = new ArrayList<>();

    /**
     * A null list empties the ranking instead of failing.
     */
    public void setRankList(List<CultureResponse.CultureData> list) {
        rankList.clear();
        if (list != null)
            rankList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 6 dp converted to pixels for this screen, used on all four sides.
        int pad = DisplayUtils.dp2px(parent.getContext(), 6);
        row.setPadding(pad, pad, pad, pad);
        return new RankHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        CultureResponse.CultureData data = rankList.get(position);
        // position is 0-based, so the first entry reads "1. title  +coins". A null title prints as
        // empty, leaving only the number and the coins.
        holder.row.setText(String.format("%d. %s  +%s", position + 1, data.title == null ? "" : data.title,
                DisplayUtils.formatCoin((long) data.coin)));
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    public static class RankHolder extends RecyclerView.ViewHolder {
        final TextView row;

        RankHolder(TextView row) {
            super(row);
            this.row = row;
        }
    }
}
