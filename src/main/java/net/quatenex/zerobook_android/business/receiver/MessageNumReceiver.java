package net.quatenex.zerobook_android.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quatenex.zerobook_android.business.constant.ReceiverConstant;

/**
 * Receives ReceiverConstant.RECEIVER_MESSAGE_NUM, sent by CenterActivity whenever it has read the
 * unread message count, and hands the count to the tab page that registered it.
 */
public class MessageNumReceiver extends BroadcastReceiver {

    /**
     * Extra of the broadcast holding the unread message count.
     */
    public static final String EXTRA_MESSAGE_NUM = "messageNum";

    public interface MessageNumReceiverListener {
        void onGetMessageNum(int messageNum);
    }

    private MessageNumReceiverListener listener;

    public MessageNumReceiver(MessageNumReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ReceiverConstant.RECEIVER_MESSAGE_NUM.equals(intent.getAction())) {
            return;
        }
        if (listener != null) {
            listener.onGetMessageNum(intent.getIntExtra(EXTRA_MESSAGE_NUM, 0));
        }
    }
}
