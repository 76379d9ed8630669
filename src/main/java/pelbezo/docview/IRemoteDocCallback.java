/*
 * Notifications a RemoteDocument sends when a page is added or shown, or when a page's image pen
 * changes.
 */
package pelbezo.docview;

public interface IRemoteDocCallback {

    void onDocAddPage(RemoteDocument remoteDocument, int pageIndex, String pageGuid);

    void onDocViewPage(RemoteDocument remoteDocument, int pageIndex, String pageGuid, boolean resetAnim); // 此项标记为恢复页或是动画标记
    void onDocUpdateImgPen(RemoteDocument remoteDocument, WPageObj pageObj);
}
