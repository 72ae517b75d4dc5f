/*
 * Shows the signed-in user's profile read from stored preferences, lets the user bind a phone
 * number and lets the user log out. onInitData fills every row from PrefsStore and AppConfig, and
 * onInitObservable wires the title bar, the phone row, the logout button and the uid text. The
 * phone row opens BindMobileActivity, and onActivitySingleResult writes the returned number back
 * into the row. Confirming logout sets isExit and hands off to the view model, which closes this
 * screen itself, so isExit blocks the back and title-bar exits until then.
 */
package tap.coin.make.money.online.take.surveys.ui.information;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.base.AppLog;
import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.SensorsTracker;
import app.databinding.PersonalInformationBaseBinding;
import app.ui.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import tap.coin.make.money.online.take.surveys.basemvvm.BaseActivity;
import tap.coin.make.money.online.take.surveys.ui.mobile.BindMobileActivity;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.popup.NormalPopup;
import tap.play.game.earn.rewards.R;

/**
 * 个人信息页
 */
public class PersonalInformationActivity extends BaseActivity<PersonalInformationBaseBinding, PersonalInformationViewModel> {
    /**
     * Becomes true once the user confirms logout and is never reset here, so every later back
     * press and title-bar close is ignored until the view model finishes the activity.
     */
    private boolean isExit;
    /**
     * Phone shown in the phone row, first read from preferences and then replaced by a number
     * returned from the bind screen.
     */
    private String mUserPhone;

    /**
     * Fills the views before the optional debug tap handler is attached to the avatar.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        initUserData();
        getEnvLink();
    }

    @Override
    public void onInitObservable() {
        super.onInitObservable();
        // Title-bar operations 1 and 2 both close the screen, but only while no logout is in
        // progress.
        mBinding.titleBar.setListener((v, op, favAction) -> {
            if (op == 1 || op == 2) {
                if (!isExit) {
                    finish();
                }
            }
        });
        // The "info" source extra is passed to the bind screen, whose result comes back through
        // onActivitySingleResult.
        mBinding.phoneLayout.setOnClickListener(v -> {
            // Each click handler records the click for analytics on every exit path, including the
            // early return for throttled clicks.
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_account_source", "info");
            lazyLaunchActivitySingleForResult(intent, BindMobileActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.logoutButton.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // In this popup, position 1 is the confirming action; any other position leaves the
            // user signed in.
            NormalPopup popup = new NormalPopup(this, R.string.lu, R.string.lv);
            popup.setOnActionListener(position -> {
                if (position == 1) {
                    isExit = true;
                    SensorsTracker.trackEvent("mine_info_logout_click");
                    mViewModel.beginLogout();
                }
            });
            popup.showPopupWindow();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBinding.uidText.setOnClickListener(v -> {
            if (isNotClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The uid is copied only for a signed-in user (non-empty token); a failure while
            // reading or copying it is logged and the click still completes.
            if (!TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
                try {
                    DisplayUtils.copyText(String.valueOf(AppConfig.getInstance().getUserUid()));
                } catch (Exception e) {
                    AppLog.error("uid" + e);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onActivitySingleResult(boolean resultOk, Intent data) {
        // A cancelled result or an empty phone leaves the current row text unchanged.
        if (!resultOk) {
            return;
        }
        if (data != null) {
            String phone = data.getStringExtra("extra_result_phone");
            if (!TextUtils.isEmpty(phone)) {
                mUserPhone = phone;
                mBinding.phoneText.setText(phone);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a logout runs, so the view model's own finish is the only way
        // out.
        if (!isExit) {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.l;
    }

    @Override
    public int getVariableId() {
        return 1;
    }

    private void initUserData() {
        // With no token, the rows get placeholder texts and the local avatar, and the early return
        // skips both the phone row setup and the remote avatar load.
        if (TextUtils.isEmpty(AppConfig.getInstance().getUserToken())) {
            mBinding.avatar.setImageResource(R.mipmap.as);
            mBinding.nicknameText.setText(getString(R.string.lt));
            mBinding.uidText.setText(getString(R.string.oi, getString(R.string.kb)));
            mBinding.emailText.setText("");
            mBinding.phoneText.setText("");
            mBinding.countryText.setText("");
            mBinding.createTimeText.setText("");
            return;
        } else {
            mBinding.nicknameText.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_nick_name"));
            try {
                // If the uid can't be read, the error is logged and the uid row keeps whatever
                // text it had.
                mBinding.uidText.setText(getString(R.string.oi, String.valueOf(AppConfig.getInstance().getUserUid())));
            } catch (Exception e) {
                AppLog.error("uid: " + e);
            }
            mBinding.emailText.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_email"));
            mBinding.countryText.setText(getCountryName());
            mBinding.createTimeText.setText(PrefsStore.rewardsKolPrefs().getString("sp_user_create_time"));
        }
        // An empty stored phone shows the placeholder text in the phone row, which stays visible
        // so the bind screen can be reached.
        mUserPhone = PrefsStore.rewardsKolPrefs().getString("sp_user_phone");
        if (TextUtils.isEmpty(mUserPhone)) {
            mBinding.phoneLayout.setVisibility(View.VISIBLE);
            mBinding.phoneText.setText(getString(R.string.om));
        } else {
            mBinding.phoneText.setText(mUserPhone);
            mBinding.phoneLayout.setVisibility(View.VISIBLE);
        }
        // The local avatar is shown until the stored icon link loads, and the loaded image is
        // cropped to a circle.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.as)
                .circleCrop();
        Glide.with(this)
                .load(PrefsStore.rewardsKolPrefs().getString("sp_user_icon_link"))
                .apply(requestOptions)
                .into(mBinding.avatar);
    }

    /**
     * Matches the stored country code without regard to case and returns the country's name in its
     * own language; for example "VN" gives "Việt Nam". Codes not in the list, including null, fall
     * through to "-".
     */
    private String getCountryName() {
        String countryCode = AppConfig.getInstance().getCountryCode();
        if ("vn".equalsIgnoreCase(countryCode)) {
            return "Việt Nam";
        } else if ("id".equalsIgnoreCase(countryCode)) {
            return "Indonesia";
        } else if ("in".equalsIgnoreCase(countryCode)) {
            return "भारत";
        } else if ("th".equalsIgnoreCase(countryCode)) {
            return "ประเทศไทย";
        } else if ("ph".equalsIgnoreCase(countryCode)) {
            return "Philippines";
        } else if ("my".equalsIgnoreCase(countryCode)) {
            return "Malaysia";
        } else if ("br".equalsIgnoreCase(countryCode)) {
            return "Brasil";
        } else if ("ar".equalsIgnoreCase(countryCode)) {
            return "Argentina";
        } else if ("mx".equalsIgnoreCase(countryCode)) {
            return "México";
        } else if ("co".equalsIgnoreCase(countryCode)) {
            return "Colombia";
        } else if ("eg".equalsIgnoreCase(countryCode)) {
            return "مصر";
        } else if ("us".equalsIgnoreCase(countryCode)) {
            return "USA";
        }
        return "-";
    }

    /**
     * Only when debug logging is enabled, a tap on the avatar toasts the stored base URL and the
     * source status from AppConfig.
     */
    private void getEnvLink() {
        if (!AppLog.isDebugEnabled()) {
            return;
        }
        mBinding.avatar.setOnClickListener(v -> {
            ToastHelper.showTextToast("当前环境：" + PrefsStore.rewardsKolPrefs().getString("normalUrl") + ", 当前来源：" + AppConfig.getInstance().getAfStatus());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
