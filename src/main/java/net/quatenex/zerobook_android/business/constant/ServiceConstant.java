package net.quatenex.zerobook_android.business.constant;

/**
 * 服务常量
 */
public class ServiceConstant
{
}
