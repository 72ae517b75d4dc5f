/*
 * Tests RetryWithDelay as the retryWhen handler of an Observable2 with a zero delay. A source that
 * fails a set number of subscriptions is resubscribed until it succeeds or the retry limit of 2 is
 * used up.
 */
package tap.coin.make.money.online.take.surveys.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import io.reactivex.rxjava3.core.Observable;

import rx.Observable2;

public class RetryWithDelayTest {

    /** A source that fails the first `failures` subscriptions, then answers "ok". */
    static Observable2<String> flaky(AtomicInteger attempts, int failures) {
        // defer re-runs the lambda on every subscription, so each retry bumps attempts. With
        // failures=2, attempts 1 and 2 error and attempt 3 emits "ok".
        return Observable2.from(Observable.defer(() -> attempts.incrementAndGet() <= failures
                ? Observable.error(new IOException("attempt " + attempts.get()))
                : Observable.just("ok")));
    }

    @Test
    public void retriesUpToTheLimitThenSucceeds() {
        AtomicInteger attempts = new AtomicInteger();
        String answer = flaky(attempts, 2).retryWhen(new RetryWithDelay(0L, 2)).toObservable().blockingFirst();
        assertEquals("ok", answer);
        // 3 is the first subscription plus the 2 retries allowed.
        assertEquals(3, attempts.get());
    }

    @Test
    public void passesTheLastErrorOnPastTheLimit() {
        AtomicInteger attempts = new AtomicInteger();
        try {
            flaky(attempts, 3).retryWhen(new RetryWithDelay(0L, 2)).toObservable().blockingFirst();
            fail("no error");
        } catch (RuntimeException e) {
            // blockingFirst wraps the checked IOException in a RuntimeException. A cause naming
            // attempt 3 shows that the last error was passed on after two retries, and the count
            // shows there was no fourth subscription.
            assertEquals("attempt 3", e.getCause().getMessage());
            assertEquals(3, attempts.get());
        }
    }
}
