/*
 * Full-screen swipeable viewer for a list of image paths, opened on the path passed in the intent.
 * The "ImageList" and "FilePath" extras fill m_ImagePathList and choose the starting page.
 * ViewPagerAdapter loads each page as a bitmap; a page that fails to load shows an error or
 * loading icon and asks the server for the file, and updateImage later rebuilds that page. A
 * single tap closes the viewer, and a long press opens a save/cancel panel that copies the current
 * image to the image save directory under a timestamped name. The m_bTouchPic flag is shared by
 * the exit, show and hide paths to ignore touches while the panel is animating, and tablets get a
 * centred scaling panel while phones get a bottom sliding one.
 */
package pelbezo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class TouchImageViewActivity extends BaseActivity implements TouchImageView.OnImageTouchListener {

    /**
     * This label is also the value compared in the item click listener, so changing it changes
     * both the visible text and the save action.
     */
    private final String PANEL_SAVEPIC = "保存图片";
    private final String PANEL_CANCEL = "取消";
    private final int PANEL_HEIGHT = 105;    //提示框总高度，单位为：DIP
    private final int ANIM_RUNTIME = 250;    //界面出场效果总时长，单位为：MS
    private final int ANIM_RUNTIME_PAD = 200;    //平板：界面出场效果总时长，单位为：MS
    /**
     * Prefix for saved copies, followed by a yyyyMMddHHmmss timestamp and the source file's
     * extension.
     */
    private final String PIC_FILE_PREFIX = "chatexport_";

    private RelativeLayout m_PromptParent = null;
    private LinearLayout m_PromptView = null;
    /**
     * Touch gate: set false when the panel starts to show or hide and set true again by delayed
     * runnables; non-manual exits and panel toggles return early while it is false.
     */
    private boolean m_bTouchPic = true;

    private TranslateAnimation m_AnimUpMove = null;
    private TranslateAnimation m_AnimDownMove = null;
    private ScaleAnimation m_AnimEnlarge = null;
    private ScaleAnimation m_AnimNarrow = null;

    private RoundCornerListView m_PromptPanel = null;
    private PromptPanelAdapter m_PromptAdapter = null;
    /**
     * The same list instance is handed to PromptPanelAdapter, so rows added here appear in the
     * panel once it is notified.
     */
    private List<Map<String, String>> m_PromptPanelDataList = new ArrayList<Map<String, String>>();

    private ViewPager m_ViewPager;
    private ViewPagerAdapter m_ViewPagerAdapter;

    private String m_strSrcFilePath = null;
    private String m_strDstFilePath = null;
    /**
     * savePic appends the file name directly to this value without adding a separator.
     */
    private String m_strDstFileDir = VPUtils.getImageSaveDir();

    private ArrayList<String> m_ImagePathList = new ArrayList<>();
    private List<TouchImageView> m_ImageViewList = new ArrayList<>();

    public TouchImageViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        this.setContentView(R.layout.img_view);
        ChatMgr.getInstance().setAct(this);

        Intent it = this.getIntent();

        m_strSrcFilePath = it.getStringExtra("FilePath");
        // Replaces the empty default list; initView and the pager iterate it directly.
        m_ImagePathList = it.getStringArrayListExtra("ImageList");

        this.initView();
        this.initPrompt();
    }

    private void initView() {
        // Stays 0 if no entry matches FilePath; the match ignores case and compares full paths.
        int nIndex = 0;
        for (int i = 0; i < m_ImagePathList.size(); i++) {
            String str = m_ImagePathList.get(i);
            if (str.equalsIgnoreCase(m_strSrcFilePath)) {
                nIndex = i;
                break;
            }
        }

        m_ViewPager = (ViewPager) findViewById(R.id.viewpager);
        m_ViewPagerAdapter = new ViewPagerAdapter(m_ImagePathList);
        m_ViewPager.setAdapter(m_ViewPagerAdapter);
        m_ViewPager.setCurrentItem(nIndex);
        // Leaves a 20 dip gap between adjacent pages.
        m_ViewPager.setPageMargin((int) VPUtils.dip2px(20));
        m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // getCurrentView returns the view last recorded in setPrimaryItem, and rescaling
                // it resets that page's image display.
                if (m_ViewPagerAdapter != null) {
                    TouchImageView realPicForImgLay = (TouchImageView) m_ViewPagerAdapter.getCurrentView().findViewById(R.id.imgview);
                    realPicForImgLay.ScaleImage();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    public void onSingleTouch() {
        // Passes false, so a tap during a panel animation does nothing.
        doExit(false);
    }

    @Override
    public void onLongTouch() {
        showPromptParentView(false);
    }

    @Override
    protected void onResume() {
        // Read before super.onResume() runs, so it reflects the current activity as set before
        // this resume.
        boolean isCurrent = (iMeetingApp.getInstance().m_pCurrentActivity == this);
        super.onResume();
        VPLog.logI(" Resume");
        if (iMeetingApp.getInstance().getMainActivity() != null) {
            // Copies the main activity's requested orientation so the viewer rotates the same way.
            int nOri = iMeetingApp.getInstance().getMainActivity().getRequestedOrientation();
            if (getRequestedOrientation() != nOri) {
                setRequestedOrientation(nOri);
            }
        }

        if (iMeetingApp.getInstance().isWrfPlayerMode()) {
            if (isCurrent) {
                // 播放模式下把暂停前的状态设为暂停
                WrfPlayerCtrlMgr.getInstance().setStatusBeforePause(WrfPlayerCtrlMgr.PLAY_STATUS.PS_PAUSE);
            }
        }

        // The Handler is created on the main thread, so viewImage runs on that thread after the
        // current onResume work has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent it = TouchImageViewActivity.this.getIntent();
                String filePath = it.getStringExtra("FilePath");
                viewImage(filePath);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Pause");
    }

    public void viewImage(String filePath) {
    }

    private void initPrompt() {
        m_PromptParent = (RelativeLayout) findViewById(R.id.promptViewParent);
        m_PromptView = (LinearLayout) findViewById(R.id.promptView);

        // Guard so the panel's adapter is created and attached only once.
        if (m_PromptPanel == null) {
            m_PromptPanel = (RoundCornerListView) findViewById(R.id.promptpanel);
            m_PromptAdapter = new PromptPanelAdapter(this, m_PromptPanelDataList);
            m_PromptPanel.setAdapter(m_PromptAdapter);
        }

        if (VPUtils.isPadDevice()) {
            m_PromptView.setBackgroundResource(R.drawable.list_corner_round);

            m_PromptPanel.setBackgroundResource(R.drawable.list_corner_round);
            m_PromptPanel.setRoundCorner(true);
        } else {
            m_PromptPanel.setRoundCorner(false);
        }

        // Rows are added before the animations and layout rules are set, and the listeners are
        // attached last.
        this.initPromptData();
        this.initPromptAnim();
        this.adjustPromptViewPos();  //根据手机和平板调节提示面板位置和大小
        this.setPromptListener();
    }

    private void initPromptData() {
        //增加提示框选项
        Map<String, String> map1 = new HashMap<>();
        // Rows use the "optiontitle" key, which both getView and the click listener read.
        map1.put("optiontitle", PANEL_SAVEPIC);
        m_PromptPanelDataList.add(map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put("optiontitle", PANEL_CANCEL);
        m_PromptPanelDataList.add(map2);

        if (m_PromptAdapter != null) m_PromptAdapter.onNotifyDataSetChanged();
    }

    private void initPromptAnim() {
        if (VPUtils.isPadDevice()) {
            // Tablet: the panel grows from 70% to full size around its own centre.
            m_AnimEnlarge = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            m_AnimEnlarge.setDuration(ANIM_RUNTIME_PAD);

            m_AnimNarrow = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            m_AnimNarrow.setDuration(ANIM_RUNTIME_PAD);
        } else {
            // Phone: the panel slides by the full panel height, 105 dip, from below the bottom
            // edge into place and back out.
            int nHeight = (int) VPUtils.dip2px(PANEL_HEIGHT);
            m_AnimUpMove = new TranslateAnimation(0.0f, 0.0f, (float) nHeight, 0.0f);
            m_AnimUpMove.setDuration(ANIM_RUNTIME);

            m_AnimDownMove = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) nHeight);
            m_AnimDownMove.setDuration(ANIM_RUNTIME);
        }
    }

    /**
     * Rebuilds the page whose file name matches filePath, for example after a download finishes.
     */
    public void updateImage(String filePath) {

        int nIndex = 0;
        for (int i = 0; i < m_ImagePathList.size(); i++) {
            String str = m_ImagePathList.get(i);

            // Names are compared after the last '/'; an entry with no '/' gets "" and only matches
            // an empty filePath.
            String fileName = "";
            int index = str.lastIndexOf("/");
            if (index != -1) {
                fileName = str.substring(index + 1);
            }

            // With ["/a/x.jpg", "/a/y.jpg"], updateImage("Y.JPG") matches index 1 because case is
            // ignored; with no match index 0 is the one rebuilt.
            if (fileName.equalsIgnoreCase(filePath)) {
                nIndex = i;
                break;
            }
        }

        if (m_ViewPagerAdapter != null) {
            // getItemPosition then reports this page as POSITION_NONE, so notifyDataSetChanged
            // makes the pager destroy and re-instantiate it, which reloads the bitmap.
            m_ViewPagerAdapter.setNeedUpdatePosition(nIndex);
            m_ViewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is a manual exit, so it finishes even while the gate is closed; the event is
            // still passed on to super afterwards.
            doExit(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doExit(boolean bManual) {
        // Taps while the gate is closed are ignored, but manual exits always finish.
        if (!m_bTouchPic && !bManual) return;

        TouchImageViewActivity.this.finish();
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);

    }

    @SuppressLint("ShowToast")
    public void savePic() {
        // Copies whichever page is showing now, not the path that opened the activity.
        File file = new File(m_ImagePathList.get(m_ViewPager.getCurrentItem()).trim());
        String strDstFileName = this.createFileName(file.getName());
        m_strDstFilePath = m_strDstFileDir + strDstFileName;

        File dstFile = new File(m_strDstFilePath.trim());
        // On a successful copy noticeAlbums is called with the new file; in both cases a tip
        // reports the result.
        if (VPUtils.copyfile(file, dstFile, true)) {
            VPUtils.noticeAlbums(this, dstFile);

            iMeetingApp.getInstance().showAppTips("图片已保存至/" + m_strDstFileDir + " 文件夹");
        } else {
            iMeetingApp.getInstance().showAppTips("图片保存失败");
        }
    }

    //根据日期创建文件名称
    private String createFileName(String fileName) {
        // The suffix is the text after the last '.', so "photo.png" gives "chatexport_" + 14
        // digits + ".png"; a name with no dot gives "." followed by the whole name.
        String[] strTemp = fileName.split("[.]");
        String fileSuffix = "." + strTemp[strTemp.length - 1];

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = dateFormat.format(date);
        String strName = PIC_FILE_PREFIX + dateStr + fileSuffix;
        return strName;
    }

    //去掉提示框界面
    private void hidePromptParentView(boolean bManual) {
        // Closes the gate, plays the exit animation and hides the parent after the animation's
        // length.
        if (!m_bTouchPic && !bManual) return;
        m_bTouchPic = false;
        if (VPUtils.isPadDevice()) {    //平板退出方式的动画
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimNarrow);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_PromptParent.setVisibility(View.GONE);
                }
            }, ANIM_RUNTIME_PAD);

        } else {        //手机退出方式的动画
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimDownMove);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_PromptParent.setVisibility(View.GONE);
                }
            }, ANIM_RUNTIME);
        }

        // The gate reopens after 1000 ms, longer than either animation, so a tap right after
        // dismissing does not also close the viewer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_bTouchPic = true;
            }
        }, 1000);
    }

    //显示提示框
    private void showPromptParentView(boolean bManual) {
        if (!m_bTouchPic && !bManual) return;
        m_bTouchPic = false;
        // The parent is made visible before the animation starts so the animation can be seen.
        m_PromptParent.setVisibility(View.VISIBLE);
        if (VPUtils.isPadDevice()) {    //平板的出场方式：中间放大
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimEnlarge);

            // The gate reopens once the enter animation's duration has passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bTouchPic = true;
                }
            }, ANIM_RUNTIME_PAD);

        } else {        //手机的出场方式：从底部往上滑动
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimUpMove);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bTouchPic = true;
                }
            }, ANIM_RUNTIME);
        }

    }

    //根据手机和平板设置提示面板的位置和大小
    private void adjustPromptViewPos() {
        // The panel's existing layout params are changed in place; tablets get a centred panel 500
        // dip wide, and phones get a panel aligned to the bottom.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) m_PromptView.getLayoutParams();
        if (VPUtils.isPadDevice()) {    //平板：设置为屏幕中间
            param.addRule(RelativeLayout.CENTER_IN_PARENT);

            int nWidth = (int) VPUtils.dip2px(500);
            param.width = nWidth;
        } else {    //手机：设置为屏幕下端
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    private void setPromptListener() {
        // Touching the dimmed area outside the panel hides it on finger-up; returning true
        // consumes every event so the pager below does not react.
        m_PromptParent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hidePromptParentView(false);
                }

                return true;
            }
        });

        m_PromptPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The chosen row's title decides the action; any option other than save only
                // closes the panel.
                String strChoose = m_PromptPanelDataList.get(position).get("optiontitle");
                if (strChoose == null) return;

                if (strChoose.equalsIgnoreCase(PANEL_SAVEPIC)) {
                    savePic();
                }
                // Passes true so the panel closes even while the gate is closed.
                hidePromptParentView(true);
            }

        });
    }

    /**
     * View holder stored in each row's tag so recycled rows skip findViewById.
     */
    final class ListItemView {
        private TextView optionTitle = null;
        private LinearLayout nextBlank = null;
    }

    class PromptPanelAdapter extends BaseAdapter {

        private LayoutInflater m_listContainer = null;//视图容器
        private List<Map<String, String>> m_MapItems;
        private Context m_context;

        public PromptPanelAdapter(Context context, List<Map<String, String>> mapItems) {
            m_context = context;
            m_listContainer = LayoutInflater.from(context);
            m_MapItems = mapItems;
        }

        @Override
        public int getCount() {
            return m_MapItems.size();
        }

        @Override
        public Object getItem(int arg0) {

            return m_MapItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View convertView2;
            ListItemView listItemView;
            if (convertView == null) {
                listItemView = new ListItemView();

                // Inflating against the panel without attaching lets the row's layout attributes
                // resolve against the list.
                if (m_PromptPanel != null)
                    convertView2 = m_listContainer.inflate(R.layout.promptpanel_item, m_PromptPanel, false);
                else
                    convertView2 = m_listContainer.inflate(R.layout.promptpanel_item, null);
                listItemView.optionTitle = (TextView) convertView2.findViewById(R.id.optionTitle);
                listItemView.nextBlank = (LinearLayout) convertView2.findViewById(R.id.next_blank);

                //设置控件集到convertView
                convertView2.setTag(listItemView);

            } else {
                convertView2 = convertView;
                listItemView = (ListItemView) convertView2.getTag();
            }

            String title = (String) m_MapItems.get(position).get("optiontitle");
            listItemView.optionTitle.setText(title);

            // Tablet rows get a fixed 55 dip title height.
            if (VPUtils.isPadDevice()) {    //设置选项框的高度
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listItemView.optionTitle.getLayoutParams();
                int nTitleHeight = (int) VPUtils.dip2px(55);
                param.height = nTitleHeight;
            }

            // Every row except the last shows a separator, which tablets draw as a 1 px grey line.
            if (position != m_MapItems.size() - 1) {
                listItemView.nextBlank.setVisibility(View.VISIBLE);
                if (VPUtils.isPadDevice()) {    //设置分隔框的高度
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listItemView.nextBlank.getLayoutParams();
                    param.height = 1;
                    listItemView.nextBlank.setBackgroundColor(Color.rgb(205, 205, 205));
                }
            } else {
                listItemView.nextBlank.setVisibility(View.GONE);
            }

            return convertView2;
        }

        public void onNotifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Builds one page per image path and records which page is current and which page should be
     * rebuilt.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<String> m_imagePathList;
        private View m_currentView;
        private int m_needUpdatePosition = 0;

        public ViewPagerAdapter(List<String> imagePathList) {
            this.m_imagePathList = imagePathList;
        }

        @Override
        public int getCount() {
            return m_imagePathList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and added to the container below; its tag
            // stores the position for getItemPosition.
            View rootView = getLayoutInflater().inflate(R.layout.imgpagerview, null, false);
            TouchImageView touchImageView = (TouchImageView) rootView.findViewById(R.id.imgview);
            ImageView errorImgView = (ImageView) rootView.findViewById(R.id.error_img);

            rootView.setTag(position);
            String strImagePath = m_imagePathList.get(position);
            Bitmap bitmap = VPUtils.loadImg(strImagePath);
            if (null == bitmap){
                // 获取下载的文件名
                String fileName = "";
                // Only the part after the last '/' is used as the name for the download-failure
                // check and the server request.
                int index = strImagePath.lastIndexOf("/");
                if(index != -1) {
                    fileName = strImagePath.substring(index + 1);
                }

                // A name already known to have failed shows the error icon; otherwise a loading
                // icon is shown and the image is requested again from the server with this page
                // position.
                if (ChatMgr.getInstance().checkExistsDownloadFailedImgs(fileName)){
                    errorImgView.setImageResource(R.drawable.img_message_view_error);
                } else {
                    errorImgView.setImageResource(R.drawable.img_message_view_loading);
                    // 从服务器重新加载图片
                    WebDAVServerMgr.getInstance().getChatImgFromNet(fileName, position, false);
                }
                // A page without an image has no touch handling of its own, so a plain click
                // closes the viewer instead.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    }
                });

                touchImageView.setVisibility(View.GONE);
                errorImgView.setVisibility(View.VISIBLE);
            } else {
                touchImageView.setImageBitmap(bitmap);
                touchImageView.ScaleImage();
                // Gesture callbacks (tap, long press) are only wired when a bitmap loaded.
                touchImageView.setOnImageTouchListener(TouchImageViewActivity.this);

                errorImgView.setVisibility(View.GONE);
                touchImageView.setVisibility(View.VISIBLE);
            }

            // The page must be added to the container here; destroyItem removes the same view.
            container.addView(rootView);

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recording the primary page here is what gives onPageSelected its current view.
            m_currentView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getCurrentView() {
            return m_currentView;
        }

        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            // The tag is the Integer set in instantiateItem; only the marked position is reported
            // as changed.
            int tag = (Integer) view.getTag();

            if (m_needUpdatePosition == tag) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        public void setNeedUpdatePosition(int position) {
            m_needUpdatePosition = position;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onScaleBegin() {
    }
}
