/*
 * Shows an outside course list with a sort selector above it. After lazy loading, the presenter's
 * result reaches loadDataSuccess, which adds a video or a live course page fragment to the
 * container, chosen by the courseType argument, and gives the sort list to a popup. Tapping the
 * selector opens that popup, sized to reach down to the divider line. Picking a sort updates the
 * title, resets the arrow and passes the sort number to the current page fragment. initView has to
 * run before loadDataSuccess because it reads courseType and creates the popup.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.live.LiveCoursePageFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.video.VideoCoursePageFragment;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.widget.popupWindow.CourseSortsPopupWindow;

public class EnrollOutsideCourseFragment extends BaseLazyFragment<EnrollOutsideCoursePresenter> implements EnrollOutsideCourseContract.View {

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * The page fragment added to the container; it stays null until data loads.
     */
    private Fragment mFragment;
    private CourseSortsPopupWindow sortsPopupWindow;
    private List<CourseSortsBean> courseSorts;
    /**
     * Only the exact string "Video" selects the video page; any other value selects the live page.
     */
    private String courseType;

    @BindView(R.id.course_select_ll)
    LinearLayout mSelectLL;
    @BindView(R.id.course_select_title)
    TextView mSelectTitle;
    @BindView(R.id.course_select_arrow)
    ImageView mSelectArrow;
    @BindView(R.id.enroll_outside_course_container)
    FrameLayout mContainer;
    @BindView(R.id.outside_course_line)
    View mLine;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_outside_course;
    }

    /**
     * The type goes into the arguments bundle so the fragment can still read it when it is
     * recreated.
     */
    public static EnrollOutsideCourseFragment newInstance(String courseType) {
        EnrollOutsideCourseFragment fragment = new EnrollOutsideCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseType", courseType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new EnrollOutsideCoursePresenter();
    }

    @Override
    protected void initView() {
        // This expects the arguments set by newInstance; a fragment built another way has no
        // bundle to read.
        courseType = getArguments().getString("courseType");
        // 初始化popupWindow
        initPopupWindow();
    }

    private void initPopupWindow() {
        sortsPopupWindow = new CourseSortsPopupWindow(getContext());
        sortsPopupWindow.setOnCourseTypeSeleted(new CourseSortsPopupWindow.OnCourseSortsSeleted() {
            @Override
            public void onDismiss() {
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
            }

            @Override
            public void onCourseSortsSeleted(String sortName, String sortNo, long productType) {
                // The title shows the chosen sort name after the "分类：" prefix.
                mSelectTitle.setText("分类：" + sortName);
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
                // Only the two known page types receive the sort number; before data loads
                // mFragment is null, so a selection changes only the title.
                if (mFragment instanceof LiveCoursePageFragment) {
                    ((LiveCoursePageFragment) mFragment).setSortNo(sortNo);
                } else if (mFragment instanceof VideoCoursePageFragment) {
                    ((VideoCoursePageFragment) mFragment).setSortNo(sortNo);
                }
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        mPresenter.requestData();
    }

    @Override
    public void loadDataSuccess(CorpProductDetailEntity.DataBean data) {
        // With null data, no page fragment is added and the popup gets no sort list.
        if (data == null) {
            return;
        }
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (courseType.equals("Video")) {
            mFragment = VideoCoursePageFragment.newInstance(0L, 0L, "");
        } else {
            mFragment = LiveCoursePageFragment.newInstance(0L, 0L, "");
        }
        // The page is added to the container under the tag "toolsFragment".
        fragmentTransaction.add(R.id.enroll_outside_course_container, mFragment, "toolsFragment");
        mFragment.setUserVisibleHint(true);
        // Allowing state loss keeps the commit from throwing when the response arrives after the
        // activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
        courseSorts = data.getSortList();
        // The popup lists the sorts returned by this same response.
        sortsPopupWindow.setSortList(courseSorts);
    }

    @OnClick({R.id.course_select_title, R.id.course_select_ll, R.id.course_select_arrow})
    public void onViewClicked(View view) {
        // The row, its title and its arrow all open the same popup.
        switch (view.getId()) {
            case R.id.course_select_ll:
            case R.id.course_select_title:
            case R.id.course_select_arrow:
                showPopupWindow(sortsPopupWindow);
                break;
        }
    }

    private void showPopupWindow(CourseSortsPopupWindow popupWindow) {
        // A tap while the popup is showing closes it instead, so the selector acts as a toggle.
        if (popupWindow == null || popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        int location[] = new int[2];
        // location[1] is the top of the title in window coordinates.
        mSelectTitle.getLocationInWindow(location);
        int height = mSelectTitle.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        // From API 17, getRealMetrics gives the full display size; older versions fall back to
        // getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int screenHeight = metrics.heightPixels;

        // 以底部分隔线的位置作为弹窗的下边界
        if (mLine != null) {
            int location2[] = new int[2];
            mLine.getLocationInWindow(location2);
            int height2 = mLine.getHeight();
            // A zero height means the line has not been laid out, so the screen height is used as
            // the lower edge instead.
            if (height2 != 0) {
                screenHeight = location2[1] + height2;
            }
        }

        // The popup fills the space from the bottom of the title to the lower edge: with the title
        // top at 200, a height of 40 and the line bottom at 1000, the height is 1000 - 40 - 200 =
        // 760.
        sortsPopupWindow.setHeight(screenHeight - height - location[1]);
        sortsPopupWindow.showAsDropDown(mSelectTitle);
        // The arrow points up while the popup is open; the dismiss and selection callbacks set it
        // back to down.
        mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_up);
    }
}
