/*
 * Binds video-course rows and routes their taps. A row tap opens the public video detail page when
 * isOutside is set, or the internal one otherwise, passing the row's id as vodId. A tap on the
 * enroll button is not handled here but passed by position to the OnBottomClickListener given
 * through setBottomClickListener.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.InsideVideoCourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class EnrollVideoCourseAdapter extends BaseQuickAdapter<InsideVideoCourseEntity, BaseViewHolder> {

    private boolean isOutside;
    /**
     * Null until setBottomClickListener runs; enroll taps before then are ignored.
     */
    private OnBottomClickListener listener;

    public EnrollVideoCourseAdapter(@LayoutRes int layoutResId, boolean isOutside) {
        super(layoutResId);
        this.isOutside = isOutside;
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InsideVideoCourseEntity vodEntity = (InsideVideoCourseEntity) adapter.getItem(position);
                // Returns without navigating when there is no item at this position.
                if (vodEntity == null) {
                    return;
                }
                if (isOutside) {
                    // For id 7 the query becomes "vodId=7"; the outside branch starts the page
                    // from the tapped view's context, the inside one from the adapter's.
                    String vodId = String.valueOf(vodEntity.getId());
                    String url = "/openVodDetail.htm";
                    NavEntity nav = NavUtil.getNavBean(url);
                    url = ZerobookUtil.getPage(url);
                    String params = "vodId=" + vodId;
                    url = UrlUtil.addParams(url, params);
                    PageUtil.startActivity(view.getContext(), nav, url);
                } else {
                    String url = "/classroom/internalVodDetail.htm";
                    NavEntity navEntity = NavUtil.getNavBean(url);
                    url = ZerobookUtil.getPage(url);
                    String params = "vodId=" + vodEntity.getId();
                    url = UrlUtil.addParams(url, params);
                    PageUtil.startActivity(mContext, navEntity, url);
                }
            }
        });

        this.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.enroll_course_btn) {
                    // The position is handed over as it is; the listener has to look up the item
                    // and send the enrollment itself.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, InsideVideoCourseEntity item) {
        ImageLoadUtil.loadImage((ImageView) helper.getView(R.id.enroll_course_img),
                ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);
        helper.setText(R.id.enroll_course_title, item.getVodName());

        // The teacher line is hidden when the name is null or empty, and filled in and shown
        // otherwise.
        if (!TextUtils.isEmpty(item.getTeaRealName())) {
            helper.setText(R.id.enroll_course_teacher, item.getTeaRealName());
            helper.setGone(R.id.enroll_course_teacher, true);
        } else {
            helper.setGone(R.id.enroll_course_teacher, false);
        }

        helper.setVisible(R.id.enroll_course_btn, true);
        // Signed-up videos hide the button; others show it as "enroll now". Whichever branch runs
        // overrides the earlier setVisible.
        if (item.isSingUp()) {
            helper.setGone(R.id.enroll_course_btn, false);
        } else {
            helper.setGone(R.id.enroll_course_btn, true);
            helper.setText(R.id.enroll_course_btn, "立即报名");
        }
        // Registered on every row; a hidden button gets no taps, so only rows not yet signed up
        // reach the child click listener.
        helper.addOnClickListener(R.id.enroll_course_btn);
    }

    public void setBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to act on an enroll tap for the given adapter position.
     */
    public interface OnBottomClickListener {

        void onItemClick(int position);
    }
}
