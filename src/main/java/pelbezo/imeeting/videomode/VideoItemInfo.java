/*
 * Plain data holder for one entry that RecyclerViewAdapter binds into a video list cell.
 */
package pelbezo.imeeting.videomode;

public class VideoItemInfo {

    public boolean  m_bCloseAllVideo    =  false;
    public boolean  m_bIsShowVideo      =  false;
    public long     m_ullWebUserId      =  0L;
    public int      m_UserId            =  0;
    public String   m_strUserName       =  "";
}
