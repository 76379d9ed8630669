package net.quatenex.zerobook_android.business.ui.enterprise.college;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * Learning-star header that shows the top three learners as three cards plus a rules button, or a
 * single empty card when there are no learners.
 */
public class HeaderViewHolder extends  RecyclerView.ViewHolder {

    private ImageView mExplain; // 规则释义

    private ImageView mOneBg; // 第一名背景图片
    private CircleImageView mOneAvatar; // 第一名头像
    private TextView mOneName; // 第一名名字
    private CardView mOne; // 第一名卡片

    private ImageView mTwoBg; // 第二名背景图片
    private CircleImageView mTwoAvatar; // 第二名头像
    private TextView mTwoName; // 第二名名字
    private CardView mTwo; // 第二名卡片

    private ImageView mThirdBg; // 第三名背景图片
    private CircleImageView mThirdAvatar;// 第三名头像
    private TextView mThirdName;  // 第三名名字
    private CardView mThird;// 第三名卡片

    private CardView emptyCard; // 空卡片


    public HeaderViewHolder(View itemView) {
        super(itemView);
        mExplain = itemView.findViewById(R.id.learning_start_explain);
        mOneBg = itemView.findViewById(R.id.learning_start_one_bg);
        mOneAvatar = itemView.findViewById(R.id.learning_start_one_avatar);
        mOneName = itemView.findViewById(R.id.learning_start_one_name);
        mOne = itemView.findViewById(R.id.learning_start_one);
        mTwoBg = itemView.findViewById(R.id.learning_start_two_bg);
        mTwoAvatar = itemView.findViewById(R.id.learning_start_two_avatar);
        mTwoName = itemView.findViewById(R.id.learning_start_two_name);
        mTwo = itemView.findViewById(R.id.learning_start_two);
        mThirdBg = itemView.findViewById(R.id.learning_start_third_bg);
        mThirdAvatar = itemView.findViewById(R.id.learning_start_third_avatar);
        mThirdName = itemView.findViewById(R.id.learning_start_third_name);
        mThird = itemView.findViewById(R.id.learning_start_third);
        emptyCard = itemView.findViewById(R.id.empty_card);
    }

    public void bindData(List<CollegeBean.DataBean.LearnersBean> learners) {

        // The listener is set again on every bind; each call replaces the previous one.
        mExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmView(view);
            }
        });


        // The list is empty only if it is null, has no items, or holds nothing but nulls. A single
        // non-null entry shows all three cards.
        boolean isEmpty = true;
        if(learners != null && learners.size() > 0) {
            for(CollegeBean.DataBean.LearnersBean learnersBean : learners) {
                if(learnersBean != null) {
                    isEmpty = false;
                }
            }
        }

        if(isEmpty) {
            emptyCard.setVisibility(View.VISIBLE);
            mOne.setVisibility(View.GONE);
            mTwo.setVisibility(View.GONE);
            mThird.setVisibility(View.GONE);
            return;
        }
        emptyCard.setVisibility(View.GONE);
        mOne.setVisibility(View.VISIBLE);
        mTwo.setVisibility(View.VISIBLE);
        mThird.setVisibility(View.VISIBLE);
        // Only the first three entries are used. A missing or null slot shows the empty star and
        // "虚位以待", e.g. [null, A] leaves slot one empty and fills slot two. Each branch resets
        // avatar visibility because recycled holders keep the old state.
        int size = learners.size();
        if(size > 0 && learners.get(0) != null) {
            CollegeBean.DataBean.LearnersBean bean = learners.get(0);
            mOneBg.setImageResource(R.drawable.zb_icon_learning_star1);
            mOneAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(mOneAvatar, ZerobookUtil.getUploadFileUrl(bean.getAvatar()), R.drawable.zb_default_avatar);
            mOneName.setText(bean.getRealname());
        } else {
            mOneBg.setImageResource(R.drawable.zb_icon_learning_star_empty1);
            mOneAvatar.setVisibility(View.GONE);
            mOneName.setText("虚位以待");
        }

        if(size > 1 && learners.get(1) != null) {
            mTwoBg.setImageResource(R.drawable.zb_icon_learning_star2);
            mTwoAvatar.setVisibility(View.VISIBLE);
            CollegeBean.DataBean.LearnersBean bean = learners.get(1);
            ImageLoadUtil.loadImage(mTwoAvatar, ZerobookUtil.getUploadFileUrl(bean.getAvatar()), R.drawable.zb_default_avatar);
            mTwoName.setText(bean.getRealname());
        } else {
            mTwoBg.setImageResource(R.drawable.zb_icon_learning_star_empty2);
            mTwoAvatar.setVisibility(View.GONE);
            mTwoName.setText("虚位以待");
        }

        if(size > 2 && learners.get(2) != null) {
            mThirdBg.setImageResource(R.drawable.zb_icon_learning_star3);
            mThirdAvatar.setVisibility(View.VISIBLE);
            CollegeBean.DataBean.LearnersBean bean = learners.get(2);
            ImageLoadUtil.loadImage(mThirdAvatar, ZerobookUtil.getUploadFileUrl(bean.getAvatar()), R.drawable.zb_default_avatar);
            mThirdName.setText(bean.getRealname());
        } else {
            mThirdBg.setImageResource(R.drawable.zb_icon_learning_star_empty3);
            mThirdAvatar.setVisibility(View.GONE);
            mThirdName.setText("虚位以待");
        }


    }


    public void showConfirmView(View view) {
        final ConfirmView confirmView = new ConfirmView(view.getContext());
        confirmView.setContentVisibility(View.GONE);
        // "\n\r\n" puts a blank line between the heading and each rule.
        confirmView.setTitleMsg("规则：\n\r\n· 该排名数据为上周学习时长与管理员综合评定\n\r\n" +
                "· 每周一更新排名");
        confirmView.setTitleSize(16);
        confirmView.setTitleColor(0xff333333);
        confirmView.setTitleGravity(Gravity.LEFT);
        confirmView.setTitlePadding(
                UIUtil.dip2px(30, view.getContext()),
                UIUtil.dip2px(20, view.getContext()),
                UIUtil.dip2px(30, view.getContext()),
                UIUtil.dip2px(10, view.getContext())
        );

        // Only the cancel button ("知道了") is shown, so it is the single way to close the dialog.
        confirmView.setOkBtnVisibility(View.GONE);
        confirmView.setCancelBtnColor(0xff3478f6);
        confirmView.setCancelBtnName("知道了");
        confirmView.show();
    }
}
