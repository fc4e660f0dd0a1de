/*
 * Treats null and zero-length strings as empty; whitespace such as a single space counts as not
 * empty.
 */
package com.ai.ipu.basic.string;

/**
 * 
 * 类说明 字符串工具
 * 
 */
public class StringUtil {

	/**
	 * null或空串为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
