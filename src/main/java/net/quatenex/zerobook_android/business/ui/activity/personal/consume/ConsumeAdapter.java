/*
 * Renders consume records in a RecyclerView, choosing the row layout from the type code fixed at
 * construction. Type 3 inflates the reward layout and binds it through ConsumeRewardViewHolder,
 * and every other type uses the order layout and ConsumeViewHolder. The same type test appears in
 * onCreateChildViewHolder and bindView, so the cast in bindView matches the holder that was
 * created. Each holder reads its row from the inherited mList by position and fills its views.
 * Order rows also map status and ware-type codes to labels and wire click listeners that open the
 * order detail or payment page by order id.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.consume;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

@Deprecated
public class ConsumeAdapter extends ListAdapter<ConsumeEntity.DataBean.ListBean> {
    /**
     * Tab type code from the activity. It is set only in the constructor, which keeps the layout
     * choice and the bindView cast consistent for every row.
     */
    private int type;

    public ConsumeAdapter(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 3 gets the reward layout; types 0, 1 and 2, and any other value, use the order
        // layout.
        if (type == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_personal_consume_reward, parent, false);
            return new ConsumeRewardViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_personal_consume, parent, false);
            return new ConsumeViewHolder(view);
        }
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (type == 3){
            // This cast relies on onCreateChildViewHolder having made a ConsumeRewardViewHolder
            // for the same type. Changing one branch condition without the other throws
            // ClassCastException.
            ConsumeRewardViewHolder consumeRewardViewHolder = (ConsumeRewardViewHolder) holder;
            consumeRewardViewHolder.setData(position);
        }else {
            ConsumeViewHolder consumeViewHolder = (ConsumeViewHolder) holder;
            consumeViewHolder.setData(position);
        }
    }

    class ConsumeViewHolder extends RecyclerView.ViewHolder{
        TextView mTime,mStatus,mType,mName,mPorice,mRealPayment,mCancel,mPay;
        View mDividingLine,mDividingLine1,mDividingLine2;
        public ConsumeViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.m_consume_time);
            mStatus = itemView.findViewById(R.id.m_consume_status);
            mDividingLine = itemView.findViewById(R.id.m_consume_dividing_line);
            mDividingLine1 = itemView.findViewById(R.id.m_consume_dividing_line1);
            mDividingLine2 = itemView.findViewById(R.id.m_consume_dividing_line2);
            mType = itemView.findViewById(R.id.m_consume_type);
            mName = itemView.findViewById(R.id.m_consume_name);
            mPorice = itemView.findViewById(R.id.m_consume_porice);
            mRealPayment = itemView.findViewById(R.id.m_consume_real_payment);
            mCancel = itemView.findViewById(R.id.m_consume_cancel_delete);
            mPay = itemView.findViewById(R.id.m_consume_pay);
        }

        public void setData(int position){

            // A null entry returns before any view is touched, so the row keeps the text and
            // listeners from its previous binding.
            final ConsumeEntity.DataBean.ListBean listBean = mList.get(position);
            if (listBean == null) {
                return;
            }
            mTime.setText("下单时间：" + FormatUtil.longToDate("yyyy-MM-dd HH:mm", listBean.getCreationTime()));
            String status = listBean.getStatus();
            // Declared final so the cancel listener below can capture it; that listener compares
            // against these label strings.
            final String finalStatus;
            // Status sets both the label and the buttons. NO_PAY shows cancel and pay. PAY_SUCCESS
            // hides both buttons and the divider. Any other code shows only the cancel button,
            // relabelled as delete, with the closed label. Each branch sets visibility explicitly
            // because rows are recycled across statuses.
            switch (status) {
                case "NO_PAY":
                    mCancel.setVisibility(View.VISIBLE);
                    mPay.setVisibility(View.VISIBLE);
                    mCancel.setText("取消订单");
                    mPay.setText("付款");
                    mDividingLine2.setVisibility(View.VISIBLE);
                    finalStatus="未付款";
                    break;
                case "PAY_SUCCESS":
                    mCancel.setVisibility(View.GONE);
                    mPay.setVisibility(View.GONE);
                    mDividingLine2.setVisibility(View.GONE);
                    finalStatus="交易成功";
                    break;
                default:
                    mCancel.setVisibility(View.VISIBLE);
                    mPay.setVisibility(View.GONE);
                    mCancel.setText("删除订单");
                    mDividingLine2.setVisibility(View.VISIBLE);
                    finalStatus="交易关闭";
                    break;
            }
            mStatus.setText(finalStatus);




            String wareType = listBean.getWareType();
            // This local shadows the adapter's type field. It holds the display label and stays
            // null for any ware code not listed below.
            String type = null;
            switch (wareType) {
                case "COUESE":
                    type = "直播课";
                    break;
                case "TALK_COURSE":
                    type = "面对面";
                    break;
                case "MATERIAL":
                    type = "资料";
                    break;
                case "CORP_PRODUCT_VIP":
                    type = "年卡产品";
                    break;
                case "CORP_MEMBER_FEE":
                    type = "企业会员费";
                    break;
                case "TRAINING_COINS":
                    type = "内训点数";
                    break;
                case "APPLE_FUNDS":
                    type = "k币";
                    break;
                case "MULTI_COURSE":
                    type = "组合课程";
                    break;
                case "GIFT":
                    type = "礼物打赏";
                    break;
                default:
                    break;
            }
            // A null label hides the tag rather than showing empty text. For example, MATERIAL
            // shows 资料, while an unlisted code hides the view.
            if (TextUtils.isEmpty(type)){
                mType.setVisibility(View.GONE);
            }else {
                mType.setVisibility(View.VISIBLE);
                mType.setText(type);
            }
            mName.setText(listBean.getWareName());
            // The total goes through formatPrice, while the paid amount is formatted with the 0.00
            // pattern.
            mPorice.setText("￥" + FormatUtil.formatPrice(listBean.getTotalAmount()));
            mRealPayment.setText("实付：￥" + FormatUtil.FormatDouble(listBean.getActualAmount(), "0.00"));

            // Captured so the listeners built here use this row's order id; each rebind replaces
            // all three listeners.
            final int id = listBean.getId();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nav bean and the page are both built from the same relative path. For
                    // example, id 42 gives /center/orderDetail.htm?orderId=42.
                    PageUtil.startActivity(v.getContext(),
                            NavUtil.getNavBean("/center/orderDetail.htm?orderId=" + id)
                            ,ZerobookUtil.getPage("/center/orderDetail.htm?orderId=" + id));
                }
            });
            mPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same scheme as the row click, but it targets the payment path with an
                    // order.id parameter.
                    PageUtil.startActivity(v.getContext(),
                            NavUtil.getNavBean("/order/orderPay.htm?order.id=" + id)
                            ,ZerobookUtil.getPage("/order/orderPay.htm?order.id=" + id));
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the label set above, not the raw status. 未付款 toasts cancel,
                    // 交易关闭 toasts delete, and 交易成功 does nothing because its button is hidden.
                    if (finalStatus.equals("未付款")){
                        Toast.makeText(v.getContext(), "取消订单", Toast.LENGTH_SHORT).show();
                    }else if (finalStatus.equals("交易关闭")){
                        Toast.makeText(v.getContext(), "刪除订单", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }
    /**
     * Holder for reward rows (type 3), showing time, gift name, quantity, paid amount and
     * recipient.
     */
    class ConsumeRewardViewHolder extends RecyclerView.ViewHolder{
        TextView mTime,mType,mName,mRewardNumber,mRealPayment;
        View mDividingLine,mDividingLine1;
        public ConsumeRewardViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.m_consume_time);
            mDividingLine = itemView.findViewById(R.id.m_consume_dividing_line);
            mDividingLine1 = itemView.findViewById(R.id.m_consume_dividing_line1);
            mType = itemView.findViewById(R.id.m_consume_type);
            mName = itemView.findViewById(R.id.m_consume_name);
            mRewardNumber = itemView.findViewById(R.id.m_consume_reward_number);
            mRealPayment = itemView.findViewById(R.id.m_consume_real_payment);
        }

        public void setData(int position){
            final ConsumeEntity.DataBean.ListBean listBean = mList.get(position);
            if (listBean == null) {
                return;
            }
            mTime.setText("打赏时间：" + FormatUtil.longToDate("yyyy-MM-dd HH:mm", listBean.getCreationTime()));
            // The reward layout uses the actual amount, as order rows do for their paid line.
            mRealPayment.setText("实付：￥" + FormatUtil.FormatDouble(listBean.getActualAmount(), "0.00"));

            // In this layout the ware name goes into the type view, and the name view carries
            // teacher and course. Teacher T and course C read 打赏给T  《C》.
            mType.setText(listBean.getWareName());
            // The quantity is prefixed with x, so 3 reads x3.
            mRewardNumber.setText("x" + listBean.getWareNum());
            mName.setText("打赏给"+listBean.getTeaRealname() + "  《"+listBean.getCourseName()+"》");
        }
    }

}
