/*
 * Shows a novice survey as a stack of cards, one question visible at a time, and submits the
 * answers at the end. onInitData reads the task name from the intent, builds the adapter and stack
 * manager, then asks the view model for questions. The questions observer either sets the progress
 * counter and fills the adapter, or shows the error layout. After that the adapter's listener
 * drives the screen: code 2 swipes to the next card and advances the counter, code 1 submits all
 * answers, and a true submit result logs completion and closes the screen.
 */
package tap.coin.make.money.online.take.surveys.ui.novice;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.databinding.NoviceTaskBaseBinding;

import com.blankj.utilcode.util.ObjectUtils;

import tap.coin.make.money.online.take.surveys.app.BaseNetActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.stack.StackLayoutManager;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Direction;
import tap.coin.make.money.online.take.surveys.view.stack.outernal.Duration;
import tap.play.game.earn.rewards.R;

import setting.StackSettings;

/**
 * 新手任务（问卷）调研
 */
public class NoviceTaskActivity extends BaseNetActivity<NoviceTaskBaseBinding, NoviceTaskViewModel> {
    private QuestionAdapter mAdapter;
    private StackLayoutManager mManager;
    private StackSettings mSetting;
    private String mTaskName = "";
    /**
     * One-based index of the visible card, shown in the title. mProgressMax is the question count.
     */
    private int mProgress;
    private int mProgressMax;

    /**
     * The answer lambda refers to mManager, which is assigned a few lines later. This works
     * because the listener fires only on user clicks, after setup has finished.
     */
    private void initialize() {
        mSetting = new StackSettings.Builder()
                .setDirection(Direction.Left)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(new AccelerateInterpolator())
                .build();

        mAdapter = new QuestionAdapter();
        mAdapter.setAnswerListener(direction -> {
            // Swipe settings are reapplied on each advance. The title stops at the maximum: with 5
            // questions it shows 1/5 to 5/5, and a further advance still increments mProgress but
            // leaves the title unchanged.
            if (direction == 2) {
                mManager.setSwipeSetting(mSetting);
                mBinding.stackView.scrollToNextCard();
                if (++mProgress <= mProgressMax) {
                    setNoviceProgress(mProgress);
                }
            }
            if (direction == 1) {
                postTask();
            }
        });
        mManager = new StackLayoutManager();
        mManager.setVisibleCount(1);
        mBinding.stackView.setLayoutManager(mManager);
        mBinding.stackView.setAdapter(mAdapter);
        if (mBinding.stackView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) mBinding.stackView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Submits mAdapter.getData(), whose items carry the answers the adapter wrote into each
     * QuestionData. On false the screen stays open and shows no message.
     */
    private void postTask() {
        mViewModel.submitNoviceTask(mTaskName, mAdapter.getData(), b -> {
            // isNotEmpty rejects a null Boolean before it is unboxed.
            if (ObjectUtils.isNotEmpty(b) && b) {
                DisplayUtils.logEvent("newuser_survey_complete", Boolean.TRUE);
                finish();
            }
        });
    }

    /**
     * Renders "progress/max", such as "3/7". Only character 0 to 1 is made bold, white and double
     * size, so in "12/15" only the "1" is styled.
     */
    private void setNoviceProgress(int progress) {
        String str = String.format("%s/%s", progress, mProgressMax);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBinding.title.setText(spannableString);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        displayLoadingLayout();
        setCenterTextViewText(R.string.pt);
        // A missing extra becomes "", so the submit request always gets a non-null name.
        mTaskName = getIntent().getStringExtra("extra_novice_question");
        if (TextUtils.isEmpty(mTaskName)) {
            mTaskName = "";
        }
        initialize();
        mViewModel.loadQuestions();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        mViewModel.getQuestions().observe(this, qr -> {
            // A null response, a null list or an empty list all lead to the error layout, and
            // onRefresh retries from there.
            if (ObjectUtils.isNotEmpty(qr) && ObjectUtils.isNotEmpty(qr.questions) && qr.questions.size() > 0) {
                mProgressMax = qr.questions.size();
                // The counter starts at 1 because the first card is already showing.
                mProgress = 1;
                setNoviceProgress(mProgress);
                mAdapter.setList(qr.questions);
                displayMainLayout();
            } else {
                displayErrorLayout();
            }
        });
    }

    /**
     * Retries the question load from the loading state; the observer in onInitObservable decides
     * which layout follows.
     */
    @Override
    public void onRefresh() {
        displayLoadingLayout();
        mViewModel.loadQuestions();
    }

    @Override
    public int getLayoutId() {
        return R.layout.i;
    }

    @Override
    public int getVariableId() {
        return 1;
    }
}
