/*
 * Shows one product's detail screen: a header with back, title and share button, a banner image,
 * and a tab strip over a pager of category fragments. initView reads the product id and name from
 * intent extras and attaches an empty pager adapter. initData uses that id to ask the presenter to
 * load the product, which makes initData depend on initView having run first. The presenter then
 * calls requestDataSuccess, which stores the share data, loads the banner and, when categories
 * exist, fills the pager with one titled fragment per category. The share button does nothing
 * until a result has arrived.
 */
package net.quatenex.zerobook_android.business.ui.activity.product;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentStatePagerAdapter;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailEntity;
import net.quatenex.zerobook_android.business.model.entity.ShareEntity;
import net.quatenex.zerobook_android.business.model.entity.SortEntity;
import net.quatenex.zerobook_android.business.ui.fragment.product.ProductDetailPagerFragment;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.share.ShareUtil;

public class ProductDetailActivity extends BaseActivity<ProductDetailPresenter> implements ProductDetailContract.View {

    /**
     * EXTRA_ID is read with getStringExtra and parsed as a long, so callers must pass a decimal
     * string, and a missing or non-numeric value makes initView throw.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_NAME = "extra_name";

    @BindView(R.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private long mProductId;

    /**
     * Stays null until the first successful load, which is why the share click checks it.
     */
    private ShareEntity mShareDto;
    private BaseFragmentStatePagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_product_detail;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ProductDetailPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mCoordinatorLayout;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Gives dark status-bar icons on a white bar, and fitsSystemWindows keeps content below
        // the bar.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        // Long.parseLong throws NumberFormatException on null as well as on text such as "12a".
        mProductId = Long.parseLong(getIntent().getStringExtra(EXTRA_ID));
        String productName = getIntent().getStringExtra(EXTRA_NAME);

        mHeaderView.createBack();
        mHeaderView.createTitle(productName);
        mHeaderView.createBottomUnderline();
        mHeaderView.createRightImgBtn(R.drawable.zb_icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the data arrives, or after a load with no share data, is ignored.
                if (mShareDto == null) {
                    return;
                }
                ShareUtil.showShare(ProductDetailActivity.this, mShareDto);
            }
        });

        // The adapter starts empty and the tab strip is bound to the pager now, so a later refresh
        // rebuilds the tabs from whatever the adapter holds then.
        mAdapter = new BaseFragmentStatePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        mPresenter.requestData(mProductId);
    }

    @Override
    public void requestDataSuccess(ProductDetailEntity.DataBean productDetailDto) {
        // A null result is shown as a load failure with no message.
        if (productDetailDto == null) {
            showFaild(true, null);
            return;
        }

        mShareDto = productDetailDto.getShareDto();

        // The stored banner path is turned into a full URL, and the default drawable serves as the
        // placeholder image.
        ImageLoadUtil.loadImage(mIvBanner, ZerobookUtil.getUploadFileUrl(productDetailDto.getBannerFileMobile()), R.drawable.zb_365_default);

        List<SortEntity> sortList = productDetailDto.getSortList();
        // Without categories the adapter is not touched, so the tabs and pager keep their current,
        // initially empty, content.
        if (!ValidateUtil.isEmpty(sortList)) {
            String[] vTitles = new String[sortList.size()];
            List<Fragment> vFragments = new ArrayList<>();

            // Titles and fragments share index i, for example three entries give titles 0 to 2 and
            // three fragments, each tied to mProductId and that entry's sort number.
            for (int i = 0; i < sortList.size(); i++) {
                SortEntity entity = sortList.get(i);
                vTitles[i] = entity.getSortName();
                vFragments.add(ProductDetailPagerFragment.newInstance(mProductId, entity.getSortNo()));
            }

            mAdapter.setNewData(vTitles, vFragments);
            // The tab strip built its tabs when setViewPager ran, so it has to be told to rebuild
            // them from the new titles.
            mTabLayout.notifyDataSetChanged();
        }
    }
}
