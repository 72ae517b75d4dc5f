/*
 * Runs after NewbieTaskObserver's backoff delay and reissues the newbie task request with the view
 * model and UserRequest the observer was built with.
 */
package tap.coin.make.money.online.take.surveys.ui.main.front;

import app.base.ResultCallback;

public class NewbieTaskRetryTask extends ResultCallback {
    private final NewbieTaskObserver observer;

    public NewbieTaskRetryTask(NewbieTaskObserver observer) {
        this.observer = observer;
    }

    @Override
    public void execute() {
        FrontPageViewModel.retryNewbieTask(observer.viewModel, observer.request);
    }

}
