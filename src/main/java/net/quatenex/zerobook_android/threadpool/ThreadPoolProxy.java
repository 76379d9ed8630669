package net.quatenex.zerobook_android.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed-size thread pool behind a small facade; the executor is made when the first task arrives.
 */
public class ThreadPoolProxy {

    private final int poolSize;

    private ExecutorService executor;

    public ThreadPoolProxy(int poolSize) {
        this.poolSize = poolSize;
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    /**
     * Queues the task on the pool; the returned Future can cancel it.
     */
    public Future<?> submit(Runnable task) {
        return getExecutor().submit(task);
    }
}
