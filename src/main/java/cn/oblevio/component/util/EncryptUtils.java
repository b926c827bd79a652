package cn.oblevio.component.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类: MD5, Base64, AES.
 * AES/ECB/PKCS5Padding, 密钥 = key 的 UTF-8 文本的 16 字节 MD5 摘要, 密文以 Base64 表示.
 */
public abstract class EncryptUtils {

	/** 默认密钥 (与 App.key 相同) */
	public static final String DEFAULT_KEY = "YOUR_APP_KEY_16B";

	private static final String AES = "AES/ECB/PKCS5Padding";

	/**
	 * @return UTF-8 文本的 MD5, 小写十六进制
	 */
	public static String toMD5(String text) {
		byte[] md5 = md5(text);
		StringBuilder sb = new StringBuilder();
		for (byte b : md5) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** UTF-8 文本转 Base64 */
	public static String toBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Base64 (可含换行) 转 UTF-8 文本 */
	public static String decodeBase64(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** 用默认密钥加密 */
	public static String encrypt(String text) {
		return encrypt(text, DEFAULT_KEY);
	}

	/** 用默认密钥解密 */
	public static String decrypt(String base64) {
		return decrypt(base64, DEFAULT_KEY);
	}

	/**
	 * AES 加密
	 *
	 * @return Base64 密文
	 */
	public static String encrypt(String text, String key) {
		byte[] out = aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * AES 解密
	 *
	 * @param base64 Base64 密文 (不换行)
	 * @throws IllegalArgumentException 不是 Base64, 或不是用该密钥加密的密文
	 */
	public static String decrypt(String base64, String key) {
		byte[] out = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64.trim()), key);
		return new String(out, StandardCharsets.UTF_8);
	}

	private static byte[] aes(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(mode, new SecretKeySpec(md5(key), "AES"));
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalArgumentException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
		}
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
