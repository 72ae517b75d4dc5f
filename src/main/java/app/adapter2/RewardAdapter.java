/*
 * Binds a list of questions, each showing a starred title above a nested vertical list of answer
 * options run by a SelectableAdapter. Chosen answers are kept per question as 1-based strings in
 * selections. setSelectionCount must size that array to at least the item count before any row is
 * bound, and getSelections hands the same array back to the caller.
 */
package app.adapter2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import response.ConfigResponse;

import tap.play.game.earn.rewards.R;

public class RewardAdapter extends BaseQuickAdapter<ConfigResponse.QuestionItem, BaseViewHolder> {
    /**
     * Indexed by question position; each entry holds the 1-based number of that question's chosen
     * option.
     */
    public String[] selections;

    public RewardAdapter() {
        super(R.layout.bp);
    }

    private void onItemChildClick(ConfigResponse.QuestionItem question, SelectableAdapter adapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // Turns the 0-based option position into 1-based text, so tapping the third option stores
        // "3", and then marks that row in the nested list.
        selections[getItemPosition(question)] = String.valueOf(position + 1);
        adapter.setSelected(true, position);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ConfigResponse.QuestionItem question) {
        helper.setText(R.id.a_p, String.format("%s ", "*"));
        helper.setText(R.id.a9c, question.wayTitle);

        // Each bind records option 1, which matches the first row that SelectableAdapter marks
        // before anything is tapped.
        selections[getItemPosition(question)] = String.valueOf(1);

        SelectableAdapter selectableAdapter = new SelectableAdapter(question.way);
        helper.<RecyclerView>getView(R.id.zf)
                .setAdapter(selectableAdapter);
        helper.<RecyclerView>getView(R.id.zf)
                .setLayoutManager(new LinearLayoutManager(getContext()));
        selectableAdapter.setOnItemClickListener(
                (baseQuickAdapter, view, position) -> onItemChildClick(question, selectableAdapter, baseQuickAdapter, view, position)
        );
    }

    public String[] getSelections() {
        return selections;
    }

    public void setSelectionCount(int size) {
        selections = new String[size];
    }
}
