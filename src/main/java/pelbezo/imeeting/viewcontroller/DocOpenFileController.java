/*
 * Shows the meeting's cloud document list, fetches it from the document server, and lets the user
 * open a document from it or cancel one being opened. Init builds the views for the device type
 * and calls doRefresh. doRefresh clears the shown list and starts a background thread running
 * getFileJsonInfoFromNet, which hands a JSONObject back through m_JsonObjectHandler to
 * onReceiveFileJsonInfo on the thread that created the handler. onReceiveFileJsonInfo stores each
 * file in DocManger, keeps its server ID in m_DocOpenFileIDList, sorts the IDs and switches
 * between the list and the no-content panel.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.RoundLayout;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class DocOpenFileController {
    /**
     * Registered with DocManger in initOnCreate; the callback only asks the adapter to redraw, so
     * it must not fire before initview has created m_listAdapter.
     */
    public interface NotifyChangeListener {
        void onNotify();
    }

    private View m_View;
    private CustomActionbar m_actionbar;

    private PullToRefreshListView m_listviewlayout;
    private RelativeLayout m_nocontentlayout;
    private DocOpenFileAdapter m_listAdapter;
    private List<String> m_DocOpenFileIDList; //云端文档列表，按上传时间从新到旧排列（用服务器的文档ID）


    //用于处理doopenfile服务器返回的JSONObject数据的handle，与switch/case相对应
    public static final int HANDLE_JSONOBJECT = 1;

    /**
     * Filled only by initAnim, which only the pad path calls; on phones both stay 0, and the phone
     * branch of doExit never reads them.
     */
    protected int m_activityCloseEnterAnimation;//关闭窗口的进入动画
    protected int m_activityCloseExitAnimation;//关闭窗口的退出动画

    /**
     * Tick of the last accepted item click; 0 means no click yet, so the first click is never
     * throttled.
     */
    private int m_lastListViewItemClickTick;

    public Handler m_JsonObjectHandler;//用来处理网络回来的JsonObject消息
    private Context m_context;



    public DocOpenFileController(Context context)
    {
        m_View = null;
        m_actionbar = null;
        m_DocOpenFileIDList = new ArrayList<String>();
        m_lastListViewItemClickTick = 0;
        m_JsonObjectHandler = null;
        m_context = context;
    }

    /**
     * initForPad or initForPhone must run before the teacher-phone styling, because
     * m_nocontentlayout is only assigned inside initview.
     */
    public void initOnCreate(View View)
    {
        m_View = View;
        if (VPUtils.isPadDevice()) {
            initForPad();
        } else {
            initForPhone();
        }
        if ( iMeetingApp.getInstance().isTeacherPhoneMode() ) {
            m_nocontentlayout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
            ImageView imageView = (ImageView) m_View.findViewById(R.id.docfile_nocontent_image);
            imageView.setBackgroundResource(R.drawable.img_doc_nocontents_t);
            TextView contentTextView = (TextView)m_View.findViewById(R.id.docfile_nocontent_text);
            contentTextView.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
            contentTextView.setTextSize(13f);
            RoundLayout roundLayout = (RoundLayout)m_View.findViewById(R.id.openfile_panel);
            VPUtils.setViewSize(roundLayout, -1f, -1f);
            roundLayout.setRoundLayoutRadius(0f);
        }

        // Registered after initview so that m_listAdapter already exists whenever DocManger
        // reports a change in cloud document info.
        DocManger.getInstance().setNotifyCloudDocInfoChangeListener(new DocOpenFileController.NotifyChangeListener() {
            @Override
            public void onNotify() {
                m_listAdapter.onNotifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the theme's windowAnimationStyle resource, then the close enter and exit animations
     * from that style; a missing attribute gives 0.
     */
    private void initAnim() {
        int openAnim = android.R.attr.windowAnimationStyle;

        TypedArray typedArray = m_context.getTheme().obtainStyledAttributes(new int[]{openAnim});
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = m_context.getTheme().obtainStyledAttributes(resourceId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        m_activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
        m_activityCloseExitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }


    private void initview()
    {
        m_listviewlayout = (PullToRefreshListView)m_View.findViewById(R.id.docfile_list);
        m_nocontentlayout = (RelativeLayout)m_View.findViewById(R.id.docfile_nocontent);
        m_listAdapter = new DocOpenFileAdapter(m_context,m_DocOpenFileIDList, this);//传入服务器文档ID列表
        m_listviewlayout.setAdapter(m_listAdapter);

        // A pull only schedules doRefresh 300 ms later on a Handler bound to the current thread;
        // the spinner is stopped in onReceiveFileJsonInfo through onRefreshComplete.
        m_listviewlayout.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 300);
            }
        });


        m_listAdapter.onNotifyDataSetChanged();
        if ( iMeetingApp.getInstance().isTeacherPhoneMode() ) {
            m_listviewlayout.setToBlackColorMode();
        }
        // Attaches the throttled click handler; it needs m_listviewlayout, so it has to come after
        // the findViewById calls above.
        onItemClickListener();
    }

    private void initForPad()
    {
        ImageView closeBtn = (ImageView) m_View.findViewById(R.id.openfile_closebtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doExit();
            }
        });
        ImageView refreshBtn = (ImageView)m_View.findViewById(R.id.openfile_refreshbtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doRefresh();
            }
        });
        // initAnim runs before any exit, because the pad branch of doExit passes these animation
        // IDs to overridePendingTransition.
        initAnim();
        initview();


        // Before any server reply the ID list is still empty here, so the no-content panel shows
        // until onReceiveFileJsonInfo decides again.
        if(m_DocOpenFileIDList.isEmpty())
        {
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }
        else
        {
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }
        doRefresh();
    }

    private void initForPhone()
    {
        ImageView closeBtn = (ImageView) m_View.findViewById(R.id.openfile_closebtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doExit();
            }
        });
        ImageView refreshBtn = (ImageView)m_View.findViewById(R.id.openfile_refreshbtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doRefresh();
            }
        });
        // Phones hide the bar, so the close and refresh listeners wired just above have no visible
        // button to trigger them.
        m_View.findViewById(R.id.openfile_bar).setVisibility(View.GONE);
        initview();
        if(m_DocOpenFileIDList.isEmpty())
        {
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }
        else
        {
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }
        doRefresh();
    }


    public View getView() {
        return m_View;
    }

    /**
     * On pads it finishes the hosting activity with the theme's close animation, and does so only
     * when the main activity class is MainActivityHD or MainActivityTeacherHD. On phones it acts
     * only for MainActivityTeacher, where it tells the quick-view controller that a new document
     * was picked. Any other combination does nothing.
     */
    public void doExit()
    {
        if (VPUtils.isPadDevice()) {
            if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityHD.class) {
                MainActivityHD mainActivityHD = (MainActivityHD) iMeetingApp.getInstance().m_pMainActivity;
                if (mainActivityHD == null) {
                    return;
                }
                ((Activity) m_context).finish();
                ((Activity) m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
            } else if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacherHD.class) {
                MainActivityTeacherHD mainActivityTeacherHD = (MainActivityTeacherHD) iMeetingApp.getInstance().m_pMainActivity;
                if (mainActivityTeacherHD == null) {
                    return;
                }
                ((Activity) m_context).finish();
                ((Activity) m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
            }
        } else {
            if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacher.class) {
                MainActivityTeacher mainActivityTeacherPhone = (MainActivityTeacher) iMeetingApp.getInstance().m_pMainActivity;
                if (mainActivityTeacherPhone == null) {
                    return;
                }
                DocQuickViewController docQuickViewController = mainActivityTeacherPhone.getDocQuickViewController();
                if ( docQuickViewController != null ) {
                    docQuickViewController.onOpenNewDocSelected();
                }
            }
        }
    }

    /**
     * The handler is created once, on the first refresh, and is bound to the Looper of the calling
     * thread, so replies are handled on that thread. Repeated refreshes reuse it and each start a
     * new fetch thread.
     */
    public void doRefresh()
    {
        //先向服务器请求文档列表
        if (m_JsonObjectHandler == null) {
            m_JsonObjectHandler = new Handler() {

                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HANDLE_JSONOBJECT:
                            JSONObject fileJsonInfo = (JSONObject) msg.obj;
                            onReceiveFileJsonInfo(fileJsonInfo);
                            break;
                    }
                }
            };
        }

        new Thread() {
            public void run() {

                getFileJsonInfoFromNet();

            }
        }.start();

        //刷新的时候，清除列表
        m_DocOpenFileIDList.clear();
        // Besides clearing the IDs, it resets the cloud document status in DocManger before
        // redrawing, so the list empties at once until the server replies.
        DocManger.getInstance().updateCloudDocFileInfoMapDocStatus("", 0);
        m_listAdapter.onNotifyDataSetChanged();
    }


    /**
     * Runs on the background thread started by doRefresh. Every path sends exactly one
     * HANDLE_JSONOBJECT message: the parsed reply, or an empty JSONObject when the URL is unset,
     * the request fails or the body is not valid JSON.
     */
    public void getFileJsonInfoFromNet()
    {
        String docUrl = GlobalSetting.getInstance().m_strDocURL;
        if ( docUrl == null || docUrl.isEmpty() ) {
            m_JsonObjectHandler.obtainMessage(HANDLE_JSONOBJECT, new JSONObject()).sendToTarget();
            return;
        }

        // sn fills the recentcount parameter and is fixed at 0; dwTime is the web server time in
        // whole seconds.
        int sn = 0;
        int dwTime = (int)(MeetingMgr.getInstance().getWebServerTime().getTime() / 1000);

        // The signed string joins type, meeting ID, sn and time with a fixed suffix. For meeting
        // 1234 at time 1700000000 it becomes "3123401700000000" plus the suffix, and its lowercase
        // MD5 is sent as key.
        String strMD5= String.format("%d%d%d%dSIGN_SALT_PLACEHOLDER",
                3,
                MeetingMgr.getInstance().meetingID(),
                sn,
                dwTime);
        String strKey = MD5.stringMD5(strMD5);
        strKey = strKey.toLowerCase();
        // The query is appended straight onto m_strDocURL, so that setting must already end with
        // the character that starts or continues a query string.
        String url = String.format("%stype=%d&cid=%d&recentcount=%d&time=%d&key=%s",
                docUrl,
                3,
                MeetingMgr.getInstance().meetingID(),
                sn,
                dwTime,
                strKey);

        Integer[] len = {0};
        ByteBuffer[] detail = new ByteBuffer[1];
        if (VPUtils.getHTTPContent(url,len,detail)) {
            // The reply body is decoded as GBK before JSON parsing.
            String json = new String(detail[0].array(), Charset.forName("GBK"));

            try
            {
                JSONObject jsonObject = new JSONObject(json);
                Message message = new Message();
                message.what = HANDLE_JSONOBJECT;//用于区分这个消息在handle中做什么
                message.obj = jsonObject;
                m_JsonObjectHandler.sendMessage(message);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                m_JsonObjectHandler.obtainMessage(HANDLE_JSONOBJECT, new JSONObject()).sendToTarget();
            }
        } else {
            m_JsonObjectHandler.obtainMessage(HANDLE_JSONOBJECT, new JSONObject()).sendToTarget();
        }
        return;
    }

    public boolean isEmptyCloudDocList()
    {
        return (m_DocOpenFileIDList.size() == 0);
    }

    /**
     * An empty JSONObject, as sent on any fetch failure, throws at the first getString; the catch
     * leaves the list as doRefresh cleared it, so the no-content panel is shown. An exception
     * partway through the loop keeps the files added so far.
     */
    public void onReceiveFileJsonInfo(JSONObject jsonObject)
    {
        try
        {
            // errcode and totalnum are read but not used further; their only effect is that a
            // missing key throws before the list is touched.
            String errorString = jsonObject.getString("errcode");
            String totalNum = jsonObject.getString("totalnum");
            JSONArray fileJSONArray = jsonObject.getJSONArray("filearray");
            int docSum = fileJSONArray.length();//得到文档列表总数

            //同步前先清除本地列表
            m_DocOpenFileIDList.clear();

            for (int i = 0; i < docSum; i++)
            {
                JSONObject oj = fileJSONArray.getJSONObject(i);//得到文档列表数组中第i个文档

                String fileLength = oj.getString("filelength");
                String fileid = oj.getString("fileid");
                String filepath = oj.getString("filepath");
                String uploadtime = oj.getString("uploadtime");


                String fileName = getDocNameFromURL(filepath);
                String fileExt = getDocExtFromURL(filepath);
                String fileType = getDocTypeByFileExt(fileExt);

                DocManger.DocOpenFileInfo docOpenFileInfo = new DocManger.DocOpenFileInfo();
                // A file length that is not a valid integer is stored as 0 instead of skipping the
                // file.
                int len = 0;
                try {
                    len = Integer.valueOf(fileLength);
                } catch ( Exception e) {

                }
                docOpenFileInfo.m_dwDocLength = len;
                docOpenFileInfo.m_strDocURL = filepath;
                docOpenFileInfo.m_strDocDBID = fileid;
                docOpenFileInfo.m_strDocGUID = "";//文档GUID默认置空
                docOpenFileInfo.m_strDocName = fileName;
                docOpenFileInfo.m_strDocExt = fileExt;
                docOpenFileInfo.m_strDocDateTime = uploadtime;
                docOpenFileInfo.m_dwLastResponse = 0;

                //更新同步数据
                DocManger.getInstance().updateCloudDocFileInfoMap(docOpenFileInfo);//获取所有文档信息，并更新到Map中

                m_DocOpenFileIDList.add(fileid);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }


        //降序排列
        SortComparator comparator = new SortComparator();
        // Sorting happens after every record is in DocManger, because the comparator reads each
        // upload time back from there by ID.
        Collections.sort(m_DocOpenFileIDList,comparator);


        //更新列表
        m_listAdapter.onNotifyDataSetChanged();
        m_listviewlayout.onRefreshComplete();
        //根据情况显示
        if(m_DocOpenFileIDList.isEmpty())
        {
            m_nocontentlayout.setVisibility(View.VISIBLE);
            m_listviewlayout.setVisibility(View.GONE);
        }
        else
        {
            m_nocontentlayout.setVisibility(View.GONE);
            m_listviewlayout.setVisibility(View.VISIBLE);
        }

        // 从服务器同步打开列表之后，需要查询文档的在服务器上打开状态
        DocManger.getInstance().queryServerDocStatus();
    }

    /**
     * Orders server document IDs by their stored upload time, newest first. For A uploaded later
     * than B, compare(A, B) returns B.compareTo(A), which is negative, so A comes first.
     */
    class SortComparator implements Comparator {
        public int compare(Object fileid1, Object fileid2) {
            // 降序排列

            String filetime1 = "";
            String filetime2 = "";
            DocManger.DocOpenFileInfo fileInfo1  = DocManger.getInstance().getDocFileInfoByDocDBID((String)fileid1);
            if ( fileInfo1 != null ) {
                filetime1 = fileInfo1.m_strDocDateTime;
            }

            DocManger.DocOpenFileInfo fileInfo2  = DocManger.getInstance().getDocFileInfoByDocDBID((String)fileid2);
            if ( fileInfo2 != null ) {
                filetime2 = fileInfo2.m_strDocDateTime;
            }


            Date date1 = null;
            Date date2 = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                date1 = sdf.parse(filetime1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                date2 = sdf.parse(filetime2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A file with no record or a time not in "yyyy-MM-dd HH:mm:ss" form counts as epoch 0
            // and so sinks to the end; two such files compare equal.
            if ( date1 == null ) {
                date1 = new Date();
                date1.setTime(0);
            }

            if (date2 == null) {
                date2 = new Date();
                date2.setTime(0);
            }

            //降序
            int nret = date2.compareTo(date1);
            return nret;

        }
    }



    private void onItemClickListener()
    {
        m_listviewlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                //防止过快点击导致重复清理和打开
                int cutick = VPUtils.getTickCount();
                // Clicks less than 1000 ticks after the last accepted one are dropped without
                // updating the tick. With an accepted click at 5000, one at 5600 is ignored and
                // one at 6100 is taken.
                if (m_lastListViewItemClickTick != 0 && cutick - m_lastListViewItemClickTick < 1000) {
                    return;
                }
                m_lastListViewItemClickTick = cutick;


                // The adapter's row id (arg3), not arg2, is used as the index into
                // m_DocOpenFileIDList.
                onListViewItemClick((int)arg3);
                m_listAdapter.onNotifyDataSetChanged();
            }
        });
    }

    public void onListViewItemClick(int position)
    {
        // Already open documents plus those still being opened from the cloud count toward
        // MAX_DOC_COUNT; at the cap a tip is shown and the list stays open.
        if ( (DocManger.getInstance().getDocCount()+DocManger.getInstance().getDocOpenFileOpeningFromCloudCount()) >= DocManger.MAX_DOC_COUNT) {
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        String docIDString = m_DocOpenFileIDList.get(position); // 得到服务器的文档ID

        DocManger.getInstance().openDocFileFromCloud(docIDString);
        // doExit runs right after the open request, so on pads the activity finishes without
        // waiting for the document to load.
        doExit(); // 打开以后自动退出列表
    }

    public void onListViewItemCloseButtonClick(int position) {
        String docIDString = m_DocOpenFileIDList.get(position); // 得到服务器的文档ID
        // Cancels by server ID with true as the second argument; unlike an open, the list is left
        // on screen.
        DocManger.getInstance().cancelOpenDocFileFromCloud(docIDString,true);
        return;
    }



    //获得文档名字
    public String getDocNameFromURL(String url)//name: 文档名字，不含后缀名；如：doc.doc  name: doc
    {
        // Falls back to the whole input when there is neither a slash nor a dot.
        String docName = url;
        int namePosition = url.lastIndexOf("/");
        //去除路径
        if (namePosition != (-1))
        {
            docName = url.substring(namePosition + 1);
            url = docName;
        }
        //去后缀名
        int point = url.lastIndexOf(".");
        if (point != (-1))
        {
            docName = url.substring(0, point);
        }
        return docName;
    }

    //获得文档后缀名
    public String getDocExtFromURL(String url)
    {
        // Returns an empty string when the last path segment has no dot. For example,
        // "a/report.v2.docx" gives "docx" and "a/README" gives "".
        String fileext = "";
        int namePosition = url.lastIndexOf("/");
        //去除路径
        if (namePosition != (-1))
        {
            url = url.substring(namePosition + 1);
        }

        //获得后缀名
        int point = url.lastIndexOf(".");//扩展名
        if (point != (-1))
        {
            fileext = url.substring(point + 1);
        }

        return fileext;
    }


    /**
     * Matching ignores case, so "PNG" and "png" both give DocType_PIC; an empty or unlisted
     * extension gives DocType_UNKNOWN.
     */
    String getDocTypeByFileExt(String fileExt) {
        String docType = "DocType_UNKNOWN";
        if ( fileExt.equalsIgnoreCase("doc") || fileExt.equalsIgnoreCase("docx") ) {
            docType = "DocType_WORD";
        } else if ( fileExt.equalsIgnoreCase("ppt") || fileExt.equalsIgnoreCase("pptx") ) {
            docType = "DocType_PPT";
        } else if ( fileExt.equalsIgnoreCase("xls") || fileExt.equalsIgnoreCase("xlsx") ) {
            docType = "DocType_EXCEL";
        } else if ( fileExt.equalsIgnoreCase("pdf") ) {
            docType = "DocType_PDF";
        } else if ( fileExt.equalsIgnoreCase("und") ) {
            docType = "DocType_UND";
        } else if ( fileExt.equalsIgnoreCase("jpg") ) {
            docType = "DocType_PIC";
        } else if ( fileExt.equalsIgnoreCase("png") ) {
            docType = "DocType_PIC";
        } else if ( fileExt.equalsIgnoreCase("bmp") ) {
            docType = "DocType_PIC";
        } else if ( fileExt.equalsIgnoreCase("gif") ) {
            docType = "DocType_PIC";
        }
        return docType;
    }
}
