/*
 * Drives the replay-course screen. It reads the course list held by the VPWebLoginMgr singleton,
 * shows either that list or a NoClassTipView placeholder, and opens a file-list activity for a
 * tapped course. initOnCreate must run first, because it stores the root view and the activity and
 * builds the tip view. refreshListActivity then wires the list view once and picks one of three
 * adapters by device type: phone rows, pad rows holding two courses, or a two-column TV grid. All
 * adapters read string-keyed maps ("CourseID", "CourseName", "ItemType", "Next_Page"), bind course
 * cards through initViewHolder and fillViewHolderFromAdapterData, and ask VPWebLoginMgr for the
 * next page while binding the end of the list. One click-time field is shared by every click path,
 * so taps that come too close together open only one activity.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class ReplayCourseListViewController {
    private View m_View = null;
    private Activity m_Context = null;
    /**
     * Course maps last read from VPWebLoginMgr. Every refreshListActivity call reassigns this
     * field, and the list click handler indexes it. Each adapter, however, keeps the list
     * reference it was given when it was constructed.
     */
    List<Map<String, Object>> m_ReplayCourseAdapterList = null;
    /**
     * Created on the first refreshListActivity call and null until then; showErrorView checks for
     * that null.
     */
    private AbsListView m_ReplayCourseListView;
    /**
     * Built once, on the first refreshListActivity call, according to the device type; null before
     * that.
     */
    private BaseAdapter m_replayCourseAdapter = null;
    /**
     * Time of the last accepted course click, taken from VPUtils.timeGetTime(); 0 means no click
     * has been accepted yet. The list item handler and the per-card pad handler both read and
     * write it, so the two paths are debounced together.
     */
    private int m_nReplayCourseListViewClickTime = 0;
    /**
     * Placeholder shown instead of the list when there are no courses or when an error occurs. It
     * is created in initOnCreate, so every later method depends on that call.
     */
    private NoClassTipView m_NoClassTipView = null;

    /**
     * Must be called before refreshListActivity or showErrorView. It stores the root view used for
     * every findViewById lookup and the activity used to inflate cards and start activities. It
     * also builds the tip view inside the replayCourseNoneListView_Container group.
     */
    public void initOnCreate(View rootView, Activity context) {
        m_View = rootView;
        m_Context = context;

        m_NoClassTipView = new NoClassTipView(context, (ViewGroup) m_View.findViewById(R.id.replayCourseNoneListView_Container));
        m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryButtonClicked();
            }
        });
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onNewIntent() {

    }

    /**
     * Tapping the tip view resets the request state of VPWebLoginMgr and asks again for both the
     * meeting list and the replay course list. This method itself does not redraw anything.
     */
    private void onRetryButtonClicked() {
        VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
        webLoginMgr.resetRequest();
        webLoginMgr.requestMeetingListAndReplayCourseListInfo();
    }


    /**
     * Null until refreshListActivity has run once.
     */
    public BaseAdapter getAdapter() {
        return m_replayCourseAdapter;
    }

    /**
     * Does nothing before the first refreshListActivity call creates the adapter.
     */
    public void onNotifyDataSetChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the screen from the data in VPWebLoginMgr. It toggles between the list and the
     * placeholder, creates the list listeners and the adapter on the first call only, and then
     * notifies the adapter so rows rebind. Later calls reuse the first adapter, which still reads
     * the list object it was handed at creation.
     */
    public void refreshListActivity() {
        VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();

        if (webLoginMgr != null) {
            // get data of adapter from global data.
            m_ReplayCourseAdapterList = webLoginMgr.getReplayCourseDataList();
            // Looked up directly because m_ReplayCourseListView is still null on the first call.
            AbsListView replayCourseListView = (AbsListView) m_View.findViewById(R.id.replayCourseListView);
            // m_bHaveReplayCourse alone decides between the list and the placeholder. The
            // placeholder is switched back to the no-content type and text each time, replacing
            // any earlier error tip.
            if (webLoginMgr.m_bHaveReplayCourse) {
                replayCourseListView.setVisibility(View.VISIBLE);
                m_NoClassTipView.hideTipWindow();
            } else {
                replayCourseListView.setVisibility(View.GONE);
                m_NoClassTipView.setTipText("最近没课，听听音乐休息休息吧~");
                m_NoClassTipView.setTipType(NoClassTipView.TypeEnum.NoContent);
                m_NoClassTipView.showTipWindow();
            }
        }
        // Listeners are attached only while the field is still null, that is, on the first call.
        if (m_ReplayCourseListView == null) {
            // create m_ReplayCourseListView
            m_ReplayCourseListView = (AbsListView) m_View.findViewById(R.id.replayCourseListView);
            m_ReplayCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // Debounce: a click less than 1000 timeGetTime units after the last accepted
                    // one is dropped. For example, if a click was accepted at 5000, a tap at 5600
                    // gives 600 and is ignored, while a tap at 6200 gives 1200 and is accepted.
                    // The 0 check lets the very first click through.
                    if (m_nReplayCourseListViewClickTime != 0 &&
                            VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000) {
                        return;                                 // ignore the event.
                    }
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();

                    // id comes from the adapter's getItemId. The phone and TV adapters return the
                    // data-list position there, so id indexes m_ReplayCourseAdapterList directly.
                    // A map without a CourseID opens nothing.
                    Map<String, Object> map = m_ReplayCourseAdapterList.get((int) id);
                    String CourseID = (String) map.get("CourseID");

                    if (CourseID != null) {
                        showCourseFileList(CourseID);
                    }


                }
            });

            // On TV the list view must be a GridView, because it is cast to one below. The two
            // columns match the TV adapter's spacing rules. The key listener returns false, so key
            // events keep their default handling.
            if (VPUtils.isTVDevice()) {
                m_ReplayCourseListView.setFocusable(true);
                m_ReplayCourseListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                m_ReplayCourseListView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        return false;
                    }
                });
                GridView gridView = (GridView) m_ReplayCourseListView;
                gridView.setNumColumns(2);
            }
        }
        // Adapter choice: pad and TV gives the grid adapter with one card per cell; pad only gives
        // the HD adapter with two courses per row; anything else gives the phone adapter with one
        // course per row.
        if (m_replayCourseAdapter == null) {
            // create m_replayCourseAdapter
            if (VPUtils.isPadDevice()) {
                if (VPUtils.isTVDevice()) {
                    m_replayCourseAdapter = new ReplayCourseListAdapterTV(m_Context, m_ReplayCourseAdapterList);
                } else {
                    m_replayCourseAdapter = new ReplayCourseListAdapterHD(m_Context, m_ReplayCourseAdapterList);
                }
            } else {
                m_replayCourseAdapter = new ReplayCourseListAdapter(m_Context, m_ReplayCourseAdapterList);
            }
            m_ReplayCourseListView.setAdapter(m_replayCourseAdapter);

            // Pull-to-refresh is wired only when the layout actually uses a PullToRefreshListView.
            if (m_ReplayCourseListView instanceof PullToRefreshListView) {
                ((PullToRefreshListView) m_ReplayCourseListView).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {

                                try {
                                    VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
                                    // Requests page 1, so a pull restarts the list from its first
                                    // page.
                                    final int nRequestBeforeTime = 1;
                                    webLoginMgr.requestReplayCourseListInfo(nRequestBeforeTime);

                                    // Runs on the AsyncTask background thread. The fixed 4000 ms
                                    // pause keeps the refresh header showing at least that long.
                                    // onPostExecute runs after the pause whatever the request did,
                                    // and an exception is only printed.
                                    Thread.sleep(4000);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Runs back on the UI thread: it rebinds the rows and closes the
                                // refresh header. The cast holds because this listener is attached
                                // only when the view is a PullToRefreshListView.
                                m_replayCourseAdapter.notifyDataSetChanged();
                                ((PullToRefreshListView) m_ReplayCourseListView).onRefreshComplete();
                            }
                        }.execute();
                    }
                });
            }

        }

        // Runs on every call, including the first, so rows rebind to the current data.
        m_replayCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the course's file-list activity with the id as the "CourseID" extra, choosing the HD
     * activity on pads. It always returns true.
     */
    protected boolean showCourseFileList(String courseID) {
        VPLog.logI("CourseID=%s.", courseID);

        Intent intent = new Intent();
        intent.putExtra("CourseID", courseID);

        if (VPUtils.isPadDevice()) {
            intent.setClass(m_Context, ReplayFileListActivityHD.class);
        } else {
            intent.setClass(m_Context, ReplayFileListActivity.class);
        }
        m_Context.startActivity(intent);

        return true;
    }

    /**
     * Replaces the list with an error tip. It does nothing before initOnCreate, and it leaves the
     * list's visibility alone if refreshListActivity has not created the list view yet. The next
     * refreshListActivity call shows the list again when courses exist.
     */
    public void showErrorView(String strErrorTip, NoClassTipView.TypeEnum errorType) {
        if (m_NoClassTipView == null) {
            return;
        }

        if (m_ReplayCourseListView != null) {
            m_ReplayCourseListView.setVisibility(View.GONE);
        }

        m_NoClassTipView.setTipText(strErrorTip, true);
        m_NoClassTipView.setTipType(errorType);
        m_NoClassTipView.showTipWindow();
    }

    /**
     * Caches the child views of one replaycourse_list_style card so that recycled rows skip
     * findViewById. It is stored as the card's tag (phone, TV) or inside a ListRowHolder (pad).
     */
    public final class ListItemViewHolder {
        public RelativeLayout gointoCourse;
        public RelativeLayout blankTopLayout;
        public RelativeLayout blankBottomLayout;
        public RelativeLayout itemMainLayout;
        public RelativeLayout itemBottomLayout;
        public TextView textBottom;
        public TextView replayCourseTitle;
        public TextView text_noupdate;
        public LinearLayout layout_updateto;
        public TextView text_updateto;
        public LinearLayout layout_totalnum;
        public TextView text_totalnum;
        public TextView gointoCourseText;
    }


    /**
     * Fills the holder from a freshly inflated card and applies device sizing once per inflation,
     * so recycled views keep that sizing. On pads the card background is set: vp_bg4 when the
     * device is also a TV, and 0 (transparent) otherwise. The TV background therefore applies only
     * when isPadDevice is true as well.
     */
    void initViewHolder(ViewGroup layoutMain, ListItemViewHolder holder) {
        holder.blankTopLayout = (RelativeLayout) layoutMain.findViewById(R.id.blank_Top_Layout);
        holder.blankBottomLayout = (RelativeLayout) layoutMain.findViewById(R.id.blank_Bottom_Layout);
        holder.itemMainLayout = (RelativeLayout) layoutMain.findViewById(R.id.item_Main_Layout);
        holder.itemBottomLayout = (RelativeLayout) layoutMain.findViewById(R.id.item_Bottom_Layout);

        holder.textBottom = (TextView) layoutMain.findViewById(R.id.text_Bottom);
        holder.replayCourseTitle = (TextView) layoutMain.findViewById(R.id.replayCourseTitle);
        holder.text_noupdate = (TextView) layoutMain.findViewById(R.id.text_noupdate);
        holder.layout_updateto = (LinearLayout) layoutMain.findViewById(R.id.layout_updateto);
        holder.text_updateto = (TextView) layoutMain.findViewById(R.id.text_updateto);
        holder.layout_totalnum = (LinearLayout) layoutMain.findViewById(R.id.layout_totalnum);
        holder.text_totalnum = (TextView) layoutMain.findViewById(R.id.text_totalnum);
        holder.gointoCourse = (RelativeLayout) layoutMain.findViewById(R.id.gointocourse);
        holder.gointoCourseText = (TextView) layoutMain.findViewById(R.id.jigou);

        if (VPUtils.isPadDevice()) {
            if (VPUtils.isTVDevice()) {
                layoutMain.findViewById(R.id.replayCourseListItem).setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
            } else {
                layoutMain.findViewById(R.id.replayCourseListItem).setBackgroundColor(0);
            }
            // 调整item相关大小
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemMainLayout.getLayoutParams();
            params.height = (int) VPUtils.dip2px(119);
            params.leftMargin = 0;
            params.rightMargin = 0;
            holder.itemMainLayout.setLayoutParams(params);
        }

        if (VPUtils.isTVDevice()) {
            // On TV the top spacer shrinks to 18 dip; it is shown only for the first grid row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.blankTopLayout.getLayoutParams();
            params.height = (int) VPUtils.dip2px(18);
            holder.blankTopLayout.setLayoutParams(params);
        }
    }


    /**
     * Binds one course map to a card. It first resets the bottom bar, the main area and both
     * spacers, setting the spacers to GONE, so a caller that wants a spacer visible must set it
     * after this call. The title falls back to a fixed text when CourseName is missing. TotalNum
     * and UpdateTo become 0 when they are absent or not numeric.
     */
    void fillViewHolderFromAdapterData(final Map<String, Object> itemMap, ListItemViewHolder holder) {
        String CourseName = (String) itemMap.get("CourseName");
        String TotalNum = (String) itemMap.get("TotalNum");
        String UpdateTo = (String) itemMap.get("UpdateTo");

        holder.itemBottomLayout.setVisibility(View.GONE);
        holder.itemMainLayout.setVisibility(View.VISIBLE);
        holder.blankTopLayout.setVisibility(View.GONE);
        holder.blankBottomLayout.setVisibility(View.GONE);

        if (CourseName != null) {
            holder.replayCourseTitle.setText(CourseName);
        } else {
            holder.replayCourseTitle.setText("无标题");
        }

        Integer nTotalNum = 0;
        Integer nUpdateTo = 0;
        if (TotalNum != null) {
            try {
                nTotalNum = Integer.parseInt(TotalNum);
            } catch (NumberFormatException e) {
            }
        }
        if (UpdateTo != null) {
            try {
                nUpdateTo = Integer.parseInt(UpdateTo);
            } catch (NumberFormatException e) {
            }
        }

        String strTextUpdateTo = "";
        String strTextTotalNum = "";
        String strNoUpdate = "未更新";

        // Label cases, with t = total and u = updated-to. t=0 and u=0: only the not-updated label.
        // t>0 and u=0: total plus not-updated. u≠0 and u<t: both counts, so TotalNum "20" with
        // UpdateTo "5" gives the update-to-5 and total-20 labels. u=t: total only. Anything else,
        // such as u>t or t≤0 with u≠0: nothing. Labels use the raw strings, so "05" is shown as
        // 05.
        if (nTotalNum == 0 && nUpdateTo == 0) {
            // 没有更新至和共课时
        } else if (nTotalNum > 0 && nUpdateTo == 0) {
            // 显示共课时和未更新
            strTextTotalNum = "共" + TotalNum + "课时";
        } else if (nTotalNum > 0 && nUpdateTo < nTotalNum) {
            // 显示更新至和共课时
            strTextUpdateTo = "更新至第" + UpdateTo + "课时";
            strTextTotalNum = "共" + TotalNum + "课时";
            strNoUpdate = "";
        } else if (nTotalNum > 0 && nUpdateTo.equals(nTotalNum)) {
            // 已全部更新，只显示共课时
            strTextTotalNum = "共" + TotalNum + "课时";
            strNoUpdate = "";
        } else {
            strNoUpdate = "";
        }

        // An empty string means hide. Each container is shown only when it has text and is hidden
        // otherwise, so a recycled card never keeps an old label.
        if (!strTextUpdateTo.isEmpty()) {
            holder.layout_updateto.setVisibility(View.VISIBLE);
            holder.text_updateto.setText(strTextUpdateTo);
        } else {
            holder.layout_updateto.setVisibility(View.GONE);
        }

        if (!strTextTotalNum.isEmpty()) {
            holder.layout_totalnum.setVisibility(View.VISIBLE);
            holder.text_totalnum.setText(strTextTotalNum);
        } else {
            holder.layout_totalnum.setVisibility(View.GONE);
        }

        if (!strNoUpdate.isEmpty()) {
            holder.text_noupdate.setVisibility(View.VISIBLE);
            holder.text_noupdate.setText(strNoUpdate);
        } else {
            holder.text_noupdate.setVisibility(View.GONE);
        }

        /* 添加点击事件(pad设备) */
        if (VPUtils.isPadDevice() && !(VPUtils.isTVDevice())) {
            holder.itemMainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (m_nReplayCourseListViewClickTime != 0 &&
                            VPUtils.timeGetTime() - m_nReplayCourseListViewClickTime < 1000) {
                        return;                                 // ignore the event.
                    }
                    m_nReplayCourseListViewClickTime = VPUtils.timeGetTime();

                    String CourseID = (String) itemMap.get("CourseID");

                    if (CourseID != null) {
                        showCourseFileList(CourseID);
                    }
                }
            });
        }
    }


    /**
     * Phone adapter: one row per map, including the trailing entry whose ItemType is a footer
     * marker. getItemId returns the position, which the list click handler uses as the data index.
     */
    public final class ReplayCourseListAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer;        //视图容器
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;

        public ReplayCourseListAdapter(Context context, List<Map<String, Object>> MapItems) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = MapItems;
        }

        public int getCount() {
            return m_MapItems.size();
        }

        public Object getItem(int position) {
            return m_MapItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemViewHolder holder;
            View layoutMain;

            // Inflates a card only when no recycled view is passed in; a recycled view carries its
            // holder in its tag.
            if (convertView == null) {
                holder = new ListItemViewHolder();

                ViewGroup layoutGroup = (ViewGroup) m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                layoutMain = layoutGroup;

                initViewHolder(layoutGroup, holder);

                layoutMain.setTag(holder);
            } else {
                layoutMain = convertView;
                holder = (ListItemViewHolder) layoutMain.getTag();
            }

            final Map<String, Object> itemMap = m_MapItems.get(position);    //获取数据项


            // ItemType picks the row form: footer text for "NoMorePage" and "LoadNextPage", a
            // course card for "NormalItem". Any other value leaves a recycled view unchanged.
            String ItemType = (String) itemMap.get("ItemType");

            if (ItemType.compareTo("NoMorePage") == 0) {
                holder.blankTopLayout.setVisibility(View.GONE);
                holder.blankBottomLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.VISIBLE);
                holder.textBottom.setVisibility(View.VISIBLE);
                holder.textBottom.setText("没有更多了");
            } else if (ItemType.compareTo("LoadNextPage") == 0) {
                holder.blankTopLayout.setVisibility(View.GONE);
                holder.blankBottomLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.GONE);
                holder.itemBottomLayout.setVisibility(View.VISIBLE);
                holder.textBottom.setVisibility(View.VISIBLE);
                holder.textBottom.setText("正在加载下一页");
                // Binding the loading footer issues the next-page request, using Next_Page
                // converted by VPUtils.atouid. The request is sent each time this row is bound.
                int nNextPageNumber = VPUtils.atouid((String) itemMap.get("Next_Page"));
                VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
                webLoginMgr.requestReplayCourseListInfo(nNextPageNumber);
            } else if (ItemType.compareTo("NormalItem") == 0) {
                holder.itemBottomLayout.setVisibility(View.GONE);
                holder.itemMainLayout.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.blankTopLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.blankTopLayout.setVisibility(View.GONE);
                }
                // size - 2 is the last course, the entry just before the footer map.
                if (position == m_MapItems.size() - 2) {
                    holder.blankBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.blankBottomLayout.setVisibility(View.GONE);
                }
                fillViewHolderFromAdapterData(itemMap, holder);
            }


            return layoutMain;
        }
    }


    /**
     * Pad adapter: each row holds up to two courses side by side, plus a hidden full-width card
     * used as the footer. Map i goes to row i / 2, on the left when i is even and on the right
     * when it is odd. The last map is the footer marker, and it drives the last row.
     */
    public final class ReplayCourseListAdapterHD extends BaseAdapter {
        private List<Map<String, Object>> m_MapItems;
        private LayoutInflater m_listContainer;        //视图容器
        private Context m_context;

        public ReplayCourseListAdapterHD(Context context, List<Map<String, Object>> MapItems) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = MapItems;
        }

        public int getCount() {
            // Rows = ceil(courses / 2) + 1 footer row, where courses = size - 1. With size 6 there
            // are 5 courses, 5 % 2 = 1, so 2 + 2 = 4 rows: pairs 0-1 and 2-3, item 4 alone, then
            // the footer. With size 5 there are 4 courses and 2 + 1 = 3 rows.
            int nCount = m_MapItems.size() - 1;
            if (nCount % 2 > 0) {
                return nCount / 2 + 2;
            }
            return nCount / 2 + 1;
        }

        public Object getItem(int position) {
            // Returns null because a row has no single item; clicks are handled per card instead.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ListRowHolder rowHolder;
            View layoutMain;

            // A new row inflates three cards (left, right, footer) into one RelativeLayout; later
            // binds reuse them through the tag.
            if (convertView == null) {
                rowHolder = new ListRowHolder();

                ListItemViewHolder leftHolder = new ListItemViewHolder();
                rowHolder.leftHolder = leftHolder;
                ViewGroup leftLayoutMain = (ViewGroup) m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.leftItemLayout = (RelativeLayout) leftLayoutMain;
                initViewHolder(leftLayoutMain, leftHolder);

                ListItemViewHolder rightHolder = new ListItemViewHolder();
                rowHolder.rightHolder = rightHolder;
                ViewGroup rightLayoutMain = (ViewGroup) m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.rightItemLayout = (RelativeLayout) rightLayoutMain;
                initViewHolder(rightLayoutMain, rightHolder);

                ListItemViewHolder bottomHolder = new ListItemViewHolder();
                rowHolder.bottomHolder = bottomHolder;
                ViewGroup bottomLayoutMain = (ViewGroup) m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                rowHolder.bottomItemLayout = (RelativeLayout) bottomLayoutMain;
                initViewHolder(bottomLayoutMain, bottomHolder);

                RelativeLayout mainLayout = new RelativeLayout(m_context);
                layoutMain = mainLayout;
                rowHolder.mainLayout = mainLayout;
                // Invisible zero-size view centred in the row. Its id Ref_Center is the anchor
                // that splits the row into a left and a right half.
                RelativeLayout centerRefLayout = new RelativeLayout(m_context);
                rowHolder.centerRefLayout = centerRefLayout;

                mainLayout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg4));
                mainLayout.setFocusable(false);
                mainLayout.addView(leftLayoutMain);
                mainLayout.addView(rightLayoutMain);
                mainLayout.addView(bottomLayoutMain);
                mainLayout.addView(centerRefLayout);

                centerRefLayout.setVisibility(View.INVISIBLE);
                centerRefLayout.setId(R.id.Ref_Center);

                leftLayoutMain.setFocusable(true);
                rightLayoutMain.setFocusable(true);

                RelativeLayout.LayoutParams params;

                // getLayoutParams returns non-null here only because addView above gave each child
                // default RelativeLayout params; moving these lines before addView would break the
                // casts. 0xFFFFFFFF is -1, which means MATCH_PARENT as a width and
                // RelativeLayout.TRUE as a rule value.
                params = (RelativeLayout.LayoutParams) centerRefLayout.getLayoutParams();
                params.width = 0;
                params.height = 0;
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0xFFFFFFFF);

                // The left card spans from the parent's left edge to the centre anchor, with 24
                // dip and 19 dip margins. The right card mirrors it, from the anchor to the right
                // edge, with -7 dip and 50 dip margins.
                params = (RelativeLayout.LayoutParams) leftLayoutMain.getLayoutParams();
                params.width = 0xFFFFFFFF;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0xFFFFFFFF);
                params.addRule(RelativeLayout.LEFT_OF, R.id.Ref_Center);
                params.leftMargin = (int) VPUtils.dip2px(24);
                params.rightMargin = (int) VPUtils.dip2px(19);

                params = (RelativeLayout.LayoutParams) rightLayoutMain.getLayoutParams();
                params.width = 0xFFFFFFFF;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0xFFFFFFFF);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.Ref_Center);
                params.leftMargin = (int) VPUtils.dip2px(-7);
                params.rightMargin = (int) VPUtils.dip2px(50);

                // The footer card has no position rules, so it sits at the row's top left over the
                // other cards. It is made visible only when both of them are GONE.
                params = (RelativeLayout.LayoutParams) bottomLayoutMain.getLayoutParams();
                params.width = 0xFFFFFFFF;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                layoutMain.setTag(rowHolder);
            } else {
                layoutMain = convertView;
                rowHolder = (ListRowHolder) layoutMain.getTag();
            }

            // Top padding of 18 dip on the first row only. Other rows are reset to 0 because views
            // are recycled.
            if (position == 0) {
                rowHolder.mainLayout.setPadding(rowHolder.mainLayout.getPaddingLeft(), (int) VPUtils.dip2px(18), rowHolder.mainLayout.getPaddingRight(), rowHolder.mainLayout.getPaddingBottom());
            } else {
                rowHolder.mainLayout.setPadding(rowHolder.mainLayout.getPaddingLeft(), (int) VPUtils.dip2px(0), rowHolder.mainLayout.getPaddingRight(), rowHolder.mainLayout.getPaddingBottom());
            }

            // Only the last row reads ItemType from the footer map. For every other row ItemType
            // stays "", and the course branch runs.
            String ItemType = "";
            String strNextPage = "";
            if (position == getCount() - 1) {
                Map<String, Object> lastMapItem = m_MapItems.get(m_MapItems.size() - 1);
                ItemType = (String) lastMapItem.get("ItemType");
                strNextPage = (String) lastMapItem.get("Next_Page");
            }

            // The second-to-last row also reads Next_Page, so the course branch below requests the
            // next page one row before the footer comes into view.
            if (position == getCount() - 2) {
                Map<String, Object> lastMapItem = m_MapItems.get(m_MapItems.size() - 1);
                strNextPage = (String) lastMapItem.get("Next_Page");
            }


            if (ItemType.compareTo("NoMorePage") == 0) {
                rowHolder.leftItemLayout.setVisibility(View.GONE);
                rowHolder.rightItemLayout.setVisibility(View.GONE);
                rowHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setText("没有更多了");
            } else if (ItemType.compareTo("LoadNextPage") == 0) {
                rowHolder.leftItemLayout.setVisibility(View.GONE);
                rowHolder.rightItemLayout.setVisibility(View.GONE);
                rowHolder.bottomItemLayout.setVisibility(View.VISIBLE);

                rowHolder.bottomHolder.blankTopLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.blankBottomLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemMainLayout.setVisibility(View.GONE);
                rowHolder.bottomHolder.itemBottomLayout.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setVisibility(View.VISIBLE);
                rowHolder.bottomHolder.textBottom.setText("正在加载下一页");
                // The footer row sends the next-page request again whenever it is bound with the
                // loading marker.
                int nNextPageNumber = VPUtils.atouid(strNextPage);
                VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
                webLoginMgr.requestReplayCourseListInfo(nNextPageNumber);
            } else {
                // strNextPage is non-empty only on the second-to-last row, and there it triggers
                // the early next-page request.
                if (strNextPage != null && !strNextPage.isEmpty()) {
                    int nNextPageNumber = VPUtils.atouid(strNextPage);
                    VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
                    webLoginMgr.requestReplayCourseListInfo(nNextPageNumber);
                }


                // The left card shows map 2 * position. When 2 * position + 2 equals size, the
                // next index is the footer map, so only one course is left. For example, with size
                // 6, row 2 shows map 4 on the left and hides the right card.
                Map<String, Object> itemMap = m_MapItems.get(position * 2);
                fillViewHolderFromAdapterData(itemMap, rowHolder.leftHolder);
                rowHolder.leftItemLayout.setVisibility(View.VISIBLE);

                if (position * 2 + 2 == m_MapItems.size()) {
                    // 此次是第m_MapItems大小的item
                    rowHolder.rightItemLayout.setVisibility(View.GONE);
                } else {
                    itemMap = m_MapItems.get(position * 2 + 1);
                    fillViewHolderFromAdapterData(itemMap, rowHolder.rightHolder);
                    rowHolder.rightItemLayout.setVisibility(View.VISIBLE);
                }

                rowHolder.bottomItemLayout.setVisibility(View.GONE);

            }
            return layoutMain;
        }

        /**
         * Views of one pad row: the row container, the centre anchor, the three card containers
         * and their holders.
         */
        public final class ListRowHolder {
            public RelativeLayout mainLayout;
            public RelativeLayout centerRefLayout;
            public RelativeLayout leftItemLayout;
            public RelativeLayout rightItemLayout;
            public RelativeLayout bottomItemLayout;
            public ListItemViewHolder leftHolder;
            public ListItemViewHolder rightHolder;
            public ListItemViewHolder bottomHolder;
        }
    }

    /**
     * TV adapter: one card per cell of the two-column GridView. getCount leaves out the trailing
     * footer map, so it is never shown. The footer map only decides whether binding the last
     * course fetches another page.
     */
    public final class ReplayCourseListAdapterTV extends BaseAdapter {
        private LayoutInflater m_listContainer;        //视图容器
        private List<Map<String, Object>> m_MapItems;
        private Context m_context;

        public ReplayCourseListAdapterTV(Context context, List<Map<String, Object>> MapItems) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = MapItems;
        }

        public int getCount() {
            return m_MapItems.size() - 1;
        }

        public Object getItem(int position) {
            return m_MapItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemViewHolder holder;
            View layoutMain;

            if (convertView == null) {
                holder = new ListItemViewHolder();

                ViewGroup layoutGroup = (ViewGroup) m_listContainer.inflate(R.layout.replaycourse_list_style, null);
                layoutMain = layoutGroup;

                initViewHolder(layoutGroup, holder);

                layoutMain.setTag(holder);
            } else {
                layoutMain = convertView;
                holder = (ListItemViewHolder) layoutMain.getTag();
            }

            final Map<String, Object> itemMap = m_MapItems.get(position);    //获取数据项
            String ItemType = (String) itemMap.get("ItemType");
            Map<String, Object> lastMapItem = m_MapItems.get(m_MapItems.size() - 1);
            String strLastType = (String) lastMapItem.get("ItemType");
            if (strLastType == null) {
                strLastType = "";
            }

            // The next-page request fires when the last course is bound and the footer map's
            // ItemType is "LoadNextPage"; it uses that map's Next_Page.
            if (position == getCount() - 1 && !(strLastType.compareTo("NoMorePage") == 0)
                    && strLastType.compareTo("LoadNextPage") == 0) {
                // 显示最后一个item，并且可以加载更多
                int nNextPageNumber = VPUtils.atouid((String) lastMapItem.get("Next_Page"));
                VPWebLoginMgr webLoginMgr = VPWebLoginMgr.getInstance();
                webLoginMgr.requestReplayCourseListInfo(nNextPageNumber);
            }

            holder.itemMainLayout.setVisibility(View.VISIBLE);

            fillViewHolderFromAdapterData(itemMap, holder);
            // Spacers are set after fillViewHolderFromAdapterData because that call resets them.
            // Positions 0 and 1 form the first grid row, so both get the top spacer.
            if (position == 0 || position == 1) {
                holder.blankTopLayout.setVisibility(View.VISIBLE);
            } else {
                holder.blankTopLayout.setVisibility(View.GONE);
            }
            // Bottom spacer for the last grid row: the last item, plus the one before it when the
            // count is even and the row is full. With 6 courses that is positions 4 and 5; with 5
            // courses it is only position 4.
            if (position == getCount() - 1 || (position == getCount() - 2 && getCount() % 2 == 0)) {
                holder.blankBottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.blankBottomLayout.setVisibility(View.GONE);
            }


            return layoutMain;
        }
    }


}
