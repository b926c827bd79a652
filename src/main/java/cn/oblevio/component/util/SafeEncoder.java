/*
 * Converts Redis keys and values between String and UTF-8 bytes; encoding a null string throws,
 * while decoding null bytes returns null.
 */
package cn.oblevio.component.util;

import java.nio.charset.StandardCharsets;

/**
 * Redis 键值的 UTF-8 编码/解码
 */
public abstract class SafeEncoder {

	public static byte[] encode(String str) {
		if (str == null) {
			throw new IllegalArgumentException("value sent to redis cannot be null");
		}
		return str.getBytes(StandardCharsets.UTF_8);
	}

	/** null 返回 null (键不存在) */
	public static String encode(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Each element goes through encode(String), so a single null entry aborts the whole call with
	 * IllegalArgumentException.
	 */
	public static byte[][] encodeMany(String... strs) {
		byte[][] many = new byte[strs.length][];
		for (int i = 0; i < strs.length; i++) {
			many[i] = encode(strs[i]);
		}
		return many;
	}
}
