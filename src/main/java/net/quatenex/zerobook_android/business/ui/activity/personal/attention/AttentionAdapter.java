/*
 * Feeds the followed-lecturer list to a RecyclerView with three row kinds: data rows, a single
 * placeholder row when the list is empty, and a fixed-height "no more data" footer after the data.
 * getItemCount and getItemViewType follow the same rules. A list of n items gives n rows plus the
 * footer while showNoMoreData is true, and an empty list gives exactly one placeholder row. The
 * activity replaces or appends pages and flips a row's follow flag through the two updata methods.
 * Row clicks go to a static listener that setListener fills.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class AttentionAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is shared by every adapter instance and the last setListener call wins; view
     * holders read it when a click happens.
     */
    public static onItemClickListener listener;

    /**
     * Indexes here match adapter positions, because no row comes before the data.
     */
    public List<AttentionEntity.DataBean.UserCollectsBean> mList = new ArrayList<>();

    private SpecialView mEmptyView;

    /**
     * The constructor turns this on, so the footer appears below any non-empty list until
     * showNoMoreData(false) is called.
     */
    private boolean showNoMoreData = false;

    /**
     * Negative values keep these two types apart from 0, the type returned for every data row.
     */
    private final int EMPTY_VIEW = -2;
    private final int No_More_Data = -1;

    public AttentionAdapter() {
        showNoMoreData = true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            LinearLayout emptyLayout = new LinearLayout(parent.getContext());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            emptyLayout.setGravity(Gravity.CENTER);
            emptyLayout.setLayoutParams(params);
            // Creates a SpecialView when setEmptyView was not called; the same instance is then
            // reused for every placeholder row.
            if (mEmptyView == null) {
                mEmptyView = new SpecialView(parent.getContext());
            }
            mEmptyView.setLayoutParams(params);
            // A view can have only one parent, so the shared placeholder is removed from an
            // earlier wrapper before it is added to this one; Android would otherwise reject the
            // add with an exception.
            if (mEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }
            emptyLayout.addView(mEmptyView);
            return new RecyclerView.ViewHolder(emptyLayout) {
            };
        } else if (viewType == No_More_Data) {
            LinearLayout emptyLayout = new LinearLayout(parent.getContext());
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            // The footer height is 40 dp, converted to pixels by UIUtil.dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));
            params.setMargins(0, 0, 0, 0);
            emptyLayout.setGravity(Gravity.CENTER);
            emptyLayout.setLayoutParams(params);
            TextView textView = new TextView(parent.getContext());
            textView.setText("没有更多数据了");
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            emptyLayout.addView(textView);
            return new RecyclerView.ViewHolder(emptyLayout) {
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_attention, parent, false);
            return new AttentionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder and footer rows carry no data, so only data rows are bound, using position
        // as a direct index into mList.
        if (holder.getItemViewType() != EMPTY_VIEW && holder.getItemViewType() != No_More_Data) {
            ((AttentionViewHolder) holder).bindData(mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 items and the footer on, this returns 4, and getItemViewType maps position 3 to
        // the footer. With 0 items it returns 1 for the placeholder, whatever the footer flag.
        if (mList.size() == 0) {
            return 1;
        }else if(showNoMoreData){
            return mList.size()+1;
        }
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() == 0) {
            return EMPTY_VIEW;
        }else if(showNoMoreData && position==mList.size()){
            return No_More_Data;
        }
        return 0;
    }

    /**
     * isInit clears the old rows first, so page 1 replaces the list and later pages append to it;
     * the whole list is redrawn either way.
     */
    public void updata(List<AttentionEntity.DataBean.UserCollectsBean> list, boolean isInit) {
        if (isInit) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void updata(int position, boolean isCollect) {
        // Stores the value straight into the row's notAttention flag and redraws every row;
        // position must be a valid index into mList.
        mList.get(position).setNotAttention(isCollect);
        notifyDataSetChanged();
    }

    public void showEmpty(boolean showRetry) {
        showEmpty("暂无数据", showRetry);
    }

    public void setEmptyView(SpecialView emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Does nothing when there is no empty view. With showRetry, the list is cleared and the
     * placeholder shows either a no-network state or the given text. Without it, the rows stay and
     * a toast shows the text, or a network-unavailable message when offline.
     */
    public void showEmpty(String text, boolean showRetry) {
        if (mEmptyView != null) {
            if (!NetworkUtil.isConnected(ZerobookApplication.getContext())) {
                if (showRetry) {
                    mList.clear();
                    mEmptyView.showNoNet();
                    notifyDataSetChanged();
                } else {
                    show("当前网络不可用", mEmptyView);
                }
            } else {
                if (showRetry) {
                    mList.clear();
                    mEmptyView.showEmpty(null, text, null);
                    notifyDataSetChanged();
                } else {
                    show(text, mEmptyView);
                }
            }
        }
    }

    public void showNoMoreData(boolean isNoMoreData){
        this.showNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    public static class AttentionViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mAvatar;

        private TextView mName;

        private ImageView mLevel;

        private TextView mDes;

        private LinearLayout mAttention;

        private TextView item_attention_fan;

        private ImageView mImgRemind;

        private TextView mRemindText;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.item_attention_avatar);
            mName = itemView.findViewById(R.id.item_attention_name);
            mLevel = itemView.findViewById(R.id.item_attention_level);
            mDes = itemView.findViewById(R.id.item_attention_des);
            mAttention = itemView.findViewById(R.id.item_ll_attention);
            mImgRemind = itemView.findViewById(R.id.item_attention_remind);
            mRemindText = itemView.findViewById(R.id.item_attention_remind_text);
            item_attention_fan = itemView.findViewById(R.id.item_attention_fan);//粉丝
        }

        /**
         * Fills one data row and wires its two clicks; position is captured at bind time, while
         * the follow flag is read from data when the follow area is tapped.
         */
        public void bindData(
                AttentionEntity.DataBean.UserCollectsBean data, int position) {
            //加载图片
            String url = ZerobookUtil.getUploadFileUrl(data.getUserPicFile());
            ImageLoadUtil.getInstance().loadImage(mAvatar, url, R.drawable.zb_default_avatar);

            //课程与粉丝
            int courseNum = data.getCourseNum();//课程
            int fansNum = data.getFansNum();//粉丝
            item_attention_fan.setText(courseNum + "  课程  |  " + fansNum + "  粉丝");

            mName.setText(data.getRealname());
            //设置用户等级标识
            switch (data.getTeacherRank()) {
                //老师
                case "GOLD_MEDAL_TEACHER":
                    mLevel.setImageResource(R.drawable.zb_img_user_js);
                    break;
                //大咖
                case "SPECIAL_BIGGIE":
                    mLevel.setImageResource(R.drawable.zb_img_user_dk);
                    break;
                //专家
                case "FOREFRONT_EXPERT":
                    mLevel.setImageResource(R.drawable.zb_img_user_zj);
                    break;
                // Any other rank shows the same image as FOREFRONT_EXPERT. A null rank never gets
                // here, because a string switch on null throws NullPointerException.
                default:
                    mLevel.setImageResource(R.drawable.zb_img_user_zj);
                    break;
            }

            mDes.setText(data.getTagShow());

            // Rows not yet followed offer the follow action; followed rows show the followed
            // state.
            if (data.isNotAttention()) {
                mImgRemind.setImageResource(R.drawable.zb_icon_attention);
                mRemindText.setText("加关注");
                mRemindText.setTextColor(0xFFFC4A5B);
            } else {
                mImgRemind.setImageResource(R.drawable.zb_icon_has_attention);
                mRemindText.setText("已关注");
                mRemindText.setTextColor(0xFF777777);
            }

            mAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The activity uses this flag to choose between following at once and
                        // asking for confirmation.
                        listener.onAttentionClick(data.getCollectId(), position, data.isNotAttention());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(data.getCollectId());
                    }
                }
            });
        }
    }

    /**
     * 设置监听
     */
    public void setListener(onItemClickListener listener) {
        // Writes the static field, replacing the listener for every adapter instance.
        AttentionAdapter.listener = listener;
    }

    /**
     * Callbacks from one row: a tap on the row itself and a tap on its follow area. The boolean
     * passed to onAttentionClick is the row's notAttention flag.
     */
    interface onItemClickListener {
        void onItemClick(int teaId);

        void onAttentionClick(int collectId, int position, boolean isAttention);
    }

    /**
     * Shows msg as a short toast using the view's context; a null view makes this a no-op.
     */
    public void show(String msg, View view) {
        if (view == null) {
            return;
        }
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
