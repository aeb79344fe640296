/*
 * Holds one evaluation: avatar, realname, eval_text, eval_time and u_id as Strings, the images as
 * a single eval_imgs String, and an int score. u_id can be set but has no getter.
 */
package com.rallavan.emexcel.bean;

/**
 * 商品评价
 */
public class BabyEvaluation {
	private String avatar;
	private String eval_imgs;
	private String eval_time;
	private String realname;
	private String eval_text;
	private String u_id;
	/**
	 * Being an int, a score that is never set reads as 0, not null.
	 */
	private int similarity_score;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEval_imgs() {
		return eval_imgs;
	}

	public void setEval_imgs(String eval_imgs) {
		this.eval_imgs = eval_imgs;
	}

	public String getEval_time() {
		return eval_time;
	}

	public void setEval_time(String eval_time) {
		this.eval_time = eval_time;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEval_text() {
		return eval_text;
	}

	public void setEval_text(String eval_text) {
		this.eval_text = eval_text;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public int getSimilarity_score() {
		return similarity_score;
	}

	public void setSimilarity_score(int similarity_score) {
		this.similarity_score = similarity_score;
	}
}
