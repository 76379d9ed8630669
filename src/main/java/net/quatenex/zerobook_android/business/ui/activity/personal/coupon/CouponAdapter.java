/*
 * Renders the coupon rows for one tab, with the display type chosen in the constructor: 0 unused,
 * 1 used, anything else expired. The inner view holder reads that type from the adapter to pick
 * each row's background. bindView wires the use-range link so that it turns the row's courses into
 * numbered titles and hands them to the listener given through setListener.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.FormatUtil;

public class CouponAdapter extends ListAdapter<CouponEntity.DataBean.AssginListBean> {

    /**
     * Set once in the constructor, it decides only the row background and not the labels.
     */
    private int mCouponType;//0未使用 1已使用 2已过期

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private onItemClickListener listener;

    public CouponAdapter(int couponType) {
        super();
        mCouponType = couponType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zb_item_personal_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The handler is replaced on every bind. The courses are read from mList at click time,
        // using the position this bind received.
        View viewById = holder.itemView.findViewById(R.id.item_coupon_look_use_range);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    List<CouponEntity.DataBean.AssginListBean.CoursesBean> courses = mList.get(position).getCourses();
                    List<String> list = new ArrayList<>();
                    if (courses != null && courses.size() > 0) {
                        for (int i = 0; i < courses.size(); i++) {
                            // Numbering starts at 1, so courses A and B become "1.《A》" and
                            // "2.《B》".
                            list.add((i + 1) + ".《" + courses.get(i).getCourseName() + "》");
                        }
                    }
                    // Called even with an empty list, which happens when courses is null or has no
                    // items.
                    listener.onUseRangeClick(list);
                }
            }
        });
        ((CouponViewHolder) holder).setData(mList.get(position));
    }


    /**
     * Non-static so that setData can read the adapter's mCouponType.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private final ImageView itemCouponBg;
        private final TextView itemCouponNumber;
        private final TextView itemCouponUnit;
        private final TextView itemCouponType;
        private final TextView itemCouponRange;
        private final TextView itemCouponTime;
        private final TextView itemCouponUseRange;
        private final TextView itemCouponLookUseRange;

        public CouponViewHolder(View itemView) {
            super(itemView);
            itemCouponBg = itemView.findViewById(R.id.item_coupon_bg);
            itemCouponNumber = itemView.findViewById(R.id.item_coupon_number);
            itemCouponUnit = itemView.findViewById(R.id.item_coupon_unit);
            itemCouponType = itemView.findViewById(R.id.item_coupon_type);
            itemCouponRange = itemView.findViewById(R.id.item_coupon_range);
            itemCouponTime = itemView.findViewById(R.id.item_coupon_time);
            itemCouponUseRange = itemView.findViewById(R.id.item_coupon_use_range);
            itemCouponLookUseRange = itemView.findViewById(R.id.item_coupon_look_use_range);
        }

        /**
         * couponType must be non-null, since equals is called on it.
         */
        public void setData(CouponEntity.DataBean.AssginListBean bean) {
            //AMOUNT 金额
            //DISCOUNT  折扣
            String couponType = bean.getCouponType();
            //折扣价 金额
            double amount = bean.getDiscount();
            int drawable;
            // Unused coupons are coloured by kind: AMOUNT is red, DISCOUNT with a discount of
            // exactly 0 is blue, and every other case is orange. Used and expired coupons get a
            // gray background whatever their kind.
            if (mCouponType == 0) {
                if (couponType.equals("AMOUNT")) {
                    drawable = R.drawable.zb_bg_coupon_red;
                } else if (couponType.equals("DISCOUNT") && amount == 0) {
                    drawable = R.drawable.zb_bg_coupon_blue;
                } else {
                    drawable = R.drawable.zb_bg_coupon_orange;
                }
            } else if (mCouponType == 1) {
                drawable = R.drawable.zb_bg_coupon_gray_used;
            } else {
                drawable = R.drawable.zb_bg_coupon_gray_past;
            }
            itemCouponBg.setImageResource(drawable);
            // Reset to 折 on every bind because holders are recycled and an AMOUNT row leaves 元
            // behind.
            itemCouponUnit.setText("折");
            if (couponType.equals("AMOUNT")) {
                itemCouponType.setText("代金券");
                itemCouponUnit.setText("元");
            } else if (couponType.equals("DISCOUNT") && amount == 0) {
                itemCouponType.setText("体验券");
            } else {
                itemCouponType.setText("折扣券");
            }
            // The double is printed as is, so an AMOUNT of 20 shows "20.0" with 元.
            itemCouponNumber.setText("" + amount);
            //重复券
            if (bean.getUseType().equals("REPEATEDLY")) {
                itemCouponRange.setVisibility(View.VISIBLE);
            } else {
                itemCouponRange.setVisibility(View.GONE);
            }
            itemCouponTime.setText("有效期：" + FormatUtil.longToDate("yyyy-MM-dd", bean.getBeginTime()) + "~" +
                    FormatUtil.longToDate("yyyy-MM-dd", bean.getEndTime()));

            // A course id of 0 or less means every course is covered, so the link to view the
            // range is hidden.
            if (bean.getCourseId() <= 0) {
                itemCouponUseRange.setText("全部课程可用");
                itemCouponLookUseRange.setVisibility(View.GONE);
            } else {
                itemCouponUseRange.setText("指定课程可用");
                itemCouponLookUseRange.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Callback for the use-range link, which receives the already formatted course titles.
     */
    public interface onItemClickListener {
        void onUseRangeClick(List<String> list);
    }
}
