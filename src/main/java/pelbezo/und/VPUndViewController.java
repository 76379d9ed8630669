/*
 * Runs the document-reading screen: a vertically scrolling list of page images, an optional
 * animated-presentation view, and the page-number labels owned by the activity. initOnCreate must
 * run first to capture the root view, the activity and the list. initData then fills the list's
 * backing data with one map per page and, for animated documents, inflates the presentation view.
 * Scroll callbacks keep m_curPageNum current, and the labels, orientation handling and
 * adjustScrollBarPos all read it. showWhichDocView picks the visible reading view and raises a
 * scroll-adjust flag that adjustScrollBarPos consumes once.
 */
package pelbezo.und;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.MyDisableRelativeLayout;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.ScaleListView;
import pelbezo.common.VPUtils;
import pelbezo.docview.PPTView;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;

/**
 * 用于处理和展示UND的阅读控件相关视图的控制类
 */
public class VPUndViewController
{    
   private RemoteDocument m_pCurrDoc;//当前使用文档对象
   private View m_pVerticalReadView;//竖屏状态的阅读视图
   private View m_pHorizontalReadView;//横屏状态的阅读视图
   private boolean m_bInLandscape;//当前是否处于横屏状态
   /**
    * Set by showWhichDocView when the orientation changes and cleared by adjustScrollBarPos, so
    * the list is repositioned at most once per switch.
    */
   private boolean m_bNeedAdjustScroll = false;//调整listview在横竖屏切换时页面显示的位置
   
   private View m_View;//当前activity所使用的view
   private MyFrameLayout m_doctabview;// 动画文档所使用的view
   private VPUndMainActivity m_undActivity;//当前所在的activity
   private VPDocView m_pDocView;//文档展示控件
   /**
    * Found in the layout by initData and handed to the adapter, which passes it to each row so the
    * row can build that page's annotation image.
    */
   private VPDocView m_pDocViewFake;//文档展示控件只用于读取图片
   
   //文档页面列表视图相关
   private ListView m_docListView;
   private UndListAdapter m_docListAdapter;
   /**
    * The constructor assigns this list and nothing reassigns it; the adapter holds the same
    * instance, so initData refills it in place instead of replacing it.
    */
   private List<Map<String, WPageObj>> m_docdataList;
   private static final String Und_Adapte_Key_WPAGE = "wpageobj";
   
   /**
    * 1-based number of the first visible page in the list; starts at 1 and is rewritten by scroll
    * callbacks and by adjustScrollBarPos.
    */
   private int m_curPageNum; //当前滚动列表页号
   /**
    * Gap in dp that adjustScrollBarPos converts to pixels and negates, so a restored row's top
    * sits that far above the list's top edge.
    */
   private static final int BlankSpace=12;//空白间隔
   
   public VPUndViewController()
   {
      m_pCurrDoc = null;
      m_pVerticalReadView = null;
      m_pHorizontalReadView = null;
      m_bInLandscape = false;
      m_bNeedAdjustScroll = false;
      m_View = null;
      m_doctabview = null;
      m_undActivity = null;
      m_pDocView = null;
      m_pDocViewFake = null;
      m_docListView = null;
      m_docListAdapter = null;
      m_docdataList = new ArrayList<Map<String,WPageObj>>();
      m_curPageNum = 1;
   }
   
