/*
 * Renders collected live courses (type 0) or video courses (type 1) as list rows and opens the
 * matching detail page on tap. setData fills cover, name, a status or teacher line, badges and
 * prices, with branches chosen by the adapter's type. bindView tags each row view with its
 * position. onClick reads that tag back to pick the item from mList, then builds a nav entry and a
 * page URL carrying the collect id.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.collect;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalCollectEntity;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class CourseAdapter extends ListAdapter<PersonalCollectEntity.DataBean.UserCollectsBean> implements View.OnClickListener{

    /**
     * 0 means live courses and 1 means video courses. Any other value skips both type branches in
     * setData and uses the course links in onClick.
     */
    private int type;

    class CourseViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCoursePhoto;
        private TextView  mCourseName;
        private TextView  mCourseTime;
        private ImageView mRemid;
        private TextView  mCoursePrice;
        private TextView  mOriginalPrice;
        private TextView  mEnd;
        private TextView  mSetMeal;

        public CourseViewHolder (View view) {
            super(view);
            // The adapter is the listener for every row, so onClick depends on the position tag
            // set in bindView to know which row was tapped.
            view.setOnClickListener(CourseAdapter.this);
            mCoursePhoto =  view.findViewById(R.id.item_iv_course_photo);
            mCourseName = view.findViewById(R.id.item_tv_course_name);
            mCourseTime = view.findViewById(R.id.item_tv_course_time);
            mRemid = view.findViewById(R.id.item_iv_remid);
            mCoursePrice = view.findViewById(R.id.item_tv_course_price);
            mOriginalPrice = view.findViewById(R.id.item_tv_course_original_price);
            mEnd = view.findViewById(R.id.item_tv_end);
            mSetMeal = view.findViewById(R.id.item_tv_course_set_meal);
        }

        public void setData(PersonalCollectEntity.DataBean.UserCollectsBean myCourseBean){
            //封面图
            String picFile = ZerobookUtil.getUploadFileUrl(myCourseBean.getPicFile());
            // The stored file path is resolved to a full upload URL and loaded with rounded
            // corners of 2 and a default course drawable.
            ImageLoadUtil.loadRoundedImage(mCoursePhoto, picFile, 2,R.drawable.zb_default_course);
            //课程名
            mCourseName.setText(myCourseBean.getCourseName());
            if (type == 0) {
                mRemid.setImageResource(R.drawable.zb_img_course_time);
                //名字
                String realname = myCourseBean.getRealname();
                if (TextUtils.isEmpty(realname)){
                    mCourseTime.setText(myCourseBean.getCourseStatusMsg());
                }else {
                    // For example, status "S" and teacher "T" give "S丨T"; with no teacher name
                    // only the status is shown.
                    mCourseTime.setText(myCourseBean.getCourseStatusMsg()+"丨"+realname);
                }
                int inClassStatus = myCourseBean.getInClassStatus();
                // Only inClassStatus 2 shows the end label. Any other value hides it, which also
                // resets a recycled holder.
                if (inClassStatus == 2){
                    mEnd.setVisibility(View.VISIBLE);
                }else {
                    mEnd.setVisibility(View.GONE);
                }
                String collectType = myCourseBean.getCollectType();
                // Only the collect type "MULTI" shows the mSetMeal badge in live-course rows.
                if(!TextUtils.isEmpty(collectType) && "MULTI".equals(collectType)){
                    mSetMeal.setVisibility(View.VISIBLE);
                }else{
                    mSetMeal.setVisibility(View.GONE);
                }

            }else if(type == 1){
                // Holders are reused, so both branches set the icon's visibility and the text. A
                // row without a teacher name hides the icon and clears the text left by an earlier
                // item.
                String realname = myCourseBean.getRealname();
                if(TextUtils.isEmpty(realname)){
                    mRemid.setVisibility(View.GONE);
                    mCourseTime.setText("");
                }else{
                    mRemid.setVisibility(View.VISIBLE);
                    mRemid.setImageResource(R.drawable.zb_img_course_tea);
                    mCourseTime.setText(realname);
                }

                String collectType = myCourseBean.getCollectType();
                // "MULTI_VOD" rows show mSetMeal and also hide the icon and clear the teacher
                // text, overriding whatever the teacher branch above set.
                if(!TextUtils.isEmpty(collectType) && "MULTI_VOD".equals(collectType)){
                    mSetMeal.setVisibility(View.VISIBLE);
                    mRemid.setVisibility(View.GONE);
                    mCourseTime.setText("");
                }else{
                    mSetMeal.setVisibility(View.GONE);
                }
                // Video rows never show the end label.
                mEnd.setVisibility(View.GONE);
            }

            //价格显示
            double price = myCourseBean.getPrice();
            double origionalPrice = myCourseBean.getOldPrice();
            // The value is -1 when price equals the old price, otherwise it is the old price. For
            // example, price 99 with old price 199 gives 199 and shows the original price; 99 with
            // 99 gives -1 and hides it. A negative old price is also hidden.
            double priceOldUser = price == origionalPrice ? -1 : origionalPrice;
            // The colour is chosen by price > 0: one colour for priced rows and another for a
            // price of zero or below.
            mCoursePrice.setTextColor(price > 0 ? 0xFFFC4A5B : 0xFF48B04A);
            mCoursePrice.setText( myCourseBean.getPriceStr());
            if(priceOldUser > -1){
                mOriginalPrice.setVisibility(View.VISIBLE);
                mOriginalPrice.setText(myCourseBean.getOldPriceStr());
            }else {
                mOriginalPrice.setVisibility(View.GONE);
            }
            // The strike-through flag is OR-ed onto the existing paint flags on every bind,
            // whether or not the view is visible, so the original price always renders struck
            // through.
            mOriginalPrice.getPaint().setFlags(mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public CourseAdapter (int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseViewHolder(createItemView(parent, R.layout.zb_item_personal_collect));
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Stores the adapter position that onClick reads back.
        holder.itemView.setTag(position);
        ((CourseViewHolder)holder).setData(mList.get(position));
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        PersonalCollectEntity.DataBean.UserCollectsBean userCollectsBean = mList.get(position);
        // The collect id becomes the vodId or courseId query value, depending on the branch.
        String codeStr = String.valueOf(userCollectsBean.getCollectId());
        String collectType = userCollectsBean.getCollectType();
        NavEntity nav = null;
        String dest = null;
        // Type 1 rows open the multi-VOD detail page when the collect type is exactly "MULTI_VOD",
        // and the single VOD detail page otherwise. All other rows open course detail only for
        // "COURSE", and multi-course detail for any other value, including null.
        if(type == 1){
            if(!TextUtils.isEmpty(collectType) && "MULTI_VOD".equals(collectType)){
                nav = NavUtil.getNavBean("/openMultiVodDetail.htm");
                dest = UrlUtil.addParams(ZerobookUtil.getPage("/openMultiVodDetail.htm"),"vodId="+codeStr);
            }else{
                nav = NavUtil.getNavBean("/openVodDetail.htm");
                dest = UrlUtil.addParams(ZerobookUtil.getPage("/openVodDetail.htm"),"vodId="+codeStr);
            }
        }else{
            if("COURSE".equals(collectType)){
                nav = NavUtil.getNavBean("/courseDetail.htm");
                dest = UrlUtil.addParams(ZerobookUtil.getPage("/courseDetail.htm"),"courseId="+codeStr);
            }else{
                nav = NavUtil.getNavBean("/multiCourseDetail.htm");
                dest = UrlUtil.addParams(ZerobookUtil.getPage("/multiCourseDetail.htm"),"courseId="+codeStr);
            }
        }
        // The nav entry and the built URL for the same path are passed together to start the page.
        PageUtil.startActivity(v.getContext(), nav, dest);
    }
}
