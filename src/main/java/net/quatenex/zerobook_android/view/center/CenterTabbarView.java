/*
 * Drives the four-tab bottom bar, and init must run first: it registers one fragment per tab in
 * the activity's FragmentTabHost, then wires the button, icon and label arrays, then the click
 * listeners. Tab position, array index and TabIndexEnum number are the same value, so tabIndex(i)
 * can switch the host and restyle button i directly. The publish button opens the dynamic page
 * only for logged-in users, and changeTabShow shows or hides it from a cookie.
 */
package net.quatenex.zerobook_android.view.center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.fragment.ConcernFragment;
import net.quatenex.zerobook_android.fragment.IndexFragment;
import net.quatenex.zerobook_android.fragment.PersonalFragment;
import net.quatenex.zerobook_android.fragment.TeacherFragment;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class CenterTabbarView extends RelativeLayout {

    /**
     * Tags become "Fragment_0" to "Fragment_3", in the same order as the tabs are added.
     */
    private static final String FRAGMENT_TAG_PREFIX = "Fragment_";

    /**
     * -1 means no tab is selected yet, so the first tabIndex call has nothing to deselect.
     */
    private int currentTab = -1;

    private FragmentTabHost tabHost;

    private ImageView[] mainTabImgs;

    private TextView[] mainTabTexts;

    private RelativeLayout[] mainTabBtns;

    private RelativeLayout dynamicBtn;

    /**
     * Unselected icons, indexed by tab number, with bannerImagesSel holding the selected ones.
     */
    private Drawable[] bannerImages;

    private Drawable[] bannerImagesSel;

    private FragmentActivity activity;

    public CenterTabbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a FragmentActivity because its fragment manager and views are used,
        // and any other context fails this cast.
        activity = (FragmentActivity) context;
    }

    public CenterTabbarView(Context context) {
        this(context, null);
    }

    public CenterTabbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initTabUI selects a tab through the tab host set up in initFragment, and
     * initEvent attaches listeners to the buttons found in initTabUI.
     */
    public void init() {
        initFragment();
        initTabUI();
        initEvent();
    }

    private void initFragment() {
        dynamicBtn = findViewById(R.id.dynamicBtn);
        // The tab host is looked up in the activity rather than inside this view, while dynamicBtn
        // is a child of this view.
        tabHost = activity.findViewById(R.id.tab_host);
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.real_tab_content);

        // Each tab gets a bundle with its default url and tabIndex, which BaseFragment reads back.
        // Adding the tabs in TabIndexEnum order keeps host positions equal to the enum numbers.
        TabHost.TabSpec indexTabSpec = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 0).setIndicator(String.valueOf(0));
        Bundle indexBundle = new Bundle();
        indexBundle.putString("url", "/index.htm");
        indexBundle.putInt("tabIndex", TabIndexEnum.Index.getValue());
        tabHost.addTab(indexTabSpec, IndexFragment.class, indexBundle);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 1).setIndicator(String.valueOf(1));
        Bundle teacherbundle = new Bundle();
        teacherbundle.putString("url", "/tea/teaCenter.htm");
        teacherbundle.putInt("tabIndex", TabIndexEnum.Teacher.getValue());
        tabHost.addTab(tabSpec, TeacherFragment.class, teacherbundle);

        tabSpec = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 2).setIndicator(String.valueOf(2));
        Bundle concernbundle = new Bundle();
        concernbundle.putString("url", "/concern/userMoment.htm");
        concernbundle.putInt("tabIndex", TabIndexEnum.UserConcern.getValue());
        tabHost.addTab(tabSpec, ConcernFragment.class, concernbundle);

        tabSpec = tabHost.newTabSpec(FRAGMENT_TAG_PREFIX + 3).setIndicator(String.valueOf(3));
        Bundle centerBundle = new Bundle();
        centerBundle.putString("url", "/center/personalCenter.htm");
        centerBundle.putInt("tabIndex", TabIndexEnum.PersonalCenter.getValue());
        // navType is a bit set: four NavTypeOption flags are OR-ed into one int.
        centerBundle.putInt("navType", NavTypeOption.Header.getValue() | NavTypeOption.Title.getValue()
                | NavTypeOption.MessageBtn.getValue() | NavTypeOption.SettingBtn.getValue());
        centerBundle.putString("navTitle", "我的");
        tabHost.addTab(tabSpec, PersonalFragment.class, centerBundle);
    }

    private void initTabUI() {
        bannerImages = new Drawable[]
                {getResources().getDrawable(R.drawable.zb_icon_tab_sy), getResources().getDrawable(R.drawable.zb_icon_tab_teacher),
                        getResources().getDrawable(R.drawable.zb_icon_tab_gz), getResources().getDrawable(R.drawable.zb_icon_tab_wd)};

        bannerImagesSel = new Drawable[]
                {getResources().getDrawable(R.drawable.zb_icon_tab_sy_sel), getResources().getDrawable(R.drawable.zb_icon_tab_teacher_sel),
                        getResources().getDrawable(R.drawable.zb_icon_tab_gz_sel), getResources().getDrawable(R.drawable.zb_icon_tab_wd_sel)};

        mainTabBtns = new RelativeLayout[4];
        mainTabBtns[0] = (RelativeLayout) findViewById(R.id.indexBtn);
        mainTabBtns[1] = (RelativeLayout) findViewById(R.id.teacherBtn);
        mainTabBtns[2] = (RelativeLayout) findViewById(R.id.concernBtn);
        mainTabBtns[3] = (RelativeLayout) findViewById(R.id.myBtn);

        mainTabImgs = new ImageView[4];
        mainTabImgs[0] = (ImageView) findViewById(R.id.indexImg);
        mainTabImgs[1] = (ImageView) findViewById(R.id.teacherImg);
        mainTabImgs[2] = (ImageView) findViewById(R.id.concernImg);
        mainTabImgs[3] = (ImageView) findViewById(R.id.myImg);

        mainTabTexts = new TextView[4];
        mainTabTexts[0] = (TextView) findViewById(R.id.indexText);
        mainTabTexts[1] = (TextView) findViewById(R.id.teacherText);
        mainTabTexts[2] = (TextView) findViewById(R.id.concernText);
        mainTabTexts[3] = (TextView) findViewById(R.id.myText);

        // 初始化选中的tab
        Bundle bundle = activity.getIntent().getExtras();
        TabIndexEnum tabIndex = null;
        if (bundle != null) {
            tabIndex = (TabIndexEnum) bundle.get("tabIndex");
        }
        if (tabIndex == null) {
            tabIndex = TabIndexEnum.Index;
        }
        tabIndex(tabIndex.getValue());
    }

    private void initEvent() {
        dynamicBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The TextUtils.isEmpty check keeps a missing cookie from reaching equals, and
                // only the exact value "1" opens the publish page.
                String isLogin = CookieUtil.getCookie("isLogin", ZerobookUtil.getDomain(), getContext());
                if (!TextUtils.isEmpty(isLogin) && isLogin.equals("1")) {
                    PageUtil.startPublishDynamic(getContext());
                }
            }

        });

        for (int i = 0; i < mainTabBtns.length; i++) {
            // Copied into a final local so each listener captures its own index.
            final int index = i;
            mainTabBtns[index].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    tabIndex(index);
                }

            });
        }
    }

    public void tabIndex(int index) {
        // Reselecting the current tab does nothing. Otherwise the old tab's icon and text go back
        // to the unselected look before the new tab is styled.
        if (currentTab != index) {
            if (currentTab != -1) {
                mainTabImgs[currentTab].setImageDrawable(bannerImages[currentTab]);
                mainTabTexts[currentTab].setTextColor(-6710887);

            }
            currentTab = index;
            // For example, tabIndex(2) shows Fragment_2, the concern tab, and gives button 2 its
            // selected icon and color.
            tabHost.setCurrentTab(currentTab);
            mainTabImgs[currentTab].setImageDrawable(bannerImagesSel[currentTab]);
            mainTabTexts[currentTab].setTextColor(-2150351);
        }
    }

    public void changeTabShow() {
        String isTea = CookieUtil.getCookie("isTea", ZerobookUtil.getDomain(), getContext());
        // A blank or missing isTea cookie is treated as "10", which hides the publish button, and
        // any other value shows it.
        if(ValidateUtil.isBlank(isTea)) {
            isTea = "10";
        }

        if(isTea.equals("10")) {
            // Visibility is set only when it would change.
            if(dynamicBtn.getVisibility() != View.GONE) {
                dynamicBtn.setVisibility(View.GONE);
            }
        }else {
            if(dynamicBtn.getVisibility() != View.VISIBLE) {
                dynamicBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
