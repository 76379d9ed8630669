/*
 * One page of the course list, showing live or video courses depending on the isLive argument,
 * with a category selector row above a child container. Its starting category comes from the
 * arguments. When the base class triggers lazyLoadData, the presenter fetches the category list,
 * and requestDataSuccess embeds an IndexPagerFragment filtered by the current category number and
 * fills the category popup. A category picked in the popup, or pushed in by the activity through
 * setSortName, updates the title and is forwarded to the embedded fragment. getSortName and
 * getSortNo let the activity copy the choice to the other page.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.ui.fragment.index.page.IndexPagerFragment;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.widget.popupWindow.CourseSortsPopupWindow;

/**
 * 直播课/视频课列表
 */
public class CourseListFragment extends BaseLazyFragment<CourseListPresenter> implements CourseListContract.View {

    private static final String TAG = "CourseListFragment";

    private boolean isLive;
    private String sortName;
    private String sortNo;

    private CourseSortsPopupWindow sortsPopupWindow;
    private List<CourseSortsBean> courseSorts;

    @BindView(R.id.course_list_container)
    LinearLayout mContainer;
    @BindView(R.id.course_list_select_title)
    TextView mSelectTitle;
    @BindView(R.id.course_list_select_arrow)
    ImageView mSelectArrow;
    @BindView(R.id.course_list_line)
    View mLine;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private IndexPagerFragment mFragment;

    /**
     * The name and number may be null; onCreate turns null or empty values into empty strings.
     */
    public static CourseListFragment newInstance(boolean live,String courseSortName,String courseSortNo) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isLive", live);
        bundle.putString("sortName",courseSortName);
        bundle.putString("sortNo",courseSortNo);

        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLive = getArguments().getBoolean("isLive");
            sortName = getArguments().getString("sortName");
            sortNo = getArguments().getString("sortNo");
            // Normalizing to empty strings keeps the later isEmpty checks and the title text free
            // of null.
            if(TextUtils.isEmpty(sortName)) sortName = "";
            if(TextUtils.isEmpty(sortNo)) sortNo = "";
        }
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContainer;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseListPresenter();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_course_list_fragment;
    }

    @Override
    protected void initView() {

        initPopupWindow();
    }

    private void initPopupWindow() {
        sortsPopupWindow = new CourseSortsPopupWindow(getContext());
        sortsPopupWindow.setOnCourseTypeSeleted(new CourseSortsPopupWindow.OnCourseSortsSeleted() {
            @Override
            public void onDismiss() {
                // Resets the arrow that showPopupWindow turned up.
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
            }

            @Override
            public void onCourseSortsSeleted(String courseSortName, String courseSortNo, long id) {
                sortName = courseSortName;
                sortNo = courseSortNo;
                mSelectTitle.setText("分类："+ courseSortName);
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);

                mFragment.setSortNo(courseSortNo);
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        mPresenter.requestData();
    }

    @Override
    public void requestDataSuccess(CourseSortListEntity.DataBean data) {
        // Null data is handled like a failed request.
        if (data == null) {
            showFaild(true,null);
            return;
        }
        courseSorts = data.getCourseSorts();

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // A non-empty category number filters the embedded list and shows its name in the title.
        // Otherwise the list gets an empty number and the title shows the default 全部 text.
        if (!TextUtils.isEmpty(sortNo)){
            mFragment = IndexPagerFragment.newInstance("2", sortNo, isLive);
            mSelectTitle.setText("分类："+ sortName);
        }else {
            mFragment = IndexPagerFragment.newInstance("2", "", isLive);
            mSelectTitle.setText("分类：全部");
        }

        // commitAllowingStateLoss does not throw if the response arrives after the fragment's
        // state was saved, at the cost that the transaction may be lost on restore.
        fragmentTransaction.add(R.id.course_list_fragment_container, mFragment, "toolsFragment");
        mFragment.setUserVisibleHint(true);
        fragmentTransaction.commitAllowingStateLoss();

        // The popup receives the list together with the current category name.
        sortsPopupWindow.setSortList(courseSorts,sortName);
    }

    @Override
    public void requestDataFaild() {
        showFaild(true,null);
    }

    /**
     * Read by the activity's tab listener when this page is the other page.
     */
    public String getSortName() {
        return sortName;
    }

    public String getSortNo() {
        return sortNo;
    }

    /**
     * Stores the raw values and forwards the number to the embedded list if that list exists yet.
     * Only after that is an empty name replaced, so the field itself keeps the default text.
     * Example: ("", "") leaves sortNo as "" and sets both sortName and the title to 全部. Touches
     * mSelectTitle, so the views must already be bound.
     */
    public void setSortName(String name,String no) {
        sortName = name;
        sortNo = no;
        if (mFragment != null) {
            mFragment.setSortNo(no);
        }
        if(TextUtils.isEmpty(sortName)) sortName = "全部";
        mSelectTitle.setText("分类："+ sortName);
    }

    @OnClick({R.id.course_list_select_title, R.id.course_list_select_arrow, R.id.course_list_select_ll})
    public void onViewClicked(View view) {

        // The title, the arrow and the surrounding row all toggle the same popup.
        switch (view.getId()) {
            case R.id.course_list_select_title:
            case R.id.course_list_select_arrow:
            case R.id.course_list_select_ll:
                showPopupWindow(sortsPopupWindow);
                break;
            default:
                break;
        }
    }

    private void showPopupWindow(CourseSortsPopupWindow popupWindow) {
        // Acts as a toggle: clicking while the popup is showing dismisses it.
        if (popupWindow == null || popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        int[] location = new int[2];
        mSelectTitle.getLocationInWindow(location);
        int titleHeight = mSelectTitle.getHeight();

        int screenHeight;
        DisplayMetrics dm = new DisplayMetrics();
        // From API 17, getRealMetrics gives the full display height including system bars; older
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenHeight = dm.heightPixels;

        // 有分隔线时，弹窗底部以分隔线底部为准
        if (mLine != null) {
            int[] loc = new int[2];
            mLine.getLocationInWindow(loc);
            int height = mLine.getHeight();
            // A zero height means the line is not measured yet or is collapsed, so the screen
            // height is kept as the limit.
            if (height != 0) {
                screenHeight = height + loc[1];
            }
        }
        // The popup spans from the title's bottom edge to the limit. Example: a title top at 200
        // px with a height of 100 px and a line bottom at 1800 px gives 1800 - 100 - 200 = 1500
        // px.
        sortsPopupWindow.setHeight(screenHeight - titleHeight - location[1]);

        sortsPopupWindow.showAsDropDown(mSelectTitle);
        // Points up while the popup is open; the popup's onDismiss callback turns it back down.
        mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_up);
    }
}
