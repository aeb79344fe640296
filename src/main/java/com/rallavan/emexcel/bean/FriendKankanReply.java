/*
 * Holds three Strings, nickName, replyNickName and content, exposed through getters only.
 */
package com.rallavan.emexcel.bean;

/**
 * 看看的回复（FriendKankanReplyAdapter，未被使用）
 */
public class FriendKankanReply {
	private String nickName, replyNickName, content;

	public String getNickName() {
		return nickName;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public String getContent() {
		return content;
	}
}
