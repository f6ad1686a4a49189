package com.dramero.notify;

/**
 * 对于通用对的notification分配一个值
 *
 */
public class NotifyId {
	
	//普通会话
	public final static int NORMAL_MESSAGE=1001;
	
	//邀请申请
	public static int INVITE_APPLY_MESSAGE=1002;
}
