/*
 * Shows the live-course enrollment screen: a header with a back button, a tab strip and a right
 * button that switches to the video enrollment screen, above a ViewPager with an outside and an
 * inside live-course tab. initView builds the header and connects the pager adapter to the tab
 * layout, then fills both through changTabUi. onStart shows a guide popup below mTopLine until a
 * stored flag records that it was shown. The popup dismisses itself after 3 seconds through the
 * handler, and every dismissal sets that flag.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.UIUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside.EnrollLiveCourseFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.EnrollOutsideCourseFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video.EnrollVideoActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class EnrollLiveActivity extends BaseActivity {

    @BindView(R.id.enroll_live_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.enroll_live_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.enroll_live_line)
    View mTopLine;

    private SlidingTabLayout mTabLayout;
    private List<Fragment> mFragments;
    private String[] titles;
    private BaseFragmentPagerAdapter mAdapter;
    private PopupWindow popupWindow;

    private ImageButton rightImgBtn;

    /**
     * Set on the first accepted tap of the right button and never reset, so repeated taps before
     * finish takes effect start EnrollVideoActivity only once.
     */
    private boolean isClick = false;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_live_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        mTabLayout = mHeaderView.createTabLayout();
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_enroll_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the tap only shows a message and nothing is
                // started.
                if (!LoginUtil.isLogin()) {
                    show("登录异常，请到个人中心检查登录状态");
                    return;
                }
                if (LoginUtil.isLogin() && !isClick) {
                    isClick = true;
                    startActivity(new Intent(v.getContext(), EnrollVideoActivity.class));
                    // Finishing here makes the two enroll screens replace each other instead of
                    // stacking up on the back stack.
                    finish();
                }
            }
        });
        rightImgBtn.setId(R.id.zb_header_right_btn);
        changTabUi();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void changTabUi() {
        mFragments = new ArrayList<>();
        // Titles and fragments are matched by index: tab 0 is the outside course list, loaded with
        // type "Live", and tab 1 is the inside live course list.
        titles = new String[]{"外部直播课", "内部直播课"};
        // EnrollOutsideCourseFragment treats any value other than "Video" as live, so "Live" makes
        // it show live course pages.
        mFragments.add(EnrollOutsideCourseFragment.newInstance("Live"));
        mFragments.add(EnrollLiveCourseFragment.newInstance());

        mAdapter.setNewData(titles, mFragments);
        // The tab strip is rebuilt after the adapter gets its data so the tabs show the new
        // titles.
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is written in the popup's dismiss listener, so once the guide has been
        // dismissed it is not shown on later starts.
        if (DataUtil.getBoolean("has_show_enroll_course")) {
            return;
        }
        // Avoids building and showing a second popup when onStart runs again while the guide is
        // still visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        initPopupWindow();
        showPopupWindow();
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.zb_enterprise_enroll_course_popup, null, false);
        // The popup spans the full width and is 132dp tall, converted to pixels; the last argument
        // makes it focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(132), true);
        // A background drawable is set so that touches outside the popup can dismiss it; a
        // transparent one keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Tapping anywhere on the guide content closes it early.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });
        // The dismiss listener runs whatever closes the popup (a content tap, an outside touch or
        // the 3-second timer), so the flag is recorded on every path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 标记已经显示过引导页
                DataUtil.setData("has_show_enroll_course", true);
            }
        });
    }

    private void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // The pending auto-dismiss is cancelled before a manual dismiss so the timer does not
            // act on a popup that is already closed.
            handler.removeCallbacks(showPopupWindow);
            popupWindow.dismiss();
        }
    }

    private void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Posting to mTopLine delays showAsDropDown until the anchor view has been attached
            // and laid out; the popup appears 33dp below it.
            mTopLine.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAsDropDown(mTopLine, 0, UIUtil.dip2px(33));
                    // Removing before posting keeps only one timer pending; 3000 ms later the
                    // runnable in the showPopupWindow field runs, and it dismisses the popup.
                    handler.removeCallbacks(showPopupWindow);
                    handler.postDelayed(showPopupWindow, 3000L);
                }
            });
        }
    }

    /**
     * Auto-dismiss task: it closes the popup only if it is still showing, so a popup already
     * closed by hand is left alone.
     */
    private Runnable showPopupWindow = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Created with no Looper argument, this Handler uses the looper of the thread that builds the
     * activity, so the timer runs on the UI thread.
     */
    private Handler handler = new Handler() {
    };

}
