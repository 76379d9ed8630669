/*
 * Builds a three-tab coupon screen whose tab titles and fragment list come back in the same order,
 * so index 0 is unused, 1 is used and 2 is expired. Each tab is a ListFragment with its own
 * CouponPresenter, which fetches pages by a status code, and its own CouponAdapter, which draws
 * rows by a display type. Only the unused tab's adapter gets a click listener, which opens a
 * ListDialog listing the courses a coupon applies to.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.coupon;

import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListFragment;
import net.quatenex.zerobook_android.common.ui.TabListActivity;
import net.quatenex.zerobook_android.widget.dialog.ListDialog;

public class CouponActivity extends TabListActivity {

    /**
     * Adapter of the unused tab, the only one of the three that is given a use-range listener.
     */
    private CouponAdapter unusedAdapter;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .statusBarColor(R.color.zb_web_nav_color_white)     //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true);//解决状态栏和布局重叠问题，默认为false，当为true时一定要指定statusBarColor(),不然状态栏为透明色
    }

    @Override
    protected List<Fragment> setFragment() {
        List<Fragment> list = new ArrayList<>();
        ListFragment<CouponEntity.DataBean.AssginListBean> mUnusedFragment = new ListFragment<>();
        // The presenter status codes for the three tabs are 0, 2 and 3, while the adapter display
        // types are 0, 1 and 2, so the two numberings differ per tab.
        mUnusedFragment.setPresenter(new CouponPresenter(mUnusedFragment, 0));
        unusedAdapter = new CouponAdapter(0);
        mUnusedFragment.setAdapter(unusedAdapter);
        mUnusedFragment.setShowNoMoreData(true);
        mUnusedFragment.setEmpty("暂无优惠券");
        unusedAdapter.setListener(new CouponAdapter.onItemClickListener() {
            @Override
            public void onUseRangeClick(List<String> list) {
                // The list reaching the dialog is empty when the coupon has no courses.
                ListDialog listDialog = new ListDialog();
                listDialog.getAdapter().updata(list);
                listDialog.show(CouponActivity.this);
            }
        });

        ListFragment<CouponEntity.DataBean.AssginListBean> mUsedFragment = new ListFragment<>();
        mUsedFragment.setPresenter(new CouponPresenter(mUsedFragment, 2));
        // No listener is set on this adapter or on the expired one, so tapping the use-range link
        // in those tabs does nothing.
        mUsedFragment.setAdapter(new CouponAdapter(1));
        mUsedFragment.setShowNoMoreData(true);
        mUsedFragment.setEmpty("暂无优惠券");
        ListFragment<CouponEntity.DataBean.AssginListBean> mExpiredFragment = new ListFragment<>();
        mExpiredFragment.setPresenter(new CouponPresenter(mExpiredFragment, 3));
        mExpiredFragment.setAdapter(new CouponAdapter(2));
        mExpiredFragment.setShowNoMoreData(true);
        mExpiredFragment.setEmpty("暂无优惠券");
        list.add(mUnusedFragment);
        list.add(mUsedFragment);
        list.add(mExpiredFragment);
        return list;
    }

    @Override
    protected List<String> setTabTitles() {
        List<String> list = new ArrayList<>();
        list.add("未使用");
        list.add("已使用");
        list.add("已过期");
        return list;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "我的卡券";
    }
}
