/*
 * Serializable comment on a KanKan post, holding the commenter's id and name, an optional reply
 * target (reuid and reuser), the text and a creation value. When reuid is set, the comment is a
 * reply to reuser. id, lid and created can only be set.
 */
package com.rallavan.emexcel.activity.home;

import java.io.Serializable;

/**
 * 看看的评论；reuid不为空时是对reuser的回复
 */
public class FriendKankanComment implements Serializable {
	private String id, lid, cuid, cuser, reuid, reuser, content, created;

	public void setId(String id) {
		this.id = id;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getCuser() {
		return cuser;
	}

	public void setCuser(String cuser) {
		this.cuser = cuser;
	}

	public String getReuid() {
		return reuid;
	}

	public void setReuid(String reuid) {
		this.reuid = reuid;
	}

	public String getReuser() {
		return reuser;
	}

	public void setReuser(String reuser) {
		this.reuser = reuser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
