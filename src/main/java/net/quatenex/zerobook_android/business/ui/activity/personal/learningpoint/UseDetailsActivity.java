/*
 * Hosts the full paged history of learning-point changes in the shared ListActivity shell, with
 * the same status-bar style as the summary screen. setFragment builds a ListFragment and connects
 * it to a UseDetailsPresenter that fetches pages and a UseDetailsAdapter that draws the rows. It
 * also sets the end-of-list footer and the empty text.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListActivity;
import net.quatenex.zerobook_android.common.ui.ListFragment;

public class UseDetailsActivity extends ListActivity {
    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected String setTitle() {
        return "使用明细";
    }

    @Override
    protected Fragment setFragment() {
        ListFragment listFragment = new ListFragment<LearningPointEntity.DataBean.CoinListBean>();
        // The presenter gets the fragment as its view, so pages it loads are delivered back into
        // this same fragment.
        listFragment.setPresenter(new UseDetailsPresenter(listFragment));
        listFragment.setAdapter(new UseDetailsAdapter());
        listFragment.setShowNoMoreData(true);
        listFragment.setEmpty("暂时没有记录");
        return listFragment;
    }
}
