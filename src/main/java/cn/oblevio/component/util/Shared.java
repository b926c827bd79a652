package cn.oblevio.component.util;

/**
 * Base64 alphabet in index order: value 0 is 'A' and value 63 is '/'.
 */
class Shared {
	
	// 定义Base64内容
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	// The pad character is "=" 
	static char pad = '=';
}
