/*
 * Shows the user's materials as a list screen with two tabs and a search button in the header. The
 * base tab activity receives the titles from setTabTitles and the fragments from setFragment, so
 * both lists must keep the same order: live courses first, then video courses. Each tab is a
 * ListFragment whose MaterialPresenter fetches pages for one material type and whose
 * MaterialAdapter draws the rows.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.material;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.materialSearch.MaterialSearchActivity;
import net.quatenex.zerobook_android.common.ui.ListFragment;
import net.quatenex.zerobook_android.common.ui.TabListActivity;

public class MaterialActivity extends TabListActivity {
  @Override
  protected ImmersionBar initImmersionBar() {
    return ImmersionBar.with(this)
        .statusBarDarkFont(true, 0.2f)
        .statusBarColor(R.color.zb_web_nav_color_white)
        .fitsSystemWindows(true);
  }

  @Override protected boolean isImmersionBarEnabled() {
    return true;
  }

  @Override
  protected void initView() {
    super.initView();

    // Tapping the search icon opens the material search screen; the returned button is given the
    // header's right-button id.
    mHeaderView.createRightImgBtn(R.drawable.zb_button_search_black,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startActivity(new Intent(MaterialActivity.this, MaterialSearchActivity.class));
          }
        }).setId(R.id.zb_header_right_btn);
  }

  @Override
  protected String setTitle() {
    return "我的资料";
  }

  @Override
  protected List<String> setTabTitles() {
    List<String> titles = new ArrayList<>();
    titles.add("直播课");
    titles.add("视频课");
    return titles;
  }

  @Override
  protected List<Fragment> setFragment() {
    // Each fragment gets its own presenter and adapter instance; "course" and "vod" are sent as
    // the type argument of every page request for that tab.
    List<Fragment> fragmentList = new ArrayList<>();

    ListFragment courseFragment = new ListFragment();
    courseFragment.setPresenter(new MaterialPresenter(courseFragment, "course"));
    courseFragment.setAdapter(new MaterialAdapter());
    courseFragment.setShowNoMoreData(true);
    courseFragment.setEmpty("暂时没有资料");

    ListFragment videoFragment = new ListFragment();
    videoFragment.setPresenter(new MaterialPresenter(videoFragment, "vod"));
    videoFragment.setAdapter(new MaterialAdapter());
    videoFragment.setShowNoMoreData(true);
    videoFragment.setEmpty("暂时没有资料");

    fragmentList.add(courseFragment);
    fragmentList.add(videoFragment);

    return fragmentList;
  }
}
