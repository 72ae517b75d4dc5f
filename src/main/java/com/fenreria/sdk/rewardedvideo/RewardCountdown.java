package com.fenreria.sdk.rewardedvideo;

import android.os.CountDownTimer;

/**
 * Counts whole seconds up to duration. elapsed survives cancelTimer, so start resumes from where
 * it stopped.
 */
public class RewardCountdown {

	/** Receives the elapsed count once per second and the end of the countdown. */
	public interface OnTickListener {
		void onTick(int elapsedSeconds);
		void onFinish();
	}

	public int duration;
	public int elapsed;
	public OnTickListener listener;
	public CountDownTimer timer;

	public RewardCountdown(int durationSeconds, OnTickListener listener) {
		this.duration = durationSeconds;
		this.listener = listener;
	}

	public final CountDownTimer createTimer(int remainingSeconds) {
		return new CountDownTimer(remainingSeconds * 1000, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// elapsed is capped at duration, so extra ticks never report more than the full
				// length.
				if (elapsed < duration) elapsed++;
				if (listener != null) {
					listener.onTick(elapsed);
				}
			}
			@Override
			public void onFinish() {
				timer = null;
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
	}

	/** Cancels the internal CountDownTimer without resetting elapsed. */
	public void cancelTimer() {
		if (timer != null) timer.cancel();
	}

	public int getDuration() {
		return this.duration;
	}

	/** Releases the timer (call when the countdown is no longer needed). */
	public void release() {
		cancelTimer();
		timer = null;
	}

	public void start() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// With duration 30 and elapsed 12, a new 18 s timer is made. Once elapsed equals duration,
		// the timer has 0 ms and only finishes.
		int remaining = duration - elapsed;
		timer = createTimer(remaining);
		timer.start();
	}
}
