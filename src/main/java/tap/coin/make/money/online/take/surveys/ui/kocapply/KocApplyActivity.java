/*
 * Runs a questionnaire screen for applying to a group. On start it shows a loading layout and asks
 * the view model for the "koc" config, whose questions fill a RewardAdapter. Typing in the input
 * enables the submit container. Tapping it collects the adapter's selections into a bracketed
 * list, locks the form and, after a 3-second delay, calls startApply. The applyResult observer
 * unlocks the form, then either opens the success screen with the group name and link or shows an
 * error toast.
 */
package tap.coin.make.money.online.take.surveys.ui.kocapply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter2.RewardAdapter;
import app.base.ResultCallback;
import app.databinding.KocApplyBinding;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import tap.coin.make.money.online.take.surveys.app.BaseNetActivity;
import tap.coin.make.money.online.take.surveys.basemvvm.AsyncRunner;
import tap.coin.make.money.online.take.surveys.ui.kocsuccess.KocApplySuccessActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;

public class KocApplyActivity extends BaseNetActivity<KocApplyBinding, KocApplyViewModel> {
    /**
     * Created in initRecyclerView during onInitData, so it is normally set before any click; the
     * null check in the submit handler covers the other case.
     */
    private RewardAdapter mAdapter;

    @Override
    public void onInitData() {
        super.onInitData();
        // The loading layout stays until the listData observer swaps in the main or error layout.
        displayLoadingLayout();
        setCenterTextViewText(R.string.pm);
        mBinding.hintText.setText(String.format("%s ", "*"));
        initRecyclerView();
        mViewModel.loadListData();
        // Submit starts disabled and is enabled only by the inputText callback once text is
        // entered.
        mBinding.divider.setEnabled(false);
        mBinding.listContainer.setEnabled(false);
        mBinding.loadingView.stopLoading();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Runs on each change to inputText; despite its name, the flag is true when the text is
        // non-empty, and it enables both the divider and the submit container.
        Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (mViewModel == null) {
                    return;
                }
                String text = mViewModel.inputText.get();
                boolean isEmpty = !TextUtils.isEmpty(text);
                mBinding.divider.setEnabled(isEmpty);
                mBinding.listContainer.setEnabled(isEmpty);
            }
        };
        mViewModel.inputText.addOnPropertyChangedCallback(callback);
        mBinding.listContainer.setOnClickListener(v -> {
            if (mAdapter == null) {
                ToastHelper.showResToastQuiet(KocApplyActivity.this, R.string.qh);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String[] s = mAdapter.getSelections();
            // With nothing selected the tap does nothing, so the form stays editable.
            if (s == null || s.length <= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The input and the submit container stay locked until the applyResult observer
            // re-enables them, so the form can't be submitted again while a request is pending.
            mBinding.input.setFocusable(false);
            mBinding.input.setFocusableInTouchMode(false);
            mBinding.listContainer.setEnabled(false);
            mBinding.listContainer.setClickable(false);
            mBinding.loadingView.playLoading();
            mBinding.submitText.setText(getString(R.string.o1));
            // Join the selected answers as [a,b,c]
            final StringBuilder content = new StringBuilder();
            content.append("[");
            // Joins the selections as "[" + items separated by commas + "]"; for example
            // {"a","b","c"} becomes "[a,b,c]" and {"a"} becomes "[a]". An empty array never
            // reaches this loop because of the check above.
            for (int i = 0, length = s.length; i < length; i++) {
                if (i == length - 1) {
                    content.append(s[i]).append("]");
                } else {
                    content.append(s[i]).append(",");
                }
            }
            // Waits 3000 ms before submitting, registering the delayed task with the view model
            // through addDisposable.
            mViewModel.addDisposable(AsyncRunner.runDelayed(3000L, new ResultCallback() {
                @Override
                public void execute() {
                    mViewModel.startApply(content.toString());
                }
            }));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mViewModel.getListData().observe(this, data -> {
            // Non-empty config shows the form and sets the adapter's selection count to the number
            // of questions; null or empty data shows the error layout, from which onRefresh
            // reloads.
            if (ObjectUtils.isNotEmpty(data)) {
                displayMainLayout();
                mBinding.emptyText.setText(data.contactTitle);
                mAdapter.setSelectionCount(data.questions.size());
                mAdapter.setList(data.questions);
            } else {
                displayErrorLayout();
            }
        });
        mViewModel.getApplyResult().observe(this, data -> {
            // The form is unlocked for every result, success or failure, before the outcome is
            // checked.
            mBinding.input.setFocusableInTouchMode(true);
            mBinding.input.setFocusable(true);
            mBinding.input.requestFocus();
            mBinding.listContainer.setEnabled(true);
            mBinding.listContainer.setClickable(true);
            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.loadingView.stopLoading();
            mBinding.submitText.setText(getString(R.string.o0));
            // Success needs a non-empty response that carries both a group name and a group link;
            // anything else shows the failure toast and the user can submit again.
            if (ObjectUtils.isNotEmpty(data) && !TextUtils.isEmpty(data.groupName) && !TextUtils.isEmpty(data.groupLink)) {
                DisplayUtils.logEvent("koc_apply_success", true);
                ToastHelper.showResToastQuiet(this, R.string.pn);
                Intent page = new Intent();
                page.putExtra("extra_koc_group_name", data.groupName);
                page.putExtra("extra_koc_group_link", data.groupLink);
                // The group name and link travel to the success screen as extras, and this screen
                // finishes so back doesn't return to the submitted form.
                lazyLaunchActivity(page, KocApplySuccessActivity.class);
                finish();
            } else {
                ToastHelper.showResToastQuiet(this, R.string.qn);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the loading animation before the base class tears down the activity.
        mBinding.loadingView.stopLoading();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.d;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RewardAdapter();
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        displayLoadingLayout();
        mViewModel.loadListData();
    }
}
