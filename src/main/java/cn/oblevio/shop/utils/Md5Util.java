/*
 * Returns a string's MD5 by delegating to EncryptUtils.toMD5.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.component.util.EncryptUtils;

/**
 * MD5
 */
public class Md5Util {

	/** 小写十六进制 MD5 (UTF-8) */
	public static String getMd5(String text) {
		return EncryptUtils.toMD5(text);
	}
}
