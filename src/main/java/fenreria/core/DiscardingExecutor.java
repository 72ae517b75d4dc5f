/*
 * Single-thread scheduled executor shared through a lazily loaded holder class. Tasks it rejects,
 * which for this unbounded-queue executor means tasks sent after shutdown, are dropped silently
 * instead of throwing.
 */
package fenreria.core;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardingExecutor extends ScheduledThreadPoolExecutor {
    //discard new work item
    public DiscardingExecutor() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static DiscardingExecutor getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {
        public static final DiscardingExecutor INSTANCE = new DiscardingExecutor();

        public static DiscardingExecutor getInstance() {
            return INSTANCE;
        }
    }
}
