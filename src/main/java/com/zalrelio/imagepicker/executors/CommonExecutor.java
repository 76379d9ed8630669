package com.zalrelio.imagepicker.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread for the picker's media scans. Scans run one at a time in submission order.
 */
public class CommonExecutor {

    private static volatile CommonExecutor mCommonExecutor;

    private ExecutorService mExecutorService;

    private CommonExecutor() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    public static CommonExecutor getInstance() {
        if (mCommonExecutor == null) {
            synchronized (CommonExecutor.class) {
                if (mCommonExecutor == null) {
                    mCommonExecutor = new CommonExecutor();
                }
            }
        }
        return mCommonExecutor;
    }

    public void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
