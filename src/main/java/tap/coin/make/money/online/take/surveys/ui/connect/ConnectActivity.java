/*
 * Runs a feedback form: the user picks a question type from a radio group, fills in contact and
 * message fields bound to the view model, may attach one gallery image, and submits. The title
 * bar's right text view acts as the submit button. It is enabled only while both fields are
 * non-empty, and it is locked while a request is in flight. The view model reports back through
 * the ResponseCallback methods here: on success the screen closes, and on failure the button is
 * unlocked so the user can retry. onInitObservable attaches a listener to mTvSubmit, so it relies
 * on onInitData having assigned that field first.
 */
package tap.coin.make.money.online.take.surveys.ui.connect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Observable;

import app.base.AppLog;
import app.core.AppConstants;
import app.core.PrefsStore;
import app.databinding.ConnectBinding;
import event.FeedbackNoOfferEvent;
import app.network.api.ResponseCallback;
import app.ui.ToastHelper;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.play.game.earn.rewards.R;


public class ConnectActivity extends BaseActivity<ConnectBinding, ConnectViewModel> implements ResponseCallback {
    /**
     * Feedback type code sent on submit. It stays 1 until the radio group reports a change. The
     * first three radios give 1 to 3, the fourth gives 5 (sent as "no_offer"), and any other
     * checked id gives 4.
     */
    private int mQuestionSelectIndex = 1;
    private TextView mTvSubmit;
    /**
     * Uri of the picked image, or null when nothing is attached. The remove icon clears it, and
     * submit passes it to the view model as is.
     */
    private Uri imgUri;

