package net.quatenex.zerobook_android.business.net.download;

/**
 * Progress of a download: bytes written so far against the body's length.
 */
public class DownloadInfo {

    public long totalSize;

    public long currentSize;
}
