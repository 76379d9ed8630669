/*
 * Binds home-page course rows for either live courses or recorded videos, and turns a row tap into
 * opening a detail page. The isLive flag is fixed at construction. It decides how convert casts
 * and binds each item, and which entity type the click handler expects. So the data list must hold
 * only CoursePagerEntity.CoursesBean items when isLive is true, and only VodListBean items
 * otherwise. Both binders share one row layout and the same view ids, and they set each toggled
 * view in both directions because recycled rows keep the state of their previous item.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class IndexPagerAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Set only in the constructor; convert and the click handler both rely on it matching the kind
     * of item the adapter holds.
     */
    private boolean isLive;

    public IndexPagerAdapter(@LayoutRes int layoutResId, boolean isLive) {
        super(layoutResId);
        this.isLive = isLive;
        // Registered once here, so every tap goes through the same isLive branch that was used for
        // binding.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isLive) {
                    // If isLive does not match the stored items, this cast throws
                    // ClassCastException.
                    CoursePagerEntity.CoursesBean item = (CoursePagerEntity.CoursesBean) mData.get(position);

                    String courseId = String.valueOf(item.getId());
                    String courseSubtype = item.getCourseSubtype();
                    // Both start null and are filled only for the OPEN, COMBO and MULTI subtypes;
                    // any other subtype leaves them null.
                    NavEntity navBean = null;
                    String url = null;

                    if ("OPEN".equals(courseSubtype)) {
                        navBean = NavUtil.getNavBean("/courseDetail.htm");
                        // The id is passed as courseId=<id> to UrlUtil.addParams with the detail
                        // page, e.g. courseId=123 for an item whose id is 123.
                        url = UrlUtil.addParams(ZerobookUtil.getPage("/courseDetail.htm"), "courseId=" + courseId);
                    } else if ("COMBO".equals(courseSubtype)) {
                        navBean = NavUtil.getNavBean("/comboDetail.htm");
                        url = UrlUtil.addParams(ZerobookUtil.getPage("/comboDetail.htm"), "courseId=" + courseId);
                    } else if ("MULTI".equals(courseSubtype)) {
                        navBean = NavUtil.getNavBean("/multiCourseDetail.htm");
                        url = UrlUtil.addParams(ZerobookUtil.getPage("/multiCourseDetail.htm"), "courseId=" + courseId);
                    }

                    PageUtil.startActivity(view.getContext(), navBean, url);
                } else {
                    CoursePagerEntity.VodListBean item = (CoursePagerEntity.VodListBean) mData.get(position);

                    String vodId = String.valueOf(item.getId());
                    String courseSubtype = item.getVodSubtype();
                    NavEntity navBean;
                    String url;

                    // Recorded videos only tell MULTI apart; a null, empty or any other subtype
                    // opens the single-video detail page.
                    if (!TextUtils.isEmpty(courseSubtype) && "MULTI".equals(courseSubtype)) {
                        navBean = NavUtil.getNavBean("/openMultiVodDetail.htm");
                        url = UrlUtil.addParams(ZerobookUtil.getPage("/openMultiVodDetail.htm"), "vodId=" + vodId);
                    } else {
                        navBean = NavUtil.getNavBean("/openVodDetail.htm");
                        url = UrlUtil.addParams(ZerobookUtil.getPage("/openVodDetail.htm"), "vodId=" + vodId);
                    }

                    PageUtil.startActivity(view.getContext(), navBean, url);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Called by the base adapter for each row, with a cast that again depends on isLive
        // matching the data.
        if (isLive) {
            CoursePagerEntity.CoursesBean coursesBean = (CoursePagerEntity.CoursesBean) item;
            bindLiveData(helper, coursesBean);
        } else {
            CoursePagerEntity.VodListBean vodListBean = (CoursePagerEntity.VodListBean) item;
            bindVideoData(helper, vodListBean);
        }
    }

    /**
     * Fills the cover, name, prices, status text and badges for a live course, using the clock
     * icon on the reminder view.
     */
    private void bindLiveData(BaseViewHolder helper, CoursePagerEntity.CoursesBean item) {
        ImageView imageView = helper.getView(R.id.course_page_photo);
        // The cover URL is built from the item's picture file, and zb_default_course is passed as
        // the default image.
        ImageLoadUtil.loadImage(imageView, ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);

        helper.setText(R.id.course_page_name, item.getCourseName());
        helper.setImageResource(R.id.course_page_remid, R.drawable.zb_img_course_time);

        TextView priceTV = helper.getView(R.id.course_page_price);
        double price = item.getPrice();
        double oldPrice = item.getOldPrice();
        //无原价的时候oldPrice和price一样
        oldPrice = price == oldPrice ? -1 : oldPrice;
        // Example: price 0 shows the green free label, while price 49 shows 49 in red.
        if (price > 0) {
            priceTV.setTextColor(0xFFFC4A5B);
            priceTV.setText(item.getPriceStr());
        } else {
            priceTV.setTextColor(0xFF48B04A);
            priceTV.setText("免费");
        }

        // The strike-through flag below is ORed in on every bind, which is harmless because
        // setting a bit that is already set changes nothing.
        TextView originalPriceTV = helper.getView(R.id.course_page_original_price);
        // Example: price 99 with oldPrice 99 turns oldPrice into -1 and hides this view; price 49
        // with oldPrice 99 shows 99 struck through.
        if (oldPrice > -1) {
            originalPriceTV.setVisibility(View.VISIBLE);
            originalPriceTV.setText(item.getOldPriceStr());
        } else {
            originalPriceTV.setVisibility(View.GONE);
        }
        //价格中间的划线
        originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //课程套餐样式
        String courseSubtype = item.getCourseSubtype();
        String teaRealName = item.getTeaRealName();
        // MULTI courses show the package badge and only the status message. Other courses hide the
        // badge and add the teacher name after a separator when there is one, e.g. status丨teacher.
        if (!TextUtils.isEmpty(courseSubtype) && "MULTI".equals(courseSubtype)) {
            helper.setGone(R.id.course_page_set_meal, true);
            helper.setText(R.id.course_page_time, item.getCourseStatusMsg());
        } else {
            helper.setGone(R.id.course_page_set_meal, false);
            if (TextUtils.isEmpty(teaRealName)) {
                helper.setText(R.id.course_page_time, item.getCourseStatusMsg());
            } else {
                String str = item.getCourseStatusMsg() + "丨" + item.getTeaRealName();
                helper.setText(R.id.course_page_time, str);
            }
        }

        // The live status badge is visible only when getInClassMark() returns 2, and hidden for
        // every other value.
        helper.setGone(R.id.course_page_status, item.getInClassMark() == 2);
    }

    /**
     * Uses the same layout as live rows, but shows the teacher name with a teacher icon instead of
     * a status message, and always hides the live status badge.
     */
    private void bindVideoData(BaseViewHolder helper, CoursePagerEntity.VodListBean item) {
        helper.setGone(R.id.course_page_set_meal, false);

        ImageView imageView = helper.getView(R.id.course_page_photo);
        ImageLoadUtil.loadImage(imageView, ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);

        helper.setText(R.id.course_page_name, item.getVodName());
        if (TextUtils.isEmpty(item.getTeaRealName())) {
            helper.setGone(R.id.course_page_remid, false);
            helper.setText(R.id.course_page_time, "");
        } else {
            helper.setGone(R.id.course_page_remid, true);
            helper.setImageResource(R.id.course_page_remid, R.drawable.zb_img_course_tea);
            helper.setText(R.id.course_page_time, item.getTeaRealName());
        }

        // This must stay after the teacher block, because for MULTI videos it overrides it: the
        // icon is hidden and the text cleared even when a teacher name exists.
        String vodSubtype = item.getVodSubtype();
        if (!TextUtils.isEmpty(vodSubtype) && "MULTI".equals(vodSubtype)) {
            helper.setGone(R.id.course_page_set_meal, true);
            helper.setGone(R.id.course_page_remid, false);
            helper.setText(R.id.course_page_time, "");
        } else {
            helper.setGone(R.id.course_page_set_meal, false);
        }

        TextView priceTV = helper.getView(R.id.course_page_price);
        double price = item.getPrice();
        double oldPrice = item.getOldPrice();
        //无原价的时候oldPrice和price一样
        oldPrice = price == oldPrice ? -1 : oldPrice;
        // Same price rule as the live binder: equal prices hide the original price, and a price of
        // zero or below shows the free label.
        if (price > 0) {
            priceTV.setTextColor(0xFFFC4A5B);
            priceTV.setText(item.getPriceStr());
        } else {
            priceTV.setTextColor(0xFF48B04A);
            priceTV.setText("免费");
        }

        TextView originalPriceTV = helper.getView(R.id.course_page_original_price);
        if (oldPrice > -1) {
            originalPriceTV.setVisibility(View.VISIBLE);
            originalPriceTV.setText(item.getOldPriceStr());
        } else {
            originalPriceTV.setVisibility(View.GONE);
        }
        //价格中间的划线
        originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //录播课程没有直播标识
        helper.setGone(R.id.course_page_status, false);
    }
}
