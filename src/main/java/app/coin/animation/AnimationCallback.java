/*
 * Callback pair the coin helper fires at batch start and completion.
 */
package app.coin.animation;

public interface AnimationCallback {
    void onBatchStart();
    void onBatchComplete();
}
