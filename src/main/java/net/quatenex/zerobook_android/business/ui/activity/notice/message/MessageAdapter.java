/*
 * Shows a paged list of notices in a RecyclerView, with a single placeholder row when the list is
 * empty and an optional footer row after the last notice. The hosting screen feeds pages through
 * updata and toggles the footer with showNoMoreData. Both end in notifyDataSetChanged, which makes
 * getItemCount and getItemViewType recompute the rows. Tapping a row sends a mark-as-read request
 * and opens the notice's URL, and tapping its delete view calls the server and, on success,
 * removes the row and tells the registered listener. Attaching to a RecyclerView installs an
 * ItemSlideHelper, which asks this adapter through its Callback methods for the row under a touch
 * and how far that row may slide.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.message;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.notice.ItemSlideHelper;
import net.quatenex.zerobook_android.business.ui.activity.notice.OperateEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class MessageAdapter extends RecyclerView.Adapter implements ItemSlideHelper.Callback {
    /**
     * Backing list: positions 0 to size-1 map to notices, and an empty list yields the single
     * placeholder row instead.
     */
    protected List<MessageEntity.DataBean.NoticesBean> mList;
    private onItemClickListener listener;
    /**
     * Set only when a placeholder row holder is created, so it stays null until the RecyclerView
     * has built that row at least once.
     */
    private SpecialView mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * When true, getItemCount adds one footer row after the last notice.
     */
    private boolean showNoMoreData = false;
    /**
     * Negative view types keep the placeholder and footer apart from notice rows, which use type
     * 0.
     */
    private final int EMPTY_VIEW = -2;
    private final int No_More_Data = -1;

    public MessageAdapter() {
        this.mList = new ArrayList<>();
    }

    /**
     * With clear true the list is replaced, as for a first page; with false the new page is
     * appended after the rows already shown.
     */
    public void updata(List<MessageEntity.DataBean.NoticesBean> list, boolean clear) {
        if (clear) {
            this.mList.clear();
        }
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder and footer rows carry fixed content built in onCreateViewHolder, so only
        // notice rows are bound.
        if (holder.getItemViewType() == EMPTY_VIEW || holder.getItemViewType() == No_More_Data) {
            return;
        }
        ((MessageViewHolder) holder).bindData(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The placeholder is built in code: a vertical LinearLayout filling the parent, holding a
        // SpecialView that showEmpty later fills in.
        if (viewType == EMPTY_VIEW) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(params);
            mEmptyView = new SpecialView(parent.getContext());
            mEmptyView.setLayoutParams(params);
            layout.addView(mEmptyView);
            return new RecyclerView.ViewHolder(layout) {
            };
        }

        // The footer is a 40dp-high centered row with fixed text; its LinearLayout has one child,
        // so getHorizontalRange returns 0 and it cannot slide.
        if (viewType == No_More_Data) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UIUtil.dip2px(40));
            params.setMargins(0, 0, 0, 0);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(params);
            TextView view = new TextView(parent.getContext());
            view.setText("没有更多数据了");
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            layout.addView(view);
            return new RecyclerView.ViewHolder(layout) {
            };
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_notice_message,
                parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, the placeholder; for example 5 notices with the
        // footer enabled give 6 rows, and without it 5.
        if (mList.size() == 0) {
            return 1;
        } else if (showNoMoreData) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() == 0) {
            return EMPTY_VIEW;
        } else if (showNoMoreData && position == mList.size()) {
            return No_More_Data;
        } else {
            return 0;
        }
    }

    public void showEmpty() {
        showEmpty("暂无数据");
    }

    /**
     * Clearing the list makes getItemCount fall back to the single placeholder row; the message is
     * pushed only into a SpecialView that already exists.
     */
    public void showEmpty(String message) {
        this.mList.clear();
        notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.showEmpty(null, message, null);
        }
    }

    /**
     * Only changes whether the extra footer row is counted; the notices themselves stay in the
     * list.
     */
    public void showNoMoreData(boolean has) {
        this.showNoMoreData = has;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one inflated notice row; the ids are looked up once here so bindData can
     * reuse them on every bind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mItem;
        private ImageView mTypeBg;
        private View mRemind;
        private FrameLayout mContainer;
        private TextView mTitle;
        private TextView mTime;
        private TextView mDes;
        private TextView mDelete;

        public MessageViewHolder(View view) {
            super(view);
            mItem = view.findViewById(R.id.cl_item);
            mTypeBg = view.findViewById(R.id.iv_type_bg);
            mRemind = view.findViewById(R.id.v_remind);
            mContainer = view.findViewById(R.id.fl_img_container);
            mTitle = view.findViewById(R.id.tv_title);
            mTime = view.findViewById(R.id.tv_time);
            mDes = view.findViewById(R.id.tv_des);
            mDelete = view.findViewById(R.id.tv_delete);
        }

        public void bindData(final int position) {
            MessageEntity.DataBean.NoticesBean bean = mList.get(position);
            // Each bind replaces the row's click handlers, so a recycled holder acts on the
            // position it was last bound to.
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The read-status request is sent without waiting for its result, and
                    // navigation follows at once.
                    updataStatus(mList.get(position).getId());
                    onItemClick(view, mList.get(position));
                }
            });
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(position, mList.get(position).getId());
                }
            });
            // The icon URL goes through ZerobookUtil.getUploadFileUrl before loading, with
            // zb_default_notice as the fallback drawable.
            ImageLoadUtil.loadImage(mTypeBg, ZerobookUtil.getUploadFileUrl(bean.getIconUrl()), R.drawable.zb_default_notice);
            mTitle.setText(bean.getTitle());
            // Only unread notices show the reminder view.
            if (bean.isRead()) {
                mRemind.setVisibility(View.GONE);
            } else {
                mRemind.setVisibility(View.VISIBLE);
            }
            mDes.setText(bean.getRemark());
            // createTime is formatted as month-day hour:minute, without the year.
            mTime.setText(FormatUtil.longToDate("MM-dd HH:mm", bean.getCreateTime()));
        }
    }

    private void onItemClick(View view, MessageEntity.DataBean.NoticesBean bean) {
        String url = bean.getUrl();
        // Meeting-detail URLs open the meeting screen directly, using the courseId query parameter
        // parsed as an int; every other URL is resolved to a NavEntity from its relative path and
        // opened through PageUtil.
        if (url.contains("/corpClassroom/corpMeetingDetail.htm")) {
            String courseId = UrlUtil.getParams(url).get("courseId");
            PageUtil.startMeetDetail(view.getContext(), "meet_normal", Integer.parseInt(courseId));
        } else {
            NavEntity navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
            PageUtil.startActivity(view.getContext(), navBean, url);
        }
    }

    /**
     * Deletes on the server from an io thread and handles the reply on the main thread; the local
     * list changes only after the server confirms.
     */
    private void deleteItem(final int position, long id) {
        HttpUtil.getInstance().getApiService()
                .deleteNotice(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperateEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OperateEntity entity) {
                        if (entity == null) {
                            show("操作失败");
                        } else if (entity.getCode() != null && entity.getCode().equals("200")) {
                            mList.remove(position);
                            if (listener != null) {
                                listener.onDeteleClick(position);
                            }
                            notifyDataSetChanged();
                        } else {
                            // On any other code the server's msg is shown if it has text,
                            // otherwise a fixed failure text.
                            String msg = entity.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                show(msg);
                            } else {
                                show("操作失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        show("操作失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports the notice as read on the server; the reply is ignored and failures are only
     * printed, so the local read flag and reminder view are not changed here.
     */
    private void updataStatus(long id) {
        HttpUtil.getInstance().getApiService()
                .updataNoticeRead(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperateEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OperateEntity entity) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * MessageFragment registers itself here to hear about successful deletes.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    interface onItemClickListener {
        void onDeteleClick(int position);
    }


    /**
     * Keeps the RecyclerView for the slide callbacks below and adds one ItemSlideHelper touch
     * listener each time the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(recyclerView.getContext(), this));
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup layout = (ViewGroup) holder.itemView;
            if (layout.getChildCount() == 2) {
                View rightView = layout.getChildAt(1);
                return rightView.getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        return mRecyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        return mRecyclerView.findChildViewUnder(x, y);
    }

    /**
     * Toasts use the application context from ContextUtil and are dropped when it is not
     * available.
     */
    private void show(String msg) {
        if (ContextUtil.getContext() == null) {
            return;
        }
        Toast.makeText(ContextUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
