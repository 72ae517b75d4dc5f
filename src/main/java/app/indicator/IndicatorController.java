package app.indicator;

import tap.coin.make.money.online.take.surveys.view.web.webindicator.BaseIndicatorView;

/**
 * Drives one progress indicator from a web view's progress: shown while loading, finished at 100.
 */
public class IndicatorController {
    private final BaseIndicatorView indicator;

    public IndicatorController(BaseIndicatorView indicator) {
        this.indicator = indicator;
    }

    public BaseIndicatorView getIndicator() {
        return indicator;
    }

    public void setProgress(int progress) {
        if (progress <= 0) {
            indicator.reset();
            return;
        }
        indicator.setProgress(progress);
        if (progress >= 100)
            indicator.onFinish();
    }
}
