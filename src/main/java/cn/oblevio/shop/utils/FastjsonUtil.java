/*
 * Thin static pass-throughs to fastjson parsing, returning a JSONObject, one object of a given
 * class, or a list of them.
 */
package cn.oblevio.shop.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson 解析
 */
public class FastjsonUtil {

	public static JSONObject parseObject(String text) {
		return JSON.parseObject(text);
	}

	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	public static <T> List<T> parseArray(String text, Class<T> clazz) {
		return JSON.parseArray(text, clazz);
	}
}
