/*
 * Records every uncaught exception in the local crash log, then passes it on to whatever default
 * handler was installed before. The single instance is created lazily and, in its constructor,
 * registers itself as the process-wide default handler.
 */
package net.quatenex.zerobook.common.business.service;

import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 崩溃处理：未捕获的异常先写入本地崩溃日志(LogUtil.crash)，再交给原来的处理器(通常结束进程)。
 * getInstance() installs it as the default handler the first time it is called.
 */
public class CrashHandlerService implements Thread.UncaughtExceptionHandler {

    private static CrashHandlerService instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandlerService() {
        // The previous handler must be read before this one replaces it; read afterwards, it would
        // be this instance and uncaughtException would call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandlerService getInstance() {
        if (instance == null) {
            instance = new CrashHandlerService();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging is swallowed so that the previous handler still receives the
        // original exception.
        try {
            LogUtil.crash(ex);
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
