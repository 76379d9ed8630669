package net.quatenex.zerobook.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务工具：任务在共用的线程池中执行
 */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 在后台线程执行任务，调用方立即返回
     */
    public static void schedule(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
