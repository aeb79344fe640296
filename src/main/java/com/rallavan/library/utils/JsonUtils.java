package com.rallavan.library.utils;

import org.json.JSONArray;

/**
 * 与类:Json相关的一些方法的类
 */
public final class JsonUtils {
	/**
	 * 判断数组是否为空
	 * @param jsonArray 要判断的数组
	 * @return 如果jsonArray==null||jsonArray.length()==0返回true，否则一定false 
	 */
	public static boolean isEmpty(JSONArray jsonArray){
		return jsonArray==null||jsonArray.length()==0;
	}
	/**
	 * 判断前后两个JSONArray的长度是否一致
	 * @param firstArray 第一个JSONArray
	 * @param seondArray 第二个JSONArray
	 * @return 已判断，返回根据长度的比较结果
	 */
	
	public static boolean isEqualLength(JSONArray firstArray , JSONArray seondArray){
		// Both arrays must be non-null; unlike isEmpty, nothing is checked here.
		return firstArray.length()==seondArray.length();
	}
	
	/**
	 * 把String转换为JSONArray格式。在字符串两端加上”[“”]”<br>
	 * 如果为空字符串则变为：“[]”<br>
	 * 如果字符串已有“[”和“]”则不进行任何操作
	 * @param data 要转换的字符串
	 * @return 为JsonArray的有效字符串
	 */
	public static String transformStringToJsonArrayFormat(String data){
		// Only whether each bracket is present is checked, not where: "a]" becomes "[a]" and "[a"
		// becomes "[a]".
		if (!data.contains("[")&&!data.contains("]")) {
			data = "[" + data + "]";
		}
		if (!data.contains("[")&&data.contains("]")) {
			data = "[" + data;
		}
		if (data.contains("[")&&!data.contains("]")) {
			data = data + "]";
		}
		return data;
	}
	
	
}
