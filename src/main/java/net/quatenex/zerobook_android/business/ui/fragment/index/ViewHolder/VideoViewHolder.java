/*
 * Fills one list row from a VodBean: picture, title, a teacher and video-count line, the current
 * and struck-through old price, and a click target. The constructor looks up the row's views once
 * and adds a strike-through to the old-price text. bindData runs on each bind of the recycled row
 * and overwrites what an earlier item left behind. A picture value equal to the literal text null
 * takes a short path that blanks the row and disables taps. Any other item gets a listener that
 * opens its detail page by id.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.VodBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    private ImageView mImg;
    private TextView mName;
    private TextView mPrice;
    private TextView mTeacher;
    private TextView mNumber;
    private TextView originalPrice;

    public VideoViewHolder(View itemView) {
        super(itemView);
        mImg = (ImageView) itemView.findViewById(R.id.home_video_img);
        mName = (TextView) itemView.findViewById(R.id.home_video_name);
        mPrice = (TextView) itemView.findViewById(R.id.home_video_price);
        mTeacher = (TextView) itemView.findViewById(R.id.home_video_teacher);
        mNumber = (TextView) itemView.findViewById(R.id.home_video_number);
        originalPrice = (TextView) itemView.findViewById(R.id.home_video_original_price);

        // OR-ing the flag in keeps the paint's existing flags; doing it once here is enough
        // because bindData never clears it.
        originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bindData(final VodBean bean) {
        // "null" marks a placeholder item without content
        if ("null".equals(bean.getPictureFile())) {
            // Cancels any Glide request still bound to this recycled view, so an earlier item's
            // image can't land on top of the placeholder icon.
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_icon_home_normal);
            mName.setText("");
            mTeacher.setText("");
            mNumber.setText("");
            mPrice.setText("");
            originalPrice.setText("");
            // Replaces the listener left by an earlier bind, so tapping a placeholder no longer
            // opens that item's detail page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return;
        }

        // A null or empty picture file shows the default course image, again clearing any pending
        // load first.
        if (TextUtils.isEmpty(bean.getPictureFile())) {
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_default_course);
        } else {
            ImageLoadUtil.loadImage(
                    mImg,
                    ZerobookUtil.getUploadFileUrl(bean.getPictureFile()),
                    R.drawable.zb_default_course);
        }

        mName.setText(bean.getVodName());

        String teaRealName = bean.getTeaRealName();
        int videoNum = bean.getVideoNum();
        // Four cases come from an empty or set teacher name and a zero or positive count. For
        // example, a name with count 3 puts the name in the teacher view and " | 3个视频" in the
        // number view. No name with count 3 drops the leading separator and shows "3个视频".
        if (TextUtils.isEmpty(teaRealName) && videoNum == 0) {
            mTeacher.setText("");
            mNumber.setText("");
        } else if (!TextUtils.isEmpty(teaRealName) && videoNum == 0) {
            mTeacher.setText(teaRealName);
            mNumber.setText("");
        } else if (!TextUtils.isEmpty(teaRealName) && videoNum > 0) {
            mTeacher.setText(teaRealName);
            String format = " | %d个视频";
            String s = String.format(format, videoNum);
            mNumber.setText(s);
        }else if (TextUtils.isEmpty(teaRealName) && videoNum > 0) {
            String format = "%d个视频";
            String s = String.format(format, videoNum);
            mTeacher.setText("");
            mNumber.setText(s);
        }

        double price = bean.getPrice();
        double oldPrice = bean.getOldPrice();
        // Equal prices mean there is no separate old price, so -1 makes the check below hide it.
        // For example, 59 against 99 keeps the struck-through 99 visible, while 99 against 99
        // hides it.
        if (price == oldPrice) {
            oldPrice = -1;
        }
        //首页文本展示
        if (price > 0) {
            // A positive price shows the bean's preformatted price text in red; zero or less shows
            // the free label in green instead.
            mPrice.setTextColor(0xFFFC4A5B);
            mPrice.setText(bean.getPriceStr());
        } else {
            mPrice.setTextColor(0xFF48B04A);
            mPrice.setText("免费");
        }

        if (oldPrice > -1) {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText(bean.getOldPriceStr());
        } else {
            originalPrice.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs with the bean captured at bind time. The item id becomes the vodId
                // parameter of the detail page URL, and the navigation entry is looked up for the
                // same path.
                String videoId = String.valueOf(bean.getId());
                String path = "/openVodDetail.htm";
                NavEntity navBean = NavUtil.getNavBean(path);
                String url = ZerobookUtil.getPage(path);
                url = UrlUtil.addParams(url, "vodId=" + videoId);
                PageUtil.startActivity(v.getContext(), navBean, url);
            }
        });
    }
}
