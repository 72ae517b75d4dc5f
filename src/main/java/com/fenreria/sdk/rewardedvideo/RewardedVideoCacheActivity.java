/*
 * Relays a rewarded video request. onCreate reads the ad extras from its intent and starts
 * SspRewardVideoShowActivity for a result with request code 100. onActivityResult copies the shown
 * and completed flags back and then finishes. Every call to finish packs the ad id and the loaded,
 * showed and completed flags into the result intent. It returns RESULT_OK with the reward value
 * only when rewarded is set. The destroyed flag, set in onDestroy, stops results that arrive late
 * from finishing an activity that is already destroyed.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenreria.sdk.AdArea;
import com.fenreria.sdk.AdData;
import com.safedk.android.utils.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class RewardedVideoCacheActivity extends Activity implements DialogInterface.OnCancelListener {

	/**
	 * Starts true, so the result reports the ad as loaded even when it was never shown.
	 */
	public boolean adLoaded = true;
	public boolean adShowed = false;
	public boolean adCompleted =false;
	public boolean rewarded = false;
	/**
	 * Sent as extra.rewared_value, and only when rewarded is true.
	 */
	public float rewardValue = 0;
	public String adId;
	public boolean destroyed = false;
	public String fromSource;

	/**
	 * The keys here must match the reads in onCreate. onCreate also reads extra.interstitial and
	 * extra.unitid, which callers must add themselves; when they are absent they default to false
	 * and null.
	 */
	public static Intent createIntent(Context ctx, String adId, String fromSource, String platformSource, String videoUrl,
									  String videoPath, String coverImgUrl, int timeCount, AdArea adArea) {
		Intent intent = new Intent(ctx, RewardedVideoCacheActivity.class);
		intent.putExtra("extra.id", adId);
		intent.putExtra("extra.from", fromSource);
		intent.putExtra("extra.source", platformSource);
		intent.putExtra("extra.video.url", videoUrl);
		intent.putExtra("extra.video.path", videoPath);
		intent.putExtra("extra.coverimg.url", coverImgUrl);
		intent.putExtra("extra.timecount", timeCount);
		intent.putExtra("extra.ad.data", adArea);
		return intent;
	}

	// Logs the call and skips it when there is no intent.
	public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public void finishIfNotDestroyed() {
		if (this.destroyed) {
			return;
		}
		finish();
	}

	@Override
	public void finish() {
		// Example: a completed video sets rewarded, so the result is RESULT_OK and carries the
		// reward value. A video closed early gives RESULT_CANCELED, but the flags are still
		// attached.
		Intent intent = new Intent();
		intent.putExtra("extra.id", adId);
		intent.putExtra("extra.ad_loaded", adLoaded);
		intent.putExtra("extra.ad_showed", adShowed);
		intent.putExtra("extra.ad_completed", adCompleted);

		int result = RESULT_CANCELED;
		if (rewarded) {
			intent.putExtra("extra.rewared_value", rewardValue);
			result = RESULT_OK;
		}
		setResult(result, intent);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result of the show activity started with code 100 in onCreate is handled here.
		if (requestCode != 100) {
			return;
		}
		// A non-OK result finishes with the defaults, so showed and completed stay false and the
		// code is RESULT_CANCELED.
		if (resultCode != RESULT_OK) {
			finishIfNotDestroyed();
			return;
		}

		boolean isCompleted = data.getBooleanExtra("extra.iscompleted", false);
		boolean isShowed = data.getBooleanExtra("extra.isshow", false);
		this.adCompleted = isCompleted;
		this.adShowed = isShowed;
		// The reward follows completion alone, so a video that was shown but not completed still
		// returns RESULT_CANCELED.
		this.rewarded = isCompleted;

		finishIfNotDestroyed();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Finishes without an exit animation.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent().getStringExtra("extra.source");
		adId = getIntent().getStringExtra("extra.id");
		fromSource = getIntent().getStringExtra("extra.from");
		// After recreation the ids are restored from the intent, but the show activity is not
		// launched a second time.
		if (savedInstanceState != null) {
			return;
		}

		String videoUrl = getIntent().getStringExtra("extra.video.url");
		String videoPath = getIntent().getStringExtra("extra.video.path");
		String coverImgUrl = getIntent().getStringExtra("extra.coverimg.url");
		// The duration defaults to 0 when the extra is missing.
		int duration = getIntent().getIntExtra("extra.timecount", 0);
		AdArea adArea = getIntent().getParcelableExtra("extra.ad.data");
		boolean isInterstitial = getIntent().getBooleanExtra("extra.interstitial", false);
		String unitId = getIntent().getStringExtra("extra.unitid");

		// Precondition: the extra must hold an AdData instance, or this cast throws
		// ClassCastException.
		Intent intent = SspRewardVideoShowActivity.newIntent(this, videoUrl, videoPath,
				coverImgUrl, duration, (AdData) adArea, this.fromSource);
		intent.putExtra("extra.interstitial", isInterstitial);
		intent.putExtra("extra.unitid", unitId);
		startActivityForResultSafely(this, intent, 100);
	}

	@Override
	public void onDestroy() {
		// Set before the superclass call so that later onActivityResult calls skip finish.
		this.destroyed = true;
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
