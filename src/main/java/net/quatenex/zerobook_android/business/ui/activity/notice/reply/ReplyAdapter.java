/*
 * Shows reply and like notices in a RecyclerView, with two extra row kinds besides ordinary
 * messages: a single placeholder row while the list is empty, and a "no more data" footer after
 * the last message when that flag is on. The fragment pushes each loaded page in through updata,
 * clears the list with showEmpty, and toggles the footer with showNoMoreData. Each of these calls
 * notifyDataSetChanged, so getItemCount and getItemViewType are recomputed from mList and the
 * flag. Ordinary rows bind through ReplyViewHolder, whose click opens either a theme detail page
 * or a reply detail page depending on the message type.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.reply;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.html.ImageGetter;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class ReplyAdapter extends RecyclerView.Adapter {
    private onItemClickListener listener;

    // 该项为空数据
    private final int EMPTY_VIEW = -2;
    // 该项为 没有更多数据
    private final int No_More_Data = -1;
    private RecyclerView mRecyclerView;
    // 数据集
    protected List<ReplyEntity.DataBean.UserMessagesBean> mList;

    // 空布局
    private SpecialView mEmptyView;
    /**
     * When true, getItemCount adds one footer row after the messages, but only while the list is
     * non-empty.
     */
    private boolean showNoMoreData = false;


    public ReplyAdapter() {
        showNoMoreData = false;
        mList = new ArrayList<>();
    }

    /**
     * With isRefresh true the page replaces the current contents; with false it is appended. For
     * example, a first page of 10 items followed by a second page of 10 leaves 20 rows. The whole
     * list is redrawn afterwards, not just the new range.
     */
    public void updata(List<ReplyEntity.DataBean.UserMessagesBean> list, boolean isRefresh) {
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Empty and footer rows carry no data, so only ordinary rows are bound; binding uses the
        // adapter position to index mList.
        if (viewHolder.getItemViewType() != EMPTY_VIEW && viewHolder.getItemViewType() != No_More_Data) {
            // 普通数据
            ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
            holder.bindData(i);
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // The parameter i is the view type from getItemViewType, not a position.
        if (i == EMPTY_VIEW) {
            // The empty row fills the parent in both directions and centres the status view inside
            // it; the view is also kept in mEmptyView so showEmpty can change its message later.
            LinearLayout mLinearLayout = new LinearLayout(viewGroup.getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.setMargins(0, 0, 0, 0);
            mLinearLayout.setGravity(Gravity.CENTER);
            mLinearLayout.setLayoutParams(layoutParams);
            mEmptyView = new SpecialView(viewGroup.getContext());
            mEmptyView.setLayoutParams(layoutParams);
            mLinearLayout.addView(mEmptyView);
            holder = new RecyclerView.ViewHolder(mLinearLayout) {
            };
            return holder;
        } else if (i == No_More_Data) {
            // The footer is a fixed 40dp-high row holding one centred line of text.
            LinearLayout mLinearLayout = new LinearLayout(viewGroup.getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40)
            );
            layoutParams.setMargins(0, 0, 0, 0);
            mLinearLayout.setGravity(Gravity.CENTER);
            mLinearLayout.setLayoutParams(layoutParams);

            // 提示语
            TextView mTextView = new TextView(viewGroup.getContext());
            mTextView.setText("没有更多数据了");
            mTextView.setLayoutParams(layoutParams);
            mTextView.setGravity(Gravity.CENTER);
            mLinearLayout.addView(mTextView);
            holder = new RecyclerView.ViewHolder(mLinearLayout) {
            };
            return holder;

        } else {
            // Inflated against the parent for correct layout params but not attached, because the
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zb_item_notice_reply, viewGroup, false);
            holder = new ReplyViewHolder(view);
            return holder;
        }
    }

    @Override
    public int getItemCount() {
        // 当列表为空的时,开启空视图
        if (mList.size() == 0) {
            // 只返回空视图项
            return 1;
        }
        //如果显示没有更多数据，则 + 1
        if (showNoMoreData) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 如果当前集合没有数据,返回的则是EMPTY_VIEW
        if (mList.size() == 0) {
            return EMPTY_VIEW;
        }
        //如果显示没有更多数，返回的则是No_More_Data
        if (showNoMoreData && position == mList.size()) {
            return No_More_Data;
        }
        return 0;
    }


    public void showEmpty() {
        showEmpty("暂无数据");
    }

    /**
     * Clearing the list makes getItemCount return 1, so the placeholder row appears after the
     * redraw. If no empty row has been created yet, mEmptyView is still null and the message is
     * not applied in this call.
     */
    public void showEmpty(String message) {
        mList.clear();
        notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.showEmpty(null, message, null);
        }
    }

    // 显示 没有更多数据
    public void showNoMoreData(boolean showNoMoreData) {
        // Toggling the flag changes the item count by one, so the whole list is refreshed.
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    interface onItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Caches the child views of one zb_item_notice_reply row so that rebinding a recycled row does
     * not search for them again.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mAvatar;
        TextView mName;
        TextView mTime;
        TextView mReplyContent;
        TextView mThemeContent;


        public ReplyViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.item_notice_reply_avatar);
            mName = itemView.findViewById(R.id.item_notice_reply_name);
            mTime = itemView.findViewById(R.id.item_notice_attention_time);
            mReplyContent = itemView.findViewById(R.id.item_notice_reply_content);
            mThemeContent = itemView.findViewById(R.id.item_notice_theme_content);
        }

        public void bindData(final int position) {

            // The click listener is replaced on every bind because a recycled holder may now show
            // a different position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 动态评论、动态点赞跳转动态详情，其余跳转评论详情
                    String messageType = mList.get(position).getMessageType();
                    // COMMENT_THEME and ZAN_THEME open the theme detail page with the item's
                    // themeId. Any other type, including an empty one, opens the reply detail page
                    // with its commentId.
                    if (!TextUtils.isEmpty(messageType) && (messageType.equals("COMMENT_THEME") || messageType.equals("ZAN_THEME"))){
                        PageUtil.startActivity(view.getContext(), NavUtil.getNavBean("/theme/themeDetail.htm"), ZerobookUtil.getPage("/theme/themeDetail.htm?themeId=") + mList.get(position).getThemeId());
                    }else{
                        PageUtil.startActivity(view.getContext(), NavUtil.getNavBean("/theme/replyDetail.htm"), ZerobookUtil.getPage("/theme/replyDetail.htm?commentId=") + mList.get(position).getCommentId());
                    }
                }
            });

            // The stored avatar path is turned into a full upload URL, and the default avatar
            // drawable is passed along with it.
            ImageLoadUtil.loadImage(mAvatar,
                    ZerobookUtil.getUploadFileUrl(mList.get(position).getAvatar()),
                    R.drawable.zb_default_avatar);
            mName.setText(mList.get(position).getRealname());

            long time = mList.get(position).getCreateTime();
            // The timestamp is shown as month-day and hour:minute, with no year.
            mTime.setText(FormatUtil.longToDate("MM-dd HH:mm", time));

            String contentType = mList.get(position).getMessageType();
            // COMMENT_THEME and REPLY_COMMENT show the reply text, prefixed with "回复你：" and
            // rendered as HTML so that embedded images go through ImageGetter. Every other type
            // shows the fixed text "赞了你".
            if (contentType.equals("COMMENT_THEME") || contentType.equals("REPLY_COMMENT")) {
                mReplyContent.setText(Html.fromHtml("回复你：" + mList.get(position).getReplyContent(), new ImageGetter(), null));
            } else {
                mReplyContent.setText("赞了你");
            }

            String themeContent = mList.get(position).getOtherName();
            // Visibility is set in both branches because a recycled row may still be hidden or
            // shown from its previous item.
            if (TextUtils.isEmpty(themeContent)) {
                mThemeContent.setVisibility(View.GONE);
            } else {
                mThemeContent.setVisibility(View.VISIBLE);
                mThemeContent.setText(Html.fromHtml(themeContent, new ImageGetter(), null));
            }


        }
    }
}
