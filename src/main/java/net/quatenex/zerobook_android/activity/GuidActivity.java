/*
 * Shows a three-page introduction in a ViewPager, with a row of indicator dots below it. onCreate
 * inflates every page up front and builds one dot per page. The adapter adds and removes those
 * same View objects. The page-change listener highlights the matching dot and hides the dot row on
 * the last page. enter opens the center screen on the Index tab, stores not_first_use as "true"
 * and closes this screen.
 */
package net.quatenex.zerobook_android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * 功能介绍界面
 */
public class GuidActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_main_guid);

        viewPager = (ViewPager) findViewById(R.id.guid_viewpage);
        indicatorLayout = (LinearLayout) findViewById(R.id.guid_indicator);

        //页面数组
        final int[] pageViewIds = {R.layout.zb_main_guid_page1,
                R.layout.zb_main_guid_page2, R.layout.zb_main_guid_page3};

        //指示点数组
        final ImageView[] indicators = new ImageView[pageViewIds.length];

        // Holds the inflated pages in layout order, and the adapter indexes it by pager position.
        final ArrayList<View> views = new ArrayList<View>();
        //指示点布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All dots share this one params object, which gives each dot 10 pixels of margin on both
        // sides.
        params.leftMargin = 10;
        params.rightMargin = 10;

        for (int i = 0; i < pageViewIds.length; i++) {
            View view = getLayoutInflater().inflate(pageViewIds[i], null);
            views.add(view);

            //初始化指示点
            indicators[i] = new ImageView(this);
            indicators[i].setLayoutParams(params);
            indicators[i].setBackgroundResource(R.drawable.zb_guid_indicators_default);
            // The pager opens on page 0, so the first dot starts as the current one.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.zb_guid_indicators_now);
            }
            indicatorLayout.addView(indicators[i]);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page view as its own key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // Removes the same stored view that instantiateItem added for this position, so
                // the page can be added again later without inflating it again.
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.addView(views.get(position));
                return views.get(position);
            }
        });

        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    /**
                     * 设置当前选择页面
                     *
                     * @param position 页码
                     */
                    @Override
                    public void onPageSelected(int position) {

                        // With three pages, only position 2 hides the dots; swiping back to 0 or 1
                        // shows them again.
                        if (position == pageViewIds.length - 1) {//最后一页
                            indicatorLayout.setVisibility(View.GONE);
                        } else {
                            indicatorLayout.setVisibility(View.VISIBLE);
                        }

                        // Every dot is reset on each change, so exactly one dot shows as current.
                        for (int i = 0; i < indicators.length; i++) {
                            if (position != i) {//非当前页面改成默认指示点
                                indicators[i].setBackgroundResource(R.drawable.zb_guid_indicators_default);
                            } else {//当前页面改成当前指示点
                                indicators[i].setBackgroundResource(R.drawable.zb_guid_indicators_now);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                }
        );
    }

    /**
     * 立即进入
     *
     * @param view view
     */
    public void enter(View view) {
        // Opens the center screen on the Index tab, records the flag, then finishes, which takes
        // this screen off the back stack.
        PageUtil.startCenterActivity(this, TabIndexEnum.Index.getValue());

        //标记为非第一次使用
        DataUtil.setData("not_first_use", "true");

        finish();

    }


}
