/*
 * Shows a user's fans in a single list. initView sets up the header, builds a ListFragment with a
 * FansPresenter and a FansAdapter, and adds it to the fans_container view of the zb_fans layout.
 * The user id comes from the launching intent and is handed to the presenter before the fragment
 * is added.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.fans;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.common.ui.ListFragment;

public class FansActivity extends BaseActivity {

    private NativeHeaderView mHeaderView;
    private ListFragment mFragment;
    private FragmentManager fragmentManager;
    private TextView mMessageNumTipView;
    private View bottomUnderline;
    private ImageButton rightImgBtn;
    private FragmentTransaction fragmentTransaction;
    private FansPresenter fansPresenter;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .statusBarColor(R.color.zb_web_nav_color_white)     //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true);//解决状态栏和布局重叠问题，默认为false，当为true时一定要指定statusBarColor(),不然状态栏为透明色
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = (NativeHeaderView) this.findViewById(R.id.headerView);
        mHeaderView.createTitle("我的粉丝");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        // Read under the key "UseId". If the intent lacks that key the value is null, and the
        // presenter then requests pages with a null id.
        String userId = getIntent().getStringExtra("UseId");

        mFragment = new ListFragment<FansEntity.DataBean.UsersBean>();
        fansPresenter = new FansPresenter(mFragment);
        // Set before the fragment is added, so the id is already in place when the presenter
        // builds its requests.
        fansPresenter.setUseId(userId);
        mFragment.setPresenter(fansPresenter);
        mFragment.setAdapter(new FansAdapter());
        mFragment.setShowNoMoreData(true);
        mFragment.setEmpty("暂无更多粉丝");

        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The tag "toolsFragment" lets this fragment be found again by tag through the same
        // manager.
        fragmentTransaction.add(R.id.fans_container, mFragment, "toolsFragment");
        // The fragment is added directly rather than through tabs, so its visibility hint is set
        // to true here before the transaction commits.
        mFragment.setUserVisibleHint(true);
        fragmentTransaction.commit();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_fans;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
