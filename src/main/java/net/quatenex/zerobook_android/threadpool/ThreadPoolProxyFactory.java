package net.quatenex.zerobook_android.threadpool;

/**
 * Hands out the app's shared thread pools. The download pool is created on first use and then
 * shared by everyone who asks for it.
 */
public class ThreadPoolProxyFactory {

    private static final int DOWNLOAD_POOL_SIZE = 3;

    private static volatile ThreadPoolProxy downLoadThreadPoolProxy;

    /**
     * Pool for downloads and uploads: at most three run at once, the rest wait in line.
     */
    public static ThreadPoolProxy getDownLoadThreadPoolProxy() {
        if (downLoadThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (downLoadThreadPoolProxy == null) {
                    downLoadThreadPoolProxy = new ThreadPoolProxy(DOWNLOAD_POOL_SIZE);
                }
            }
        }
        return downLoadThreadPoolProxy;
    }
}