   /**
    * The other methods read m_View, m_undActivity and the list set here, so this must run before
    * initData or any scroll or orientation call.
    */
   public void initOnCreate(View p_View,VPUndMainActivity activity)
   {
      m_View = p_View;
      m_undActivity = activity;
      m_pVerticalReadView = p_View.findViewById(R.id.UndVerticalReadView);
      m_pHorizontalReadView = p_View.findViewById(R.id.UndHorizontalReadView);
      // The list lives inside the vertical read view, so it only exists in layouts that contain
      // that view.
      m_docListView = (ListView)m_pVerticalReadView.findViewById(R.id.DocListView);
      
      //初始化列表的显示对象及其相关设置
      m_docListAdapter = new UndListAdapter(activity, m_docdataList);
      m_docListView.setAdapter(m_docListAdapter);
      m_docListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
               /* 文档列表滑动时处理 */
               if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState
                  && null != m_undActivity){
                  // Only the start of a finger drag hides the toolbar; fling and idle states do
                  // nothing.
                  m_undActivity.hideToolBar();
               }
            }            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               // The cast requires DocListView to be a ScaleListView; adding 1 turns the row index
               // into a 1-based page number, e.g. row 4 is shown as page 5.
               int fstPageNum = ((ScaleListView )m_docListView).getRealFirstItem();
               m_curPageNum = fstPageNum+1;
               updateShowPageNumTip();
            }            
         });

      // 将失败页的触摸事件转交给文档视图
      View pdownView = m_View.findViewById(R.id.ViewSynDsView2);
      final MyDisableRelativeLayout failedLayout = (MyDisableRelativeLayout)m_View.findViewById(R.id.docview_pagefailed);
      // Touch forwarding is wired only when both views exist, so a layout missing either one skips
      // it silently.
      if(pdownView != null && failedLayout != null)
      {
         failedLayout.setTouchEventView(pdownView);
      }
   }
   
   /**
    * With a null document nothing is loaded, and the labels fall back to 0/ and 0.
    */
   public void initData(RemoteDocument doc)
   {
      m_pCurrDoc = doc;
      if(m_pCurrDoc != null)
      {
         LayoutInflater inflater = m_undActivity.getLayoutInflater();

         LinearLayout docBox = (LinearLayout)m_View.findViewById(R.id.module_docview_box);
         // 如果是动画，使用动画的控件画面
         if(isPPT()){
            // Animated documents get a freshly inflated tab view whose VPDocView drives the
            // web-based PPTView; setMyOnGestureListenerOnVPDocView has an effect only after this.
            m_doctabview = (MyFrameLayout) inflater.inflate(R.layout.dv_doctabview, docBox, false);
            // The box is emptied before adding, so a repeated call replaces the tab view instead
            // of stacking a second one.
            docBox.removeAllViews();
            docBox.addView(m_doctabview);
            m_pDocView = (VPDocView)m_doctabview.findViewById(R.id.ViewSynDsView2);
            m_pDocView.setDxfView();
            m_pDocView.m_PPTView = (PPTView)m_View.findViewById(R.id.VPDocWebView);
            m_pDocView.m_PPTView.initWebView();
            m_pDocView.setActiveView(m_pCurrDoc);
         }

         m_pDocViewFake = (VPDocView) m_View.findViewById(R.id.ViewSynDsViewFake);
         m_pDocViewFake.setFakeView(m_pCurrDoc);
         m_docListAdapter.m_pDocViewFake = m_pDocViewFake;
         
         // Clearing first makes a repeat call replace the pages instead of appending; pages are
         // fetched as 1..getPageCount(), so list position p holds page p+1.
         m_docdataList.clear();
         int pageNums = m_pCurrDoc.getPageCount();
         for(int i = 1; i<= pageNums; ++i){
            Map<String, WPageObj> item = new HashMap<String, WPageObj>();
            WPageObj page = m_pCurrDoc.getPage(i);
            item.put(Und_Adapte_Key_WPAGE, page);
            m_docdataList.add(item);
         }
         
         // Handler() binds to the calling thread's looper, so the list refresh runs on a later
         // turn of that loop, after initData has returned.
         final Handler initalAdapterHandler=new Handler();
         initalAdapterHandler.post(new Runnable() {
               public void run() {
                  m_docListAdapter.notifyDataSetChanged();
               }
            });
         
      }
      
      updateShowPageNumTip();//初始化总页数
      
      // Animated documents open straight away at the tracked page, which is 1 on first load.
      if(isPPT()){
         m_pCurrDoc.viewPage(m_curPageNum, false, true);
      }
   }

   /**
    * 清除资源，减少内存
    */
   public void clearMemory(){
      if(m_pDocView != null){
         m_pDocView.clearMemory();
      }
      if(m_pDocViewFake != null){
         m_pDocViewFake.clearMemory();
      }
   }
   
   /**
    * Switches between the content panel and the failure panel according to m_pDocView's current
    * page. m_pDocView is set only by initData for animated documents, so call this only after one
    * is loaded.
    */
   public void checkCurPage() {
      View back = m_View.findViewById(R.id.docview_withcontent);
      View fail = m_View.findViewById(R.id.docview_pagefailed);
      
      if(back == null || fail == null) {
         return;
      } 
      
      // A failed page and a missing page both show the failure panel.
      if(m_pDocView.isCurrentPageFailed() ||
            !m_pDocView.isCurrentPageExists()) {
         // Visibility is compared before it is set, here and below, so views whose state already
         // matches are left alone.
         if(back.getVisibility() != View.GONE) {
            back.setVisibility(View.GONE);
         }
         if(fail.getVisibility() != View.VISIBLE) {
            fail.setVisibility(View.VISIBLE);
         }
      }       
      else {
         if(back.getVisibility() != View.VISIBLE) {
            back.setVisibility(View.VISIBLE);
         }
         if(fail.getVisibility() != View.GONE) {
            fail.setVisibility(View.GONE);
         }
      }
   }
   
   /**
    * Returns false when no document is loaded, so callers treat that case like a plain document.
    */
   public boolean isPPT(){
      if(m_pCurrDoc == null){
         return false;
      }
      
      return m_pCurrDoc.isAnimPPT();
   }
   
   public String getDocName(){
      if(m_pCurrDoc == null){
         return "";
      }
      
      return m_pCurrDoc.getDocumentName();
   }
   
   public void gotoPreStep(){
      if(m_pCurrDoc == null){
         return;
      }
      
      m_pCurrDoc.doPreAction();
   }
   
   public void gotoNextStep(){
      if(m_pCurrDoc == null){
         return;
      }
      
      m_pCurrDoc.doNextAction();
   }
   
   public boolean canDoPreStep(){
      if(m_pCurrDoc == null){
         return false;
      }
      
      return m_pCurrDoc.canDoPreAction();
   }
   
   public boolean canDoNextStep(){
      if(m_pCurrDoc == null){
         return false;
      }
      
      return m_pCurrDoc.canDoNextAction();
   }
   
 
   public RemoteDocument getDoc(){
      return m_pCurrDoc;
   }
   
   //处理页跳转（第一页页号为1）
   void goToPage(int pagenum)
   {
      if(m_pCurrDoc == null){
         return;
      }

      // Clamps into 1..pageCount, e.g. 0 becomes 1 and 40 becomes 30 in a 30-page document; with a
      // page count of 0 the second clamp leaves 0.
      if (pagenum < 1)
         pagenum = 1;
      if (pagenum > m_pCurrDoc.getPageCount())
         pagenum = m_pCurrDoc.getPageCount();

      // viewPage is skipped when the document is already on the target page.
      if(m_pCurrDoc.getCurPageNow() != pagenum){
        m_pCurrDoc.viewPage(pagenum, false, true);
      }
   }

   /**
    * 功能： 在横竖屏切换时，更新阅读视图的显示
    */
   public void showWhichDocView(boolean bInLandscape, boolean isForceUpdate)
   {
      if (m_pVerticalReadView == null || m_pHorizontalReadView == null || m_pCurrDoc == null)
         return;

      //横竖屏之间的状态发生了切换，需要对竖屏阅读视图中处于可见的页面进行位置调整
      if(m_bInLandscape != bInLandscape){
         m_bNeedAdjustScroll = true;
      }
      else{
         m_bNeedAdjustScroll = false;
      }
      
      // Views change only on a real orientation switch or when forced; an unchanged orientation
      // without force does nothing beyond the flag update.
      if (m_bInLandscape != bInLandscape || isForceUpdate == true)
      {
         // Plain documents always show the vertical list in either orientation; only animated
         // documents switch to the horizontal view in landscape.
         m_bInLandscape = bInLandscape;
         // 用于处理除动画文档视图外的寻常文档视图
         if (!isPPT()) {
            if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
               m_pVerticalReadView.setVisibility(View.VISIBLE);
            }
            if (m_pHorizontalReadView.getVisibility() != View.GONE) {
               m_pHorizontalReadView.setVisibility(View.GONE);
            }
         }
         else {
            if (m_bInLandscape){
               if (m_pVerticalReadView.getVisibility() != View.GONE) {
                  m_pVerticalReadView.setVisibility(View.GONE);
               }
               if (m_pHorizontalReadView.getVisibility() != View.VISIBLE) {
                  m_pHorizontalReadView.setVisibility(View.VISIBLE);
               }
            }
            else{
               if (m_pVerticalReadView.getVisibility() != View.VISIBLE) {
                  m_pVerticalReadView.setVisibility(View.VISIBLE);
               }
               if (m_pHorizontalReadView.getVisibility() != View.GONE) {
                  m_pHorizontalReadView.setVisibility(View.GONE);
               }
            }
         }
      }
   }

   /**
    * 功能： 设置文档视图对竖屏状态下文档列表视图的手势事件响应
    */
   public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
   {
      // Requires UndVerticalReadFrameLayout to exist in the root view and to be a MyFrameLayout.
      MyFrameLayout p_UndLayout = (MyFrameLayout) m_View.findViewById(R.id.UndVerticalReadFrameLayout);
      p_UndLayout.setMyOnGestureListener(listener);
   }
   
   /**
    * 功能： 设置文档视图对动画文档VPDocView的手势事件响应
    */
   public void setMyOnGestureListenerOnVPDocView(GestureDetector.SimpleOnGestureListener listener)
   {
      if(m_doctabview != null) {
         m_doctabview.setMyOnGestureListener(listener);
      }
   } 
   
   /**
    * 功能： 判断在横竖屏状态下对动画文档的点击事件的处理方式
    */
   public static enum CLICKPART
   {
      LEFT,// 左部分
      NORMAL,//中间部分
      RIGHT//右部分
   }
   public CLICKPART getClickPartVPView(float x)
   {
      // With no animated view inflated, every tap counts as the middle part.
      if(m_doctabview == null)
       return CLICKPART.NORMAL;// 返回中间部分，对于竖屏来说一般不需要有什么操作
      
      final int width = m_doctabview.getWidth();
      
      // The width is split into thirds, e.g. at 900 px: x < 300 is LEFT, x >= 600 is RIGHT,
      // anything else is NORMAL.
      if (x < width / 3.0)
         return CLICKPART.LEFT;
      
      if (x >= 2 * width / 3.0 )
         return CLICKPART.RIGHT;
      
      return CLICKPART.NORMAL;
   }
   
   /**
    * Produces one row per entry of the shared page list and reads m_pCurrDoc and
    * m_pVerticalReadView from the enclosing controller.
    */
   class UndListAdapter extends BaseAdapter {
      private List<Map<String, WPageObj>> m_MapItems;
      private LayoutInflater m_listContainer;
      /**
       * Left null by the constructor and filled in by initData, so rows built before a document
       * loads have no view to pass to setWPageObj.
       */
      public VPDocView m_pDocViewFake;
      private Context m_context;  

      /**
       * Caches a row's child views in its tag, so findViewById runs only when a row is first
       * inflated.
       */
      private final class ListItemView{    //自定义控件集合  
         View blandview;
         VPUndViewPager viewpager;
         RelativeLayout failedpage;
         public ListItemView()
         {
            blandview= null;
            viewpager = null;
            failedpage = null;
         }
      }   

      public UndListAdapter(Context aContext, List<Map<String, WPageObj>> MapItems) {
         m_context = aContext;
         m_listContainer = LayoutInflater.from(aContext);
         m_MapItems = MapItems;
         m_pDocViewFake = null;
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

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ListItemView  listItemView = null;
         View viewHolder;
         if (convertView == null) {
            listItemView = new ListItemView();
            viewHolder = m_listContainer.inflate(R.layout.undlistitem, null);

            listItemView.blandview = viewHolder.findViewById(R.id.blankview);
            listItemView.viewpager = (VPUndViewPager)viewHolder.findViewById(R.id.viewpager);
            listItemView.failedpage = (RelativeLayout)viewHolder.findViewById(R.id.pagefailed);
            viewHolder.setTag(listItemView);

         } else {  
            viewHolder = convertView;  
            // A recycled row still holds the previous page's state; everything below resets
            // visibility and size for the new position.
            listItemView = (ListItemView)convertView.getTag();  
         }
         
         // Only the first row hides its leading blank spacer, so page 1 sits flush with the list
         // top.
         if(position == 0){
            listItemView.blandview.setVisibility(View.GONE);
         }
         else 
            listItemView.blandview.setVisibility(View.VISIBLE);

         boolean isLoadOk = false;
         WPageObj page = m_MapItems.get(position).get(Und_Adapte_Key_WPAGE);
         // A page is drawn only if it exists, a document is loaded and its image is not marked
         // failed; otherwise isLoadOk stays false and the failure panel is shown.
         if(null != page && null != m_pCurrDoc
            && !page.isImageFailed(m_pCurrDoc, true)){ 
            listItemView.viewpager.setWPageObj(page, m_pDocViewFake);
            isLoadOk = listItemView.viewpager.isLoadOk();
            // The row is sized from the vertical read view's width so the page image fills the
            // list width at its own aspect ratio.
            if(isLoadOk){
               // 需要阅读视图的width,以便图片的缩放以合适的视图大小 
               listItemView.viewpager.updateViewSizetoContent(m_pVerticalReadView.getWidth());
               listItemView.viewpager.invalidate();
            }
         }

         if(isLoadOk){
            if (listItemView.viewpager.getVisibility() != View.VISIBLE){
               listItemView.viewpager.setVisibility(View.VISIBLE);
            } 
            
            if (listItemView.failedpage.getVisibility() != View.GONE){
               listItemView.failedpage.setVisibility(View.GONE);
            }
         }
         else{
            if (listItemView.viewpager.getVisibility() != View.GONE){
               listItemView.viewpager.setVisibility(View.GONE);
            }
            
            if (listItemView.failedpage.getVisibility() != View.VISIBLE){
               listItemView.failedpage.setVisibility(View.VISIBLE);
            }
            
            // 失败页按固定宽高比 950:1150 铺满阅读视图宽度
            final int width = m_pVerticalReadView.getWidth();
            // Integer math, multiplied first: a width of 950 gives 1150, and 1080 gives 1242000 /
            // 950 = 1307 after truncation.
            final int height = width * 1150 / 950;
            ViewGroup.LayoutParams lp = listItemView.failedpage.getLayoutParams();
            // Layout params are reassigned only when the size differs, avoiding a needless layout
            // request on each bind.
            if (width != lp.width || height != lp.height) {
               lp.width = width;
               lp.height = height;
               listItemView.failedpage.setLayoutParams(lp);
            }
         }

         return viewHolder;
      }
   }
   
   //告知用户当前页及其总页数
   private void updateShowPageNumTip()
   {
      // The labels are looked up on the activity each time, so the activity's layout must contain
      // both ids.
      TextView cupageview = (TextView)m_undActivity.findViewById(R.id.showpagetext);
      TextView totalgpageview = (TextView)m_undActivity.findViewById(R.id.totalpagenum);
      
      String cupagestr;
      String totalpagestr;
      if(null == m_pCurrDoc){
         cupagestr = "0/";
         totalpagestr = "0";
      }
      else{
         // The current and total parts go to separate views, e.g. "5/" and "30".
         cupagestr = String.format("%d/", m_curPageNum);
         totalpagestr = String.format("%d", m_pCurrDoc.getPageCount());
      }

      cupageview.setText(cupagestr);
      totalgpageview.setText(totalpagestr);
   }
   
   //调整listview在横竖屏切换时页面显示的位置
   public void adjustScrollBarPos()
   {
      // Acts only when showWhichDocView flagged an orientation change; the flag is cleared first,
      // so later calls do nothing until the next switch.
      if(m_pCurrDoc == null 
         || m_bNeedAdjustScroll == false )
         return;
      m_bNeedAdjustScroll = false;
      
      // In landscape an animated document only redisplays the tracked page in its doc view; the
      // list is not scrolled.
      if(m_bInLandscape && isPPT()){
         m_pCurrDoc.viewPage(m_curPageNum, false, true);
         return;
      }
      
      // Back in portrait an animated document takes the document's own current page, since slide
      // steps may have moved it while in landscape.
      if(!m_bInLandscape && isPPT()) {
         //动画文档横屏到竖屏切换的时候要考虑动画步数的变化
         m_curPageNum = m_pCurrDoc.getCurPageNow();
      }
      
      // Scroll callbacks can overwrite m_curPageNum during the 200 ms delay, so the runnable
      // restores the captured value before scrolling.
      final int iPageNum = m_curPageNum;
      new Handler().postDelayed(new Runnable()
         {
            public void run()
            {
               m_curPageNum = iPageNum;
               // Positions are 0-based, so page 5 selects row 4, placed BlankSpace dp above the
               // top; page 1 is placed at offset 0.
               m_docListView.setSelectionFromTop(m_curPageNum - 1,
                                                 1==m_curPageNum?0:-(int)VPUtils.dip2px(BlankSpace));
               updateShowPageNumTip();
            }
         }, 200);
   }
   
   public int getScrollPageNum()
   {
      return m_curPageNum;
   }
}
