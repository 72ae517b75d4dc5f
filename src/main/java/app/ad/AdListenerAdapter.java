/*
 * Gives empty bodies for four AdCallback events, so concrete subclasses still have to implement
 * onAdRewarded themselves.
 */
package app.ad;

public abstract class AdListenerAdapter implements AdCallback{
    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdHidden() {

    }

    @Override
    public void onAdLoadFailed(String errorMessage) {

    }

}
