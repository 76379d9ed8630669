/*
 * Builds the home screen: a pull-to-refresh layout holding a collapsing app bar with an image
 * carousel and a header, plus tabs backed by a ViewPager of course lists. createCenterBody
 * inflates the layout, wires each widget in initUI and then loads data. The same /index.htm
 * request is sent on first load and on pull-to-refresh. A successful reply feeds the bulletin
 * popup, the carousel images and the tab list, and keeps banners and courseSorts so the carousel
 * click and more-button handlers can look up entries by index. The needHeaderViewChange flag
 * decides whether scrolling the app bar fades the toolbar and restyles the header, and failures
 * turn it off.
 */
package net.quatenex.zerobook_android.view.center.contentView.index;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.constant.ZerobookConstant;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.BaseCenterView;
import net.quatenex.zerobook_android.view.common.ErrorView;
import net.quatenex.zerobook_android.view.header.center.IndexHeaderView;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate{
    private IndexPagerAdapter pagerAdapter;
    private RefreshView refreshView;
    private Banner bannerView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * True while the toolbar should fade as the app bar scrolls; refreshPage sets it, both failure
     * paths clear it and leave the header in black style, and a pull-to-refresh does not set it
     * again.
     */
    private boolean needHeaderViewChange;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button moreBtn;
    /**
     * Banner entries from the last successful reply; a carousel click at position n reads entry
     * n's linkUrl.
     */
    private JSONArray banners;
    /**
     * Course sort entries from the last reply, in the same order the adapter uses for tabs, so the
     * more button's sortName list lines up with tab indexes.
     */
    private JSONArray courseSorts;
    /**
     * Bulletin object from the last reply, read by setupBulletin; null when the reply has none.
     */
    private JSONObject bulletin;

    public IndexContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createCenterBody() {
        // Inflated without a parent and added at once, because initUI finds widgets with this
        // view's findViewById, which only searches views already attached under it.
        refreshView= (RefreshView) inflate(getContext(), R.layout.zb_center_index,null);
        addView(refreshView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        initUI();
        // Loading starts only after initUI, because the reply callback uses pagerAdapter,
        // tabLayout and bannerView, which are set there.
        refreshPage();
    }

    private void initUI(){
        appBarLayout= (AppBarLayout) findViewById(R.id.appBarLayout);
        bannerView= (Banner) findViewById(R.id.bannerView);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        headerView= (IndexHeaderView)findViewById(R.id.headerView);
        moreBtn= (Button) findViewById(R.id.btn_more);
        tabLayout= (TabLayout) findViewById(R.id.tabLayout);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        setupToolbar();
        setupAppBarLayout();
        setupViewPager();
        setupRefreshView();
        setupBannerView();
        setupMoreBtn();
    }
    //适配状态栏
    private void setupToolbar(){
        // With no status bar height the toolbar is just the header height and the header's bottom
        // margin is dropped; otherwise the status bar height is added, e.g. a 144 px header and a
        // 72 px status bar give a 216 px toolbar.
        if(statusHeight==0){
            toolbar.getLayoutParams().height=(int) getResources().getDimension(R.dimen.zb_header_height);
            ((Toolbar.LayoutParams)headerView.getLayoutParams()).bottomMargin=0;
        }else{
            toolbar.getLayoutParams().height=(int) getResources().getDimension(R.dimen.zb_header_height)+statusHeight;
        }
    }
    //轮播图解析层的透明度设置
    private void setupAppBarLayout(){
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
               if(needHeaderViewChange){
                   // Fraction of the app bar scrolled away, from 0 when expanded to 1 when
                   // collapsed; e.g. offset -150 of a 300 px range gives 0.5, an alpha of 127, and
                   // still the white header style, since black needs more than half.
                   float alph=Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange();
                   toolbar.setBackgroundColor(Color.argb((int)(255*alph),255,255,255));
                   if(alph>0.5){
                       ((IndexHeaderView)headerView).blackStyle();
                   }else{
                       ((IndexHeaderView)headerView).whiteStyle();
                   }
               }
            }
        });
    }

    //viewpager标签类
    private void setupViewPager(){
        // The host activity must be a FragmentActivity or this cast fails; the adapter's fragments
        // live in that activity's fragment manager.
        pagerAdapter=new IndexPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their titles from the adapter's getPageTitle and are rebuilt when the adapter
        // reports a data change.
        tabLayout.setupWithViewPager(viewPager);
    }

    //刷新控件的事件设置
    private void  setupRefreshView(){
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent(){
            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public void startVerticalRefresh() {
                // Pull-to-refresh sends the same request as refreshPage but skips the page-wide
                // loading view and leaves needHeaderViewChange as it was.
                getDataFromServer();
            }
        });
    }
    //轮播图控件的样式设置
    private void setupBannerView(){
        bannerView.setDelayTime(5000);
        bannerView.setBannerStyle(1);
        bannerView.setIndicatorGravity(6);
        bannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The path is one of the URL strings passed to setImages in getDataFromServer, so
                // the String cast holds.
                ImageLoadUtil.getInstance().loadImage(imageView,(String)path,R.drawable.zb_img_temp);
            }
        });
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Before the first reply with banners nothing happens; a banner whose linkUrl is
                // blank is also ignored.
                if(!ValidateUtil.isEmpty(banners)){
                    String linkUrl=banners.optJSONObject(position).optString("linkUrl");
                    if(!ValidateUtil.isBlank(linkUrl)){
                        // The relative part of the link picks the navigation entry, and the full
                        // link is passed along with it to open the page.
                        NavEntity navBean= NavUtil.getNavBean(UrlUtil.getRelativeUrl(linkUrl));
                        PageUtil.startActivity(getContext(),navBean,linkUrl);
                    }
                }
            }
        });
    }

    //更多按钮的事件处理
    private void setupMoreBtn(){
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects each course sort's sortName in array order and opens the sort list page
                // with them; before the first successful load the button does nothing.
                if(!ValidateUtil.isEmpty(courseSorts)){
                    ArrayList<String> sortNames=new ArrayList<>();
                    for(int i=0;i<courseSorts.length();++i){
                        sortNames.add(courseSorts.optJSONObject(i).optString("sortName"));
                    }
                    PageUtil.startIndexCourseSort(getContext(),sortNames);
                }
            }
        });
        // Listens for a page-data notification whose "data" entry is an Integer tab index and
        // selects that tab; an index with no tab is ignored.
        NotifyUtil.getInstance(getContext()).register(ZerobookConstant.NOTIFY_PAGE_DATA, new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> params) {
                if(!ValidateUtil.isEmpty(params)){
                    int position=(int)params.get("data");
                    if(tabLayout.getTabAt(position)!=null){
                        tabLayout.getTabAt(position).select();
                    }
                }
            }
        });
    }
    //通知公告
    private void setupBulletin(){
        if(bulletin!=null){
            // Ids are kept with a trailing comma so that every id seen can be stored in one
            // string.
            String curId=bulletin.optString("id")+",";
            String idStr=DataUtil.getData("bulletin_id");
            if(idStr==null){
                idStr="";
            }
            // Adding a comma in front of both strings makes this a whole-id match: with "3,7,"
            // stored, id 7 tests ",7," against ",3,7," and is skipped, while id 17 tests ",17,"
            // and is shown.
            if(!(","+idStr).contains(","+curId)){
                IndexBulletinView bulletinView=new IndexBulletinView(getContext());
                // The popup goes over the activity's whole content view, not inside this view, at
                // full size.
                ViewGroup contentView=(ViewGroup) activity.findViewById(android.R.id.content);
                bulletinView.setBulletin(bulletin.optString("title"));
                contentView.addView(bulletinView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Recording the id right after the popup is added makes a later reply with the
                // same id skip it.
                DataUtil.setData("bulletin_id",idStr+curId);
            }
        }
    }

    @Override
    public void refreshPage() {
        // Shows the page-wide loading view and turns header fading back on before the request; a
        // failure turns fading off again.
        startLoading();
        needHeaderViewChange=true;
        getDataFromServer();
    }
    private void getDataFromServer(){
        // GET with no parameters; each callback first clears both the page-wide and the
        // pull-to-refresh loading states and any earlier special view, since the request can come
        // from either refreshPage or a pull.
        XHttpUtil.getInstance().get(ZerobookUtil.getPage("/index.htm"),null, new XHttpUtil.XCallBack() {
            @Override
            public void onSuccess(Object result) {
                stopLoading();
                removeSpecicalView();
                refreshView.stopLoading();
                refreshView.removeSpecialView();
                try {
                    JSONObject indexData= JsonUtil.parseJson((String)result);
                    // A null parse result shows the error view, and the fields and widgets keep
                    // their earlier data.
                    if(indexData==null){
                        showSpecialView(R.layout.zb_common_error,IndexContentView.this);
                    }else{
                        bulletin=indexData.optJSONObject("bulletin");
                        setupBulletin();
                        banners=indexData.optJSONArray("banners");
                        // An empty or missing banners array leaves the carousel with its earlier
                        // images; otherwise each filePath becomes an upload URL and the carousel
                        // restarts with them in array order.
                        if(!ValidateUtil.isEmpty(banners)){
                            List<String> bannerPaths=new ArrayList<>();
                            for(int i=0;i<banners.length();++i){
                                bannerPaths.add(ZerobookUtil.getUploadFileUrl(banners.optJSONObject(i).optString("filePath")));
                            }
                            bannerView.setImages(bannerPaths);
                            bannerView.start();
                        }
                        courseSorts=indexData.optJSONArray("courseSorts");
                        // An empty or missing courseSorts array keeps the previous tabs, because
                        // setSortArray ignores it.
                        pagerAdapter.setSortArray(courseSorts);
                        // Posted so it runs after the tabs have been rebuilt from the new titles,
                        // then selects the tab at the currently selected position again.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if(tabLayout.getTabAt(tabLayout.getSelectedTabPosition())!=null){
                                    tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while applying the reply, such as a result that is not a String,
                    // shows the error view and fixes the header in black style with fading off.
                    LogUtil.error(e,IndexContentView.class);
                    showSpecialView(R.layout.zb_common_error,IndexContentView.this);
                    needHeaderViewChange=false;
                    ((IndexHeaderView)headerView).blackStyle();
                }
            }

            @Override
            public void onError(boolean noWifi) {
                stopLoading();
                removeSpecicalView();
                refreshView.stopLoading();
                refreshView.removeSpecialView();
                int resId=R.layout.zb_common_error;
                // A missing-network failure gets its own error layout; every other failure uses
                // the general one.
                if(noWifi){
                    resId=R.layout.zb_common_error_no_wifi;
                }
                showSpecialView(resId,IndexContentView.this);
                needHeaderViewChange=false;
                ((IndexHeaderView)headerView).blackStyle();
            }
        });
    }
}
