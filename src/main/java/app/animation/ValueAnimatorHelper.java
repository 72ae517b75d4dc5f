/*
 * Wraps a ValueAnimator whose values are a float[] or an int[] held in value. setValue installs
 * the array. start does not run the animator; it reverses the array in place and reinstalls it, so
 * the animator's next run goes the other way, which is how AnimatorGroup flips its children.
 */
package app.animation;

import android.animation.ValueAnimator;

public class ValueAnimatorHelper extends AnimatorHelper {
    public final ValueAnimator valueAnimator;
    public int repeatMode = ValueAnimator.RESTART;
    public Object value;

    public ValueAnimatorHelper() {
        super();
        valueAnimator = new ValueAnimator();
        animator = valueAnimator;
    }


    @Override
    public void start() {
        // A null value or any other type reaches the else branch and throws.
        if (value instanceof float[]) {
            reverseArray((float[]) value);
            valueAnimator.setFloatValues((float[]) value);
        } else if (value instanceof int[]) {
            reverseArray((int[]) value);
            valueAnimator.setIntValues((int[]) value);
        } else {
            throw new IllegalArgumentException("unsupported type of value");
        }
    }


    /**
     * Swaps ends inward over length / 2 pairs, so {1, 2, 3} becomes {3, 2, 1} with the middle
     * untouched, and an empty array is left as it is. The array the caller passed to setValue is
     * the one that changes.
     */
    public final void reverseArray(int[] array) {
        int size = array.length;
        for (int i = 0; i < size / 2; ++i) {
            int temp = array[i];
            array[i] = array[size - i - 1];
            array[size - i - 1] = temp;
        }
        this.value = array;
    }

    private void reverseArray(float[] array) {
        int size = array.length;
        for (int i = 0; i < size / 2; ++i) {
            float temp = array[i];
            array[i] = array[size - i - 1];
            array[size - i - 1] = temp;
        }
        this.value = array;
    }

    public static void notifyUpdate(UpdateListener listener, ValueAnimator animator) {
        listener.onUpdate(animator.getAnimatedValue());
    }

    public void addUpdateListener(UpdateListener listener) {
        // The listener receives getAnimatedValue, a Float or an Integer matching the array type.
        valueAnimator.addUpdateListener(animator -> notifyUpdate(listener, animator));
    }

    /**
     * Reads repeatMode at call time, so a later change to the field has no effect until this runs
     * again.
     */
    public void applyRepeatMode() {
        valueAnimator.setRepeatMode(repeatMode);
    }

    public void setValue(Object value) {
        this.value = value;
        if (value instanceof float[]) {
            valueAnimator.setFloatValues((float[]) value);
        } else if (value instanceof int[]) {
            valueAnimator.setIntValues((int[]) value);
        } else {
            throw new IllegalArgumentException("unsupported value type");
        }
    }

    public interface UpdateListener {
        void onUpdate(Object object);
    }
}