    @Override
    public int getLayoutId() {
        return R.layout.c;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    /**
     * Receives the result of selectPhotoFromGallery. A cancelled pick or one with no data leaves
     * the current attachment unchanged.
     */
    @Override
    public void onActivitySingleResult(boolean isOk, Intent data) {
        if(!isOk){
          return;
        }
        if(data == null){
          return;
        }
        imgUri = data.getData();
        displayCornerImage(imgUri);
    }

    /**
     * 图片展示
     * @param imgUri
     */
    private void displayCornerImage(Uri imgUri) {
        // Memory and disk caches are both skipped, so each pick is decoded straight from the uri.
        // The image is then center-cropped with 4dp rounded corners.
        Glide.with(this).load(imgUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4f))))
                .into(mBinding.imageViewSecond);

        // Swaps the picker frame for the preview plus imageViewFirst, which acts as the remove
        // control for the attachment.
        mBinding.frameLayout.setVisibility(View.GONE);
        mBinding.imageViewSecond.setVisibility(View.VISIBLE);
        mBinding.imageViewFirst.setVisibility(View.VISIBLE);
    }

    /**
     * 调整右侧展示的view的属性
     */
    public void setRightViewAttr(TextView view){
        // The cast requires RelativeLayout params. When no params are set, new wrap-content ones
        // are created before the adjustments.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(lp == null){
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Sets a 10dp right margin, a fixed 30dp height and 10dp horizontal padding, all converted
        // to pixels for this screen's density.
        lp.rightMargin = DisplayUtils.dp2px(this,10);
        lp.height = DisplayUtils.dp2px(this,30);
        view.setLayoutParams(lp);
        view.setPadding(DisplayUtils.dp2px(this,10),0,DisplayUtils.dp2px(this,10),0);
    }
    @Override
    public void onInitData() {
        super.onInitData();
        // Registers this activity as the callback that receives the view model's submit results.
        mViewModel.setView(this);
        // The title bar's right text view becomes the submit button for the rest of the screen's
        // life.
        mTvSubmit = mBinding.titleBar.getRightTextView();
        mTvSubmit.setText(R.string.o0);
        setRightViewAttr(mTvSubmit);
        setRuleColor(mTvSubmit);
        showOption5();
    }

    /**
     * Rule颜色处理
     * @param view
     */
    @SuppressLint("ResourceType")
    private void setRuleColor(TextView view) {
        // Builds a ColorStateList from an XML drawable resource. A null result or any exception
        // falls back to a single fixed color, and the parser is closed in every case.
        XmlResourceParser xrp = null;
        try {
            xrp = getResources().getXml(R.drawable.ly);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            if (csl != null) {
                view.setTextColor(csl);
            } else {
                view.setTextColor(getResources().getColor(R.color.qx));
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.setTextColor(getResources().getColor(R.color.qx));
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
        // Submit starts disabled. The property callback in onInitObservable enables it once
        // contact and message are both non-empty.
        view.setEnabled(false);
    }

    /**
     * 展示5选项
     */
    private void showOption5() {
        // When the stored review flag is true, the fourth radio keeps whatever visibility the
        // layout gives it. Otherwise it is made visible.
        boolean is_review = PrefsStore.rewardsKolPrefs().getBoolean("sp_version_review");
        if (AppLog.isEnabled()) {
            AppLog.log("is review: " + is_review);
        }
        if (is_review) {
            return;
        }
        mBinding.radioFour.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        mBinding.titleBar.setListener((v, leftCode, rightCode)->{
            // Left codes 1 and 2 both close the screen. Submit clicks are handled by their own
            // listener, not here.
            if(leftCode == 1 || leftCode == 2){
                this.finish();
            }
        });
        //处理预置的文本内容的点击事件
        mBinding.radioGroup.setOnCheckedChangeListener((group, checkId) -> {
            if (checkId == mBinding.radioOne.getId()) {
                mQuestionSelectIndex = 1;
            } else if (checkId == mBinding.radioTwo.getId()) {
                mQuestionSelectIndex = 2;
            } else if (checkId == mBinding.radioThree.getId()) {
                mQuestionSelectIndex = 3;
            } else if (checkId == mBinding.radioFour.getId()) {//no_offer
                mQuestionSelectIndex = 5;
            } else {
                // For example, if the layout holds a radio other than the four named ones,
                // checking it yields type 4.
                mQuestionSelectIndex = 4;
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId);

        });
        //输入框监听
        Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Reevaluated on every change to either field. For example, contact "a" with an
                // empty message keeps submit disabled.
                if (mViewModel != null && mTvSubmit != null) {
                    mTvSubmit.setEnabled(!TextUtils.isEmpty(mViewModel.contact.get()) &&
                            !TextUtils.isEmpty(mViewModel.message.get()));
                }
            }
        };
        // The same callback is shared by both fields, so editing either one rechecks both.
        mViewModel.contact.addOnPropertyChangedCallback(onPropertyChangedCallback);
        mViewModel.message.addOnPropertyChangedCallback(onPropertyChangedCallback);
        // The screen starts with no attachment: the preview and remove icon are hidden and the
        // picker frame stays visible.
        mBinding.imageViewSecond.setVisibility(View.GONE);
        mBinding.imageViewFirst.setVisibility(View.GONE);
        mBinding.frameLayout.setOnClickListener(view -> {
            selectPhotoFromGallery();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mBinding.imageViewFirst.setOnClickListener(view -> {
            // Dropping the uri means the next submit takes the no-image path in the view model.
            imgUri = null;
            mBinding.imageViewSecond.setVisibility(View.GONE);
            mBinding.imageViewFirst.setVisibility(View.GONE);
            mBinding.frameLayout.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //提交反馈
        mTvSubmit.setOnClickListener(view -> {
            // The button stays locked against repeat taps until onResponseFailure or
            // onResponseSuccess unlocks it.
            if (null != mTvSubmit) {
                mTvSubmit.setEnabled(false);
                mTvSubmit.setClickable(false);
            }
            // For example, index 3 is sent as "3", while index 5 is replaced by "no_offer".
            String feedBackType = String.valueOf(mQuestionSelectIndex);
            if (mQuestionSelectIndex == 5) {
                feedBackType = "no_offer";
            }
            mViewModel.submitFeedback(imgUri,feedBackType);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 打开相册选择图片
     */
    private void selectPhotoFromGallery() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image arrives later through onActivitySingleResult.
        lazyLaunchActivitySingleForResult(intent, null);
    }

    @Override
    public void onResponseFailure(int index, Object result) {
        // Shows an error toast and unlocks submit. The screen stays open with the entered text and
        // image kept.
        ToastHelper.showResToastWithContext(this, R.string.q_);
        if(null == mTvSubmit){
            return;
        }
        mTvSubmit.setEnabled(true);
        mTvSubmit.setClickable(true);

    }

    @Override
    public void onResponseSuccess(int index, Object result) {
        DisplayUtils.logEvent("feedback_submit", true);
        // The result is the feedback type string the view model passes back. A "no_offer" type, in
        // any case, clears the global flag, posts an event on the default EventBus and shows its
        // own toast.
        String feedBackType = (String) result;
        if (ObjectUtils.isNotEmpty(feedBackType) && (
                "no_offer".equalsIgnoreCase(feedBackType)
                )) {
            DisplayUtils.logEvent("feedback_no_offer", true);
            AppConstants.noOfferFeedbackEnabled = false;
            EventBus.getDefault().post(new FeedbackNoOfferEvent());
            ToastHelper.showResToastWithContext(this, R.string.qa);
        } else {
            ToastHelper.showResToastWithContext(this, R.string.qb);
        }
        // The button is unlocked before the screen closes.
        if (null != mTvSubmit) {
            mTvSubmit.setEnabled(true);
            mTvSubmit.setClickable(true);
        }
        this.finish();
    }


}
