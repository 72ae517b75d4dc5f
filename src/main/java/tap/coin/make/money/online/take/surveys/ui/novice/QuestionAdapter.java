/*
 * Binds each survey question card: the question text, a nested LetterOptionAdapter list of
 * options, and a button whose label marks the last card. Tapping an option records its position in
 * a per-card holder and passes the correct answer and that position to the option list. Pressing
 * the button writes the chosen option into the item's answers and calls the listener with 1 on the
 * last card or 2 otherwise.
 */
package tap.coin.make.money.online.take.surveys.ui.novice;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tap.coin.make.money.online.take.surveys.model.reponse.QuestionResponse;
import tap.play.game.earn.rewards.R;

import ui.option.LetterOptionAdapter;

/**
 * Description: 新手问题adapter
 */
public class QuestionAdapter extends BaseQuickAdapter<QuestionResponse.QuestionData, BaseViewHolder> {
    /**
     * Replaced on each button press by a one-element list that is also assigned to the item, so it
     * reflects only the latest answer.
     */
    public List<String> selectedAnswers; //选择的答案
    public AnswerListener answerListener;

    public QuestionAdapter() {
        super(R.layout.c5);
    }

    public void setAnswerListener(AnswerListener l) {
        answerListener = l;
    }

    /**
     * Last-card test: with 5 items, position 4 gives 4 + 1 == 5, so that card shows R.string.nz
     * and answers with 1, while the others show R.string.m4.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, final QuestionResponse.QuestionData item) {
        holder.setText(R.id.a8b, item.question);
        if (getItemCount() == getItemPosition(item) + 1) {
            holder.setText(R.id.a8c, R.string.nz);
        } else {
            holder.setText(R.id.a8c, R.string.m4);
        }
        // Created afresh on each bind, so a rebound card starts at -1, and a button press before
        // choosing any option does nothing.
        final AtomicInteger selectedIndex = new AtomicInteger(-1);
        LetterOptionAdapter adapter = new LetterOptionAdapter(item.isShowAnswer(), item.options);
        ((RecyclerView) holder.getView(R.id.zf)).setAdapter(adapter);
        ((RecyclerView) holder.getView(R.id.zf)).setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            selectedIndex.set(position);
            // Passes the item's correct answer together with the tapped position to the option
            // list.
            adapter.setState(true, item.correctAnswer, position);
        });
        // The 100 ms debounce stops a quick double tap from advancing twice.
        holder.getView(R.id.a8c).setOnClickListener(new ClickUtils.OnDebouncingClickListener(100L) {
            @Override
            public void onDebouncingClick(View v) {
                if (answerListener != null) {
                    if (selectedIndex.get() < 0) {
                        return;
                    }
                    selectedAnswers = new ArrayList<>();
                    // Stores the option text, not its index.
                    selectedAnswers.add(item.options.get(selectedIndex.get()));
                    item.answers = selectedAnswers;
                    // 最后一个问题点击答题提交 本次动作，否则 为继续 点击
                    if (getItemCount() == getItemPosition(item) + 1) {
                        answerListener.onAnswer(1);// 提交
                    } else {
                        answerListener.onAnswer(2);// 下一题
                    }
                }
            }
        });

    }

    /**
     * 1 means submit and 2 means next card, and NoviceTaskActivity handles them that way.
     */
    public interface AnswerListener {
        void onAnswer(int direction);
    }
}
