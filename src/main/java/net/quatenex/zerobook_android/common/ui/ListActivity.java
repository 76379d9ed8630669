/*
 * Base screen for list pages. It inflates a shared layout, fills the header with the subclass's
 * title, a back control and an underline, and places the subclass's fragment into the list
 * container. The fragment is looked up by tag first, so a copy the fragment manager restores after
 * recreation is reused instead of being added twice.
 */
package net.quatenex.zerobook_android.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public abstract class ListActivity extends BaseActivity {

    /**
     * View with id common_list_bottom_line; it is public so subclasses can change it.
     */
    public View bottomLine;
    /**
    * Fragment管理器
    */
    private FragmentManager fragmentManager;
    /**
     * Fragment管理器事务类
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * 本页要使用的Fragment
     */
    private Fragment mFragment;
    private NativeHeaderView mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_activity_common_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.headerView);
        bottomLine = (View) findViewById(R.id.common_list_bottom_line);
        mHeaderView.createTitle(setTitle());
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (mFragment == null){
            mFragment = fragmentManager.findFragmentByTag("toolsFragment");
        }
        if (mFragment == null){
            mFragment = setFragment();
            fragmentTransaction.add(R.id.common_list_container, mFragment, "toolsFragment");
        }
        // This runs for both a found and a new fragment, and the transaction is committed even
        // when nothing was added.
        mFragment.setUserVisibleHint(true);
        fragmentTransaction.commit();
    }


    /**
     * 设置Fragment
     */
    protected abstract Fragment setFragment();

    /**
     * 设置 title
     */
    protected abstract String setTitle();

}
