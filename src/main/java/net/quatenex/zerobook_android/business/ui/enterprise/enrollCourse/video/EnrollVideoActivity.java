/*
 * Hosts two tabbed course lists, outside and inside video courses, in a ViewPager bound to a tab
 * layout in the header. A header button switches to the live enrollment screen. initView builds
 * the header and the adapter before changTabUi fills them, and the tabs are refreshed after the
 * data is set. On each onStart a hint popup appears below the top line until it has been dismissed
 * once, which is stored as a persistent flag. A delayed runnable hides the popup after three
 * seconds.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video;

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
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside.InsideVideoCourseFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.EnrollOutsideCourseFragment;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class EnrollVideoActivity extends BaseActivity {


    private BaseFragmentPagerAdapter mAdapter;
    @BindView(R.id.enroll_video_line)
    View mTopLine;
    /**
     * Set on the first logged-in tap, so a second tap before this screen finishes cannot start the
     * live screen twice.
     */
    private boolean isClick = false;

    @BindView(R.id.enroll_video_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.enroll_video_viewPager)
    ViewPager mViewPager;


    private PopupWindow popupWindow;
    private ImageButton rightImgBtn;

    private List<Fragment> mFragments;
    private SlidingTabLayout mTabLayout;
    private String[] titles;
    /**
     * Posts the timed dismissal of the popup, and is also used to cancel a pending one.
     */
    private Handler handler = new Handler() {
    };

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_video_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();

        mTabLayout = mHeaderView.createTabLayout();
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        // The adapter must be on the ViewPager before setViewPager links the tabs to it.
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setViewPager(mViewPager);

        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_enroll_live, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, a message is shown and nothing is started.
                if (!LoginUtil.isLogin()) {
                    show("登录异常，请到个人中心检查登录状态");
                    return;
                }
                if (LoginUtil.isLogin() && !isClick) {
                    isClick = true;
                    startActivity(new Intent(v.getContext(), EnrollLiveActivity.class));
                    // Finishing here lets the live screen replace this one instead of stacking on
                    // top of it.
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
        // Titles and fragments are matched by index: 0 is the outside fragment created with
        // "Video", and 1 is the inside fragment.
        titles = new String[]{"外部视频课", "内部视频课"};
        mFragments.add(EnrollOutsideCourseFragment.newInstance("Video"));
        mFragments.add(InsideVideoCourseFragment.newInstance());
        mAdapter.setNewData(titles, mFragments);
        // Rebuilds the tab strip from the adapter's new titles.
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen returns to the foreground, so the popup is rebuilt
        // and shown again, unless it is still showing, until the flag set on dismissal is stored.
        if(DataUtil.getBoolean("has_show_enroll_course"))
        {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        initPopupWindow();
        showPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.zb_enterprise_enroll_course_popup, null, false);
        // Full width, with a height of 132 dp converted to pixels. The last argument makes the
        // popup focusable, so it receives touches before the activity does.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtil.dip2px(132), true);
        // A background combined with outside touchability lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by tap, outside touch or timeout, stores this flag, so
                // later onStart calls skip the popup.
                DataUtil.setData("has_show_enroll_course", true);
            }
        });
    }

    private void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Cancels the pending timed dismissal before dismissing by hand.
            handler.removeCallbacks(showPopupWindow);
            popupWindow.dismiss();
        }
    }

    private void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Posting to mTopLine defers the show until the anchor view has been attached and laid
            // out.
            mTopLine.post(new Runnable() {
                @Override
                public void run() {
                    // Drops down 33 dp below the line. Any earlier pending timer is cleared first,
                    // so only one 3 * 1000 ms dismissal is queued.
                    popupWindow.showAsDropDown(mTopLine, 0, UIUtil.dip2px(33));
                    handler.removeCallbacks(showPopupWindow);
                    handler.postDelayed(showPopupWindow, 3 * 1000);
                }
            });
        }
    }

    // Dismisses the popup once its display delay has passed.
    private Runnable showPopupWindow = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

}
