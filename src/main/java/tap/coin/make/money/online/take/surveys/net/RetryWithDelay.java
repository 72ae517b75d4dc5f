package tap.coin.make.money.online.take.surveys.net;

import functions.ThrowingFunction;

import java.util.concurrent.TimeUnit;

import rx.Observable2;
import rx.ObservableSource;

/**
 * For retryWhen: resubscribes after a failed call, waiting delaySeconds each time, at most
 * maxRetries times; then the last error goes on to the subscriber.
 */
public class RetryWithDelay implements ThrowingFunction<Observable2<Throwable>, ObservableSource<?>> {
    public final long delaySeconds;
    public final int maxRetries;
    public int retryCount;

    public RetryWithDelay(long delaySeconds) {
        this(delaySeconds, 3);
    }

    public RetryWithDelay(long delaySeconds, int maxRetries) {
        this.delaySeconds = delaySeconds;
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable2<Throwable> errors) {
        return errors.flatMap(error -> {
            if (++retryCount <= maxRetries) {
                return Observable2.timer(delaySeconds, TimeUnit.SECONDS);
            }
            return Observable2.error(error);
        });
    }
}
