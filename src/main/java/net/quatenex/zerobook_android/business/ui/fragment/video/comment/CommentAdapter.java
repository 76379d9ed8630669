/*
 * Binds comment entries to rows showing an avatar, the author name, the creation time and the
 * text, and hides the soft keyboard when any row is tapped. The avatar path goes through
 * ZerobookUtil.getUploadFileUrl before loading, with the default avatar drawable as the fallback
 * image.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.comment;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class CommentAdapter extends BaseQuickAdapter<VideoCommentEntity.DataBean.CommentBean, BaseViewHolder> {
    public CommentAdapter(@LayoutRes int layoutResId, @Nullable List<VideoCommentEntity.DataBean.CommentBean> data) {
        super(layoutResId, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A row tap has no other effect than dismissing any open soft keyboard, using the
                // tapped view as the reference.
                SoftInputUtil.hideSoftInput(view.getContext(), view);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCommentEntity.DataBean.CommentBean item) {
        // The cast requires the layout's avatar view to be a CircleImageView; any other view type
        // makes binding throw a ClassCastException.
        ImageLoadUtil.loadImage((CircleImageView) helper.getView(R.id.video_comment_avatar), ZerobookUtil.getUploadFileUrl(item.getUserAvatarUrl()), R.drawable.zb_default_avatar);
        helper.setText(R.id.video_comment_name, item.getRealname());
        helper.setText(R.id.video_comment_time, FormatUtil.longToDate("yyyy-MM-dd HH:mm", Long.valueOf(item.getCreateTime())));
        helper.setText(R.id.video_comment_text, item.getContent());
    }
}
