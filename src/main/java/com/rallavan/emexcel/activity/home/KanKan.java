/*
 * Serializable model of one KanKan post, used by list and detail screens. It holds the author,
 * avatar, view count, text and creation value, plus comments, images, likes and an optional
 * forwarded original. Every field is plain get/set except uid, which has no getter.
 */
package com.rallavan.emexcel.activity.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条看看（朋友看看列表、详情）
 */
public class KanKan implements Serializable {
	private String id, uid, realname, avatar, views, content, created;
	/**
	 * Starts as an empty list, so callers can read or add comments before any list is set. The
	 * setter replaces the list instance.
	 */
	private List<FriendKankanComment> commentList = new ArrayList<FriendKankanComment>();
	/**
	 * Unlike commentList, the image and like lists stay null until a setter assigns them.
	 */
	private List<VPImage> vpImageList;
	private List<Like> likeList;
	/**
	 * The forwarded original. It is null unless setForward has been called.
	 */
	private Forward forward;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public List<FriendKankanComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<FriendKankanComment> commentList) {
		this.commentList = commentList;
	}

	public List<VPImage> getVpImageList() {
		return vpImageList;
	}

	public void setVpImageList(List<VPImage> vpImageList) {
		this.vpImageList = vpImageList;
	}

	public List<Like> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<Like> likeList) {
		this.likeList = likeList;
	}

	public Forward getForward() {
		return forward;
	}

	public void setForward(Forward forward) {
		this.forward = forward;
	}
}
