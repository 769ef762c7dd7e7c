/*
 * Holds only the unread count. isEmpty always answers false, and clear sets the count back to
 * zero.
 */
package com.velvatro.tempusmall.message;

import com.zennolio.tool.model.BaseInfo;

/**
 * 未读消息数；作为事件发出时表示需要重新获取
 */
public class MessageCountInfo extends BaseInfo {
	private int UnreadMessageCount;

	public int getUnreadMessageCount() {
		return UnreadMessageCount;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
		UnreadMessageCount = 0;
	}
}
