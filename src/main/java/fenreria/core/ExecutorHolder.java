/*
 * Keeps one process-wide pool of five threads with an unbounded queue, built on first use and
 * again after a shutdown; getRequestScheduler hands that pool to q5.a_2.b.
 */
package fenreria.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
   public static ExecutorService executor;

   public static ExecutorService getExecutor() {
      // The check runs once without the lock and again inside it, so two callers racing here do
      // not both build a pool.
      if (executor == null || executor.isShutdown()) {
         synchronized(ExecutorLock.class) {
            if (executor == null || executor.isShutdown()) {
               int poolSize = 5;
               executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            }
         }
      }

      return executor;
   }

   public static t4.p_2 getRequestScheduler() {
      return q5.a_2.b(getExecutor());
   }
}
