/*
 * Broadcast action strings for identity and message-count changes; a sender and its receivers must
 * use the same string.
 */
package net.quatenex.zerobook_android.business.constant;

/**
 * 广播action常量
 */
public class ReceiverConstant
{
    //广播
    public static final String RECEIVER_IDENTITY_CHANGE = "net.quatenex.zerobook.receiver.identity.change"; //身份切换
    public static final String RECEIVER_MESSAGE_NUM = "net.quatenex.zerobook.receiver.message.num"; //消息数目改变
}
