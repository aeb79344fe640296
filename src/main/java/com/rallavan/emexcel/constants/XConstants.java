/*
 * List paging settings: six rows per page and three load-mode codes.
 */
package com.rallavan.emexcel.constants;

public class XConstants {
	/**每页显示条数*/
	public static final int ROW_PAGE = 6;
	/**正常加载*/
	public static final int NORMAL_LOAD = 0;
	/**上拉加载*/
	public static final int PULL_UP_LOAD = 1;
	/**下拉加载*/
	public static final int PULL_DOWN_LOAD = 2;
}
