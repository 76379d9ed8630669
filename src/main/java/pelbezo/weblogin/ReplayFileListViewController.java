/*
 * Drives a pull-to-refresh list of replay files for one course, backed by rows that VPWebLoginMgr
 * supplies as maps keyed by Item_Type and other string fields. initOnCreate must run first to
 * supply the root view and activity; setCourseID then picks the course whose rows
 * refreshListActivity reads, binds to the inner adapter, and wires click and refresh handling. Row
 * clicks go through playOneFile, which checks file and play state before doPlayOneFile dispatches
 * to an MP4/M3U8 player or a WRF player activity. Data loads are requests made through
 * requestDataFromWeb, and showErrorView swaps the list for a tip view.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.KeyGen;
import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class ReplayFileListViewController
{
    private View m_View = null;
    private Activity m_Context = null;
    /**
     * Row maps for the current course. The click handler indexes this list by row id, so it has to
     * be the same list the adapter holds; refreshListActivity assigns both together.
     */
    List<Map<String, Object>> m_ReplayFileAdapterList = null;
    private ReplayFileListAdapter m_specialAdapter = null;
    private PullToRefreshListView m_ReplayFileListView;
    /**
     * Time of the last accepted row click, taken from VPUtils.timeGetTime; 0 means no click has
     * been accepted yet.
     */
    private int m_nReplayFileListViewClickTime = 0;
    private NoClassTipView m_NoClassTipView = null;
    /**
     * Course whose rows are read and requested; it stays empty until setCourseID is called.
     */
    private String m_strCourseID = "";
    /**
     * Stores the host view and activity, and builds the tip view shown on errors, whose click
     * retries from page 1. Must be called before refreshListActivity or showErrorView, which
     * dereference these fields.
     */
    public void initOnCreate(View view, Activity context) {
        m_View = view;
        m_Context = context;
        m_NoClassTipView = new NoClassTipView(m_Context, R.id.fileNoneListView_Container);
        m_NoClassTipView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                onRetryButtonClicked();
            }
        });
    }
    /**
     * Calls resetRequest on the manager before requesting page 1 again, so a retry starts from the
     * first page.
     */
    private void onRetryButtonClicked() {
        VPWebLoginMgr.getInstance().resetRequest();
        requestDataFromWeb(1);
    }

    public void setCourseID(String strCourseID)
    {
        m_strCourseID = strCourseID;
    }
    /**
     * Lifecycle hooks forwarded from the host; their bodies are empty.
     */
    public void onResume() {


    }

    public void onPause() {


    }

    public void onNewIntent() {

    }

    public void onDestroy() {

    }

    public ReplayFileListAdapter getAdapter() {
           return m_specialAdapter;
    }

    /**
     * Does nothing until refreshListActivity has created the adapter.
     */
    public void onNotifyDataSetChanged()
    {
        if(getAdapter() != null) {
            getAdapter().onNotifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from the manager's rows for m_strCourseID. The list view's click listener,
     * and the adapter with its pull-to-refresh handler, are created only on the first call. Later
     * calls only swap in the new rows, make the list visible, hide the tip view and notify the
     * adapter.
     */
    public void refreshListActivity()	{

        VPWebLoginMgr pVPWebLoginMgr = VPWebLoginMgr.getInstance();
        if(pVPWebLoginMgr != null)
        {
            m_ReplayFileAdapterList = pVPWebLoginMgr.getReplayFileDataList(m_strCourseID);
            if(m_specialAdapter != null)
            {
                m_specialAdapter.setDataListMap(m_ReplayFileAdapterList);
            }
            PullToRefreshListView courseFileListView = (PullToRefreshListView)m_View.findViewById(R.id.fileListView);
            courseFileListView.setVisibility(View.VISIBLE);

            m_NoClassTipView.hideTipWindow();

        }

        if(m_ReplayFileListView == null)
        {
            m_ReplayFileListView = (PullToRefreshListView)m_View.findViewById(R.id.fileListView);
            m_ReplayFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ignore repeated clicks within one second
                    if(m_nReplayFileListViewClickTime != 0)
                    {
                        // Example: with the last click at 5000 and a new click at 5600, the
                        // difference of 600 is under 1000 and the click is dropped. A click at
                        // 6100 goes through and becomes the new reference.
                        if ((VPUtils.timeGetTime() - m_nReplayFileListViewClickTime) < 1000)
                        {
                            return;
                        }
                    }
                    m_nReplayFileListViewClickTime = VPUtils.timeGetTime();

                    // The id comes from getItemId, which returns the adapter position, so it
                    // indexes the same row list.
                    Map<String, Object> rowMap = m_ReplayFileAdapterList.get((int) id);
                    if (rowMap != null)
                        playOneFile(rowMap);
                }
            });
            // On TV devices the list takes focus, and after a 100 ms delay the selection moves to
            // position 1.
            if(VPUtils.isTVDevice())
            {
                m_ReplayFileListView.requestFocus();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    public void run() {
                        m_ReplayFileListView.setSelection(1);
                    }}, 100);
            }
        }

        if(m_specialAdapter == null)
        {
            m_specialAdapter = new ReplayFileListAdapter(m_Context, m_ReplayFileAdapterList);
            m_ReplayFileListView.setAdapter(m_specialAdapter);

            m_ReplayFileListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Requests page 1 off the main thread and then sleeps 4 seconds. Only after
                    // that does onPostExecute, on the main thread, redraw the rows and close the
                    // refresh indicator, so the indicator shows for at least that long.
                    new AsyncTask<Void, Void, Void>()
                    {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try
                            {
                                requestDataFromWeb(1);
                                Thread.sleep(4000);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        @Override
                        protected void onPostExecute(Void result) {

                            m_specialAdapter.onNotifyDataSetChanged();
                            m_ReplayFileListView.onRefreshComplete();
                        }
                    }.execute();
                }
            });
        }

        // Runs on every call so the list redraws with whatever rows are now held.
        m_specialAdapter.onNotifyDataSetChanged();

    }

    /**
     * Returns true only when playback starts right away. Rows that are not NormalItem, whose
     * FileState is not 2, or whose PlayState is 3 are refused. PlayState 1 with a non-empty
     * ConfirmStartPlay text shows that text in an OK/Cancel dialog, plays only on OK, and returns
     * false at once. PlayState 2 plays immediately. Anything else, including PlayState 1 with no
     * confirm text, returns false. FileState and PlayState must be present, since compareTo is
     * called on them.
     */
    protected boolean playOneFile(Map<String, Object> paramMapFinal)
    {
        String strItemType = (String)paramMapFinal.get("Item_Type");
        if(strItemType == null || strItemType.compareTo("NormalItem") != 0)
        {
            return false;
        }
        String strFileType = (String)paramMapFinal.get("FileType");
        String strFileState = (String)paramMapFinal.get("FileState");
        String strPlayState = (String)paramMapFinal.get("PlayState");
        String strConfirmStartPlay = (String)paramMapFinal.get("ConfirmStartPlay");
        if(strFileState.compareTo("1") == 0)
        {
            return false;
        }
        if(strFileState.compareTo("2") != 0)
        {
            return false;
        }
        if(strPlayState.compareTo("3") == 0)
        {
            return false;
        }
        if(strPlayState.compareTo("1") == 0
                && strConfirmStartPlay != null && strConfirmStartPlay.isEmpty() == false)
        {

            iMeetingApp.getInstance().dialogBox(strConfirmStartPlay, "提示", "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doPlayOneFile(paramMapFinal);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }, null, null);

            return false;
        }
        if(strPlayState.compareTo("2") != 0)
        {
            return false;
        }

        doPlayOneFile(paramMapFinal);

        return true;
    }


    /**
     * Chooses the player by FileType, either MP4orM3U8 or WRF; a missing or different type does
     * nothing.
     */
    protected void doPlayOneFile(Map<String, Object> paramMap)
    {
        String strFileType = (String)paramMap.get("FileType");
        if(strFileType == null)
        {
            return ;
        }
        if(strFileType.compareTo("MP4orM3U8") == 0)
        {
            doPlayMP4orM3U8File(paramMap);
        }
        else if(strFileType.compareTo("WRF") == 0)
        {
            doPlayWRFFile(paramMap);
        }
    }

    /**
     * Decodes the stored MP4 and M3U8 URLs with KeyGen in separate try blocks, so a failure on one
     * still leaves the other usable. A failed or missing URL becomes empty. If both end up shorter
     * than 5 characters, an error tip is shown and nothing starts. Otherwise the app is marked as
     * in a meeting in MP4 player mode, and VPMP4PlayerMainActivity is launched with the title,
     * both URLs and PlayingReportURL as extras.
     */
    protected void doPlayMP4orM3U8File(Map<String, Object> map)
    {
        String strTitle = (String)map.get("Title");
        String strURLMP4Encode = (String)map.get("URLMP4");
        String strURLM3U8Encode = (String)map.get("URLM3U8");
        String strURLMP4 = null;
        String strURLM3U8 = null;
        try
        {
            KeyGen enDncode = new KeyGen("PELBEZO");
            strURLMP4 = enDncode.decodeStr(strURLMP4Encode);
        }
        catch (Exception e)
        {
            VPLog.logE("decode is failed");
        }
        try
        {
            KeyGen enDncode = new KeyGen("PELBEZO");
            strURLM3U8 = enDncode.decodeStr(strURLM3U8Encode);
        }
        catch (Exception e)
        {
            VPLog.logE("decode is failed");
        }

        if(strURLMP4 == null)
            strURLMP4 = "";
        if(strURLM3U8 == null)
            strURLM3U8 = "";

        // Example: a 30-character MP4 URL with an empty M3U8 URL still plays; playback is refused
        // only when both are under 5 characters.
        if(strURLMP4.length() < 5 && strURLM3U8.length() < 5)
        {
            iMeetingApp.getInstance().showAppTips("抱歉，当前文件路径错误！");
            return ;
        }

        iMeetingApp.getInstance().setIsInMeeting(true);

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);

        Intent intent = new Intent();
        intent.setClass(m_Context, VPMP4PlayerMainActivity.class);
        intent.putExtra("Title", strTitle);
        intent.putExtra("URLMP4", strURLMP4);
        intent.putExtra("URLM3U8", strURLM3U8);
        String strPlayingReportURL = (String)map.get("PlayingReportURL");
        intent.putExtra("PlayingReportURL", strPlayingReportURL);

        m_Context.startActivity(intent);
    }

    /**
     * Resets GlobalSetting with myInit and marks the app as in a meeting in WRF replay mode. It
     * stores the row title as the meeting name and has the manager build the replay parameters for
     * this course and Index_INI before the player starts. Pads get WrfPlayerMainActivityHD and
     * other devices get WrfPlayerMainActivity, both with a fade transition.
     */
    protected void doPlayWRFFile(Map<String, Object> map)
    {
        GlobalSetting.getInstance().myInit();

        iMeetingApp.getInstance().setIsInMeeting(true);

        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);

        String strTitle = (String)map.get("Title");
        String strIndex = (String)map.get("Index_INI");

        GlobalSetting.getInstance().m_strMeetingName = strTitle;

        VPWebLoginMgr pVPWebLoginMgr = VPWebLoginMgr.getInstance();
        pVPWebLoginMgr.createReplayFileParamMap(m_strCourseID, strIndex);

        Intent intent = new Intent();
        if(VPUtils.isPadDevice() == false)
        {
            intent.setClass(m_Context, WrfPlayerMainActivity.class);
        }
        else
        {
            intent.setClass(m_Context, WrfPlayerMainActivityHD.class);
        }
        m_Context.startActivity(intent);
        m_Context.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
    }

    /**
     * Asks the manager to fetch one page of this course's replay files. No result comes back here;
     * refreshListActivity reads the manager's rows.
     */
    public void requestDataFromWeb(int nPage)
    {
        VPWebLoginMgr pVPWebLoginMgr = VPWebLoginMgr.getInstance();
        pVPWebLoginMgr.requestReplayFileListInfo(m_strCourseID, nPage);
    }

    /**
     * Binds row maps to replayfile_list_style rows. Each row layout holds a course info block, a
     * file block and a bottom text block, and getView shows one of them according to Item_Type.
     */
    public final class ReplayFileListAdapter extends BaseAdapter
    {
        private LayoutInflater m_listContainer;

        private List<Map<String, Object>> m_MapItems  = null;

        private Context m_context = null;

        public ReplayFileListAdapter(Context context, List<Map<String, Object>> MapItems)
        {
            this.m_context = context;
            m_listContainer = LayoutInflater.from(context);

            m_MapItems = MapItems ;
        }

        /**
         * The first and last positions are never selectable, whatever their type; every other
         * position is enabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if(position == 0)
            {
                return false;
            }
            if(position == getCount() - 1)
            {
                return false;
            }
            return true;
        }

        @Override
        public int getCount() {
            return m_MapItems.size();

        }

        @Override
        public Object getItem(int position) {
            return m_MapItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the ListItemView cached in convertView's tag when a view is given; otherwise it
         * inflates the row and caches its child views in the tag. Each of the four type branches
         * sets the visibility of all three blocks, because a recycled row may still show a block
         * from its previous type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView  holder = null;
            View rowView = convertView;
            if (convertView == null)
            {
                holder = new ListItemView();

                rowView = m_listContainer.inflate(R.layout.replayfile_list_style, null);

                holder.itemCourseInfoLayout = (RelativeLayout)rowView.findViewById(R.id.item_CourseInfo_Layout);
                holder.itemMainLayout = (RelativeLayout)rowView.findViewById(R.id.item_Main_Layout);
                holder.itemBottomLayout = (RelativeLayout)rowView.findViewById(R.id.item_Bottom_Layout);

                holder.textCourseTitle = (TextView) rowView.findViewById(R.id.text_CourseTitle);

                holder.texttotalnum = (TextView) rowView.findViewById(R.id.text_totalnum);
                holder.textsubject = (TextView) rowView.findViewById(R.id.text_subject);
                holder.textteacher = (TextView) rowView.findViewById(R.id.text_teacher);

                holder.textmainitemIndex = (TextView) rowView.findViewById(R.id.text_mainitem_Index);
                holder.textmainitemFileTitle = (TextView) rowView.findViewById(R.id.text_mainitem_FileTitle);
                holder.textmainitemFileTime = (TextView) rowView.findViewById(R.id.text_mainitem_FileTime);

                holder.imgPlay = (ImageView) rowView.findViewById(R.id.img_play);
                holder.imgExpired = (ImageView) rowView.findViewById(R.id.img_expired);

                holder.textWaitupdate = (TextView) rowView.findViewById(R.id.text_waitupdate);

                holder.itemSplitLine = (RelativeLayout) rowView.findViewById(R.id.item_SplitLine);

                holder.textBottom =(TextView)rowView.findViewById(R.id.text_Bottom);

                rowView.setTag(holder);
            }
            else
            {
                holder = (ListItemView)convertView.getTag();
            }

            Map<String, Object> item = m_MapItems.get(position);

            String strItemType = (String)item.get("Item_Type");
            if(strItemType.compareTo("CourseInfoItem") == 0)
            {
                holder.itemCourseInfoLayout.setVisibility(View.VISIBLE);
                holder.itemMainLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.GONE);
                holder.itemCourseInfoLayout.setFocusable(false);
                // On pads the course info panel is made 106 dp tall with 25 dp top and bottom
                // padding, keeping its left and right padding.
                if(VPUtils.isPadDevice() == true)
                {
                    View tempView = (View)holder.itemCourseInfoLayout.findViewById(R.id.CourseInfo_Panel);
                    LinearLayout.LayoutParams linear_param = (LinearLayout.LayoutParams)tempView.getLayoutParams();
                    linear_param.height = (int)VPUtils.dip2px(106);

                    int nPaddingLeft = tempView.getPaddingLeft();
                    int nPaddingRight = tempView.getPaddingRight();
                    tempView.setPadding(nPaddingLeft, (int)VPUtils.dip2px(25), nPaddingRight, (int)VPUtils.dip2px(25));
                }

                String CourseName = (String)item.get("CourseName");

                String TotalNum = (String)item.get("TotalNum");
                String SubjectName = (String)item.get("SubjectName");
                String PresenterName = (String)item.get("PresenterName");

                holder.textCourseTitle.setText(CourseName);

                // The total lesson count is shown inside the 共…课时 label text.
                holder.texttotalnum.setText("共" + TotalNum + "课时");
                holder.textsubject.setText(SubjectName);
                holder.textteacher.setText(PresenterName);
            }
            else if(strItemType.compareTo("NoMorePage") == 0)
            {
                holder.itemCourseInfoLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.VISIBLE);
                holder.textBottom.setVisibility(View.VISIBLE);
                holder.textBottom.setText("没有更多了");
            }
            else if(strItemType.compareTo("LoadNextPage") == 0)
            {
                holder.itemCourseInfoLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.VISIBLE);
                holder.textBottom.setVisibility(View.VISIBLE);
                holder.textBottom.setText("正在加载下一页");

                // Drawing this row requests the page named in Next_Page, so bringing the bottom
                // row into view loads the next page. getView runs whenever the row is drawn, and
                // each run sends the request.
                String strNextPage = (String)item.get("Next_Page");
                int nNextPage = VPUtils.atouid(strNextPage);
                requestDataFromWeb(nNextPage);
            }
            else if(strItemType.compareTo("NormalItem") == 0)
            {
                holder.itemCourseInfoLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.VISIBLE);

                // On pads the right-side block gets a 25 dp right margin.
                if(VPUtils.isPadDevice() == true)
                {
                    View tempView = (View)holder.itemMainLayout.findViewById(R.id.mainitem_Right_Layout);
                    RelativeLayout.LayoutParams linear_param = (RelativeLayout.LayoutParams)tempView.getLayoutParams();
                    linear_param.rightMargin = (int)VPUtils.dip2px(25);
                }

                // The row just above the last one drops its divider. With 10 rows, position 8
                // hides it and the other file rows show it.
                if(position == m_MapItems.size() - 2)
                {
                    holder.itemSplitLine.setVisibility(View.GONE);
                }
                else
                {
                    holder.itemSplitLine.setVisibility(View.VISIBLE);
                }

                String Title = (String)item.get("Title");
                String FileType = (String)item.get("FileType");
                String FileState = (String)item.get("FileState");
                String PlayState = (String)item.get("PlayState");
                String strFileTime = (String)item.get("FileTime");
                String Index = (String)item.get("Index_INI");

                // FileTime is multiplied by 1000 before formatting; when it parses to 0 the time
                // text is left blank.
                String fileTime = VPUtils.formatTime(VPUtils.atouid(strFileTime) * 1000);
                if(VPUtils.atouid(strFileTime) == 0)
                {
                    fileTime = "";
                }

                if(Index != null)
                {
                    holder.textmainitemIndex.setText(Index);
                }
                else
                {
                    holder.textmainitemIndex.setText("");
                }

                if(Title != null)
                {
                    holder.textmainitemFileTitle.setText(Title);
                }
                else
                {
                    holder.textmainitemFileTitle.setText("无标题");
                }

                if(fileTime != null)
                {
                    holder.textmainitemFileTime.setText(fileTime);
                }
                else
                {
                    holder.textmainitemFileTime.setText("未知");
                }

                // FileState 1 clears the time, hides both icons and shows the waiting text.
                // FileState 2 shows the expired icon for PlayState 3, or the play icon for
                // PlayState 1 or 2, which matches the states playOneFile will play. Any other
                // FileState hides all three indicators.
                if(FileState.compareTo("1") == 0)
                {
                    holder.textmainitemFileTime.setText("");

                    holder.imgPlay.setVisibility(View.GONE);
                    holder.imgExpired.setVisibility(View.GONE);
                    holder.textWaitupdate.setVisibility(View.VISIBLE);
                }
                else if(FileState.compareTo("2") == 0)
                {
                    if(PlayState.compareTo("3") == 0)
                    {
                        holder.imgPlay.setVisibility(View.GONE);
                        holder.imgExpired.setVisibility(View.VISIBLE);
                        holder.textWaitupdate.setVisibility(View.GONE);
                    }
                    else if(PlayState.compareTo("1") == 0 || PlayState.compareTo("2") == 0)
                    {
                        holder.imgPlay.setVisibility(View.VISIBLE);
                        holder.imgExpired.setVisibility(View.GONE);
                        holder.textWaitupdate.setVisibility(View.GONE);
                    }


                }
                else
                {
                    holder.imgPlay.setVisibility(View.GONE);
                    holder.imgExpired.setVisibility(View.GONE);
                    holder.textWaitupdate.setVisibility(View.GONE);
                }
            }

            return rowView;
        }

        /**
         * Calls BaseAdapter.notifyDataSetChanged so attached list views redraw.
         */
        public void onNotifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }


        /**
         * Holds the given list reference itself and redraws at once.
         */
        public void setDataListMap(List<Map<String, Object>> MapItems)
        {
            m_MapItems = MapItems;

            onNotifyDataSetChanged();
        }

        public List<Map<String, Object>> getDataListMap()
        {
            return m_MapItems;
        }


        /**
         * View holder stored in each inflated row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        public final class  ListItemView
        {
            public RelativeLayout itemCourseInfoLayout;
            public RelativeLayout itemMainLayout;
            public RelativeLayout itemBottomLayout;

            public TextView textCourseTitle;

            public TextView texttotalnum;
            public TextView textsubject;
            public TextView textteacher;

            public TextView textmainitemIndex;
            public TextView textmainitemFileTitle;
            public TextView textmainitemFileTime;

            public ImageView imgPlay;
            public ImageView imgExpired;

            public TextView textWaitupdate;

            public RelativeLayout itemSplitLine;

            public TextView textBottom;
        }
    }

    /**
     * Hides the list and shows the tip view with the given text and type; it does nothing before
     * initOnCreate has run. The list stays hidden until refreshListActivity makes it visible
     * again.
     */
    public void showErrorView(String strErrorInfo, NoClassTipView.TypeEnum nType)
    {
        if(m_NoClassTipView == null)
        {
            return;
        }
        if(m_ReplayFileListView != null)
        {
            m_ReplayFileListView.setVisibility(View.GONE);
        }
        m_NoClassTipView.setTipText(strErrorInfo, true);
        m_NoClassTipView.setTipType(nType);
        m_NoClassTipView.showTipWindow();
    }

}
