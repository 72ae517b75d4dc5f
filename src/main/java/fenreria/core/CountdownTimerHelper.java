/*
 * Runs a resumable count-up over a fixed number of seconds on Android's CountDownTimer. Each
 * one-second tick raises tickCount, capped at durationSeconds, and passes it to the listener.
 * start2 schedules only the seconds still left.
 */
package fenreria.core;

import android.os.CountDownTimer;

public class CountdownTimerHelper {
   public CountDownTimer timer;
   public int tickCount;
   public int durationSeconds;
   public Listener listener;

   public CountdownTimerHelper(int durationSeconds, Listener listener) {
      this.durationSeconds = durationSeconds;
      this.listener = listener;
   }

   /**
    * secondsInFuture is converted to milliseconds and ticks every 1000 ms. onFinish drops the
    * timer reference, so the next start2 builds a fresh timer.
    */
   public final CountDownTimer createTimer(int secondsInFuture) {
      return new CountDownTimer(secondsInFuture * 1000, 1000L) {
         public void onFinish() {
            timer = null;
            if (listener != null) {
               listener.onFinish2();
            }
         }

         public void onTick(long millisUntilFinished) {
            if (tickCount < durationSeconds) {
               ++tickCount;
            }

            if (listener != null) {
               listener.onTick2(tickCount);
            }
         }
      };
   }

   public void cancelTimer() {
      if (timer != null) {
         timer.cancel();
      }

   }

   public void reset() {
      cancelTimer();
      timer = null;
   }

   public void start2() {
      if (timer != null) {
         timer.cancel();
         timer = null;
      }

      // Resumes rather than restarts: with durationSeconds 30 and tickCount 12 after a cancel, the
      // new timer runs for 18 s. Nothing in this class sets tickCount back to 0.
      timer = createTimer(durationSeconds - tickCount);
      timer.start();
   }

   public interface Listener {
      void onTick2(int elapsedSeconds);

      void onFinish2();
   }
}
