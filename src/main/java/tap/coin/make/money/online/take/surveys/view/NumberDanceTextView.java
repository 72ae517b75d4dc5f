/*
 * Animates the text from its current number to a target number while pulsing the view's scale,
 * then sets the exact target. startNumberAnimation cancels any running set, parses start and
 * target, drives a ValueAnimator of doubles through DoubleEvaluator and rounds each frame with
 * BigDecimal. It plays that animator with scaleX and scaleY pulses in one AnimatorSet. The other
 * public methods only fill in defaults, and cancelAnimation, also run on detach, clears every
 * animator field.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

public class NumberDanceTextView extends AppCompatTextView {
    public AnimatorSet animatorSet;
    public DoubleEvaluator evaluator;
    public ValueAnimator valueAnimator;
    public ObjectAnimator scaleXAnimator;
    public ObjectAnimator scaleYAnimator;

    public NumberDanceTextView(@NonNull Context context) {
        super(context);
    }

    public NumberDanceTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberDanceTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateValue(AtomicReference<BigDecimal> value, int scale, ValueAnimator animation) {
        // Goes through String.valueOf so BigDecimal reads the double's decimal text; HALF_EVEN
        // makes 12.345 at scale 2 become 12.34 and 12.355 become 12.36.
        value.set(new BigDecimal(String.valueOf(animation.getAnimatedValue())).setScale(scale, BigDecimal.ROUND_HALF_EVEN));
        this.setText(String.format("%s", value.get().toString()));
    }

    public static class DoubleEvaluator implements TypeEvaluator<Double> {
        @Override
        public Double evaluate(float fraction, Double startValue, Double endValue) {
            double startDouble = startValue;
            double endDouble = endValue;
            // With start 10, end 50 and fraction 0.25 the result is 20.
            return startDouble + (fraction * (endDouble - startDouble));
        }
    }

    public void setNumberText(String targetNum) {
        // One second, starting from the current text, two decimal places.
        animateNumberText(targetNum, 1000);
    }

    public void animateNumberText(String targetNum, int duration) {
        // useDefaultStart is false, so the start comes from the current text and "0" is not read.
        startNumberAnimation(targetNum, duration, false, "0", 2, null);
    }

    public void animateNumberWithCallback(String targetNum, int duration, EndCallback listener) {
        // Zero decimal places, so every frame and the final text are whole numbers.
        startNumberAnimation(targetNum, duration, false, "", 0, listener);
    }

    public void animateNumberWithOptions(String targetNum, int duration, boolean useDefaultStart,
                                         String defaultStart, int decimalPlaces) {
        startNumberAnimation(targetNum, duration, useDefaultStart, defaultStart, decimalPlaces, null);
    }

    public void startNumberAnimation(final String targetNum, int duration, boolean useDefaultStart,
                                     String defaultStart, int decimalPlaces,
                                     final EndCallback callback) {
        // Removing its listeners while cancelling keeps the previous end callback and final
        // setText from firing.
        if (animatorSet != null && animatorSet.isRunning()) {
            cancelAnimation();
        }
        animatorSet = new AnimatorSet();
        try {
            // Empty start text counts as zero; non-numeric text makes parsing throw, and the catch
            // then shows the target directly.
            String startNum = useDefaultStart ? defaultStart : getText().toString();
            if (TextUtils.isEmpty(startNum)) {
                startNum = "0";
            }
            final String finalStartNum = startNum;
            // Equal values compared by BigDecimal, so "5" and "5.00" match, skip the animation and
            // keep the start text unrounded.
            if (compareDecimal(finalStartNum, targetNum) == 0) {
                setText(finalStartNum);
                return;
            }
            double startDouble = Double.parseDouble(finalStartNum);
            double endDouble = Double.parseDouble(targetNum);

            evaluator = new DoubleEvaluator();
            valueAnimator = ObjectAnimator.ofObject(evaluator, startDouble, endDouble);
            valueAnimator.setDuration(duration);
            final AtomicReference<BigDecimal> atomicAnimatedDouble = new AtomicReference<>();
            valueAnimator.addUpdateListener(animation ->
                    updateValue(atomicAnimatedDouble, decimalPlaces, animation));

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The final text comes from the target string, not the last animated frame;
                    // scale resets in case a pulse was mid-cycle.
                    String value = new BigDecimal(targetNum)
                            .setScale(decimalPlaces, BigDecimal.ROUND_HALF_EVEN).toString();
                    setText(value);
                    setScaleX(1);
                    setScaleY(1);

                    if (callback != null) {
                        callback.onEnd();
                    }
                }
            });

            // Pulse count grows with the rise: step 350 gives 3, 45 gives 4, 7 gives 7; a decrease
            // or a step below 1 gives 1.
            double step = endDouble - startDouble;
            int repeatCount = (int) step / 100;
            if (step < 100) {
                repeatCount = (int) step / 10;
            }
            if (step <= 10) {
                repeatCount = (int) step;
            }
            repeatCount = repeatCount <= 0 ? 1 : repeatCount;

            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f);
            // Each pulse takes an equal share, e.g. 1000 ms over 4 pulses is 250 ms; the repeat
            // count is one less because the first run is not a repeat.
            long scaleDuration = duration / repeatCount;
            scaleXAnimator.setRepeatCount(repeatCount - 1);
            scaleXAnimator.setDuration(scaleDuration);

            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f);
            scaleYAnimator.setRepeatCount(repeatCount - 1);
            scaleYAnimator.setDuration(scaleDuration);

            // Applies the linear interpolator to all three child animations, so number and scale
            // advance evenly.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(valueAnimator).with(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the target is shown without animation.
            setText(String.valueOf(targetNum));
        }
    }

    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        valueAnimator = null;
        evaluator = null;
        scaleXAnimator = null;
        scaleYAnimator = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    public final int compareDecimal(String val1, String val2) {
        // Throws NumberFormatException for text that is not a plain decimal;
        // startNumberAnimation's catch handles that.
        BigDecimal num1 = new BigDecimal(val1);
        BigDecimal num2 = new BigDecimal(val2);
        return num1.compareTo(num2);
    }

    public interface EndCallback {
        void onEnd();
    }
}
