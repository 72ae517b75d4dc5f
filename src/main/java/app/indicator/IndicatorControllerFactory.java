/*
 * One shared factory, reached through getInstance, whose create wraps the given indicator view in
 * a new IndicatorController on every call.
 */
package app.indicator;

import tap.coin.make.money.online.take.surveys.view.web.webindicator.BaseIndicatorView;

public class IndicatorControllerFactory {
    private static final IndicatorControllerFactory INSTANCE = new IndicatorControllerFactory();

    public static IndicatorControllerFactory getInstance() {
        return INSTANCE;
    }

    public IndicatorController create(BaseIndicatorView indicator) {
        return new IndicatorController(indicator);
    }
}
