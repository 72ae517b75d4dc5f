/*
 * Runs a burst of flying coins: startCoinAnimation schedules a 50 ms fixed-rate Timer whose ticks
 * hop onto the UI thread through startView.post, and each tick spawns one tagged ImageView that
 * the shared helper flies from startView to endView. The ticks increment count, and maxCount
 * bounds the burst, so with the default of 10 the ticks spawn ten coins and the eleventh cancels
 * the timer. setMaxCount keeps the helper's batch limit in step, and removeCoinViews clears
 * leftover coins by tag and resets the helper's counter.
 */
package app.coin.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import tap.play.game.earn.rewards.R;

public class CoinAnimationController {
    public static CoinAnimationController instance;
    public final CoinAnimationHelper helper;
    public Timer timer;
    public int count = 0;
    public int maxCount = 10;

    public CoinAnimationController() {
        this.helper = new CoinAnimationHelper();
    }

    /**
     * Returns the one shared controller, creating it on first call inside a class-level lock
     * checked twice so concurrent first calls build one instance.
     */
    public static CoinAnimationController getInstance() {
        if (instance == null) {
            synchronized (CoinAnimationController.class) {
                if (instance == null) {
                    instance = new CoinAnimationController();
                }
            }
        }
        return instance;
    }

    public void removeCoinViews(ViewGroup rootView) {
        if (rootView == null) return;

        int count = rootView.getChildCount();
        try {
            helper.resetCounter(maxCount);
            // walk backwards so removing a child does not shift the ones still to be checked
            for (int i = count - 1; i >= 0; i--) {
                View child = rootView.getChildAt(i);
                if (child.getTag() != null && "goldAnimator".equalsIgnoreCase((String) child.getTag())) {
                    child.clearAnimation();
                    rootView.removeView(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(AnimationCallback callback) {
        helper.setCallback(callback);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        helper.resetCounter(maxCount);
    }

    public void startCoinAnimation(ViewGroup moneyLayout, View startView, View endView) {
        if (moneyLayout == null || startView == null || endView == null) return;

        // Restarting resets the tick count and cancels any running timer, so only the new timer
        // schedules ticks.
        count = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                startView.post(() -> animateTick(moneyLayout, startView, endView));
            }

            private void animateTick(ViewGroup moneyLayout, View startView, View endView) {
                if (++count > maxCount) {
                    timer.cancel();
                    return;
                }
                // Every third coin (counts 3, 6, 9) also bursts into particles when it lands.
                spawnCoin(moneyLayout, startView, endView, count % 3 == 0);
            }
        }, 0, 50);
    }

    public void spawnCoin(ViewGroup moneyLayout, View startView, View endView, boolean makeExplosion) {
        ImageView coin = new ImageView(moneyLayout.getContext());
        coin.setTag("goldAnimator");
        coin.setImageResource(R.mipmap.bk);
        helper.animateCoin(moneyLayout, coin, startView, endView, makeExplosion);
    }
}
