/*
 * Replaces HTML character entities with the characters they stand for. Only the named entities in
 * ENTITY and decimal or hex numeric references are decoded; any other "&...;" stays as written.
 */
package cn.oblevio.shop.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器文本转换: 把 HTML 实体 (&amp;amp; &amp;lt; &amp;#39; ...) 还原成字符.
 */
public class EncodingConvertUtils {

	private static final EncodingConvertUtils INSTANCE = new EncodingConvertUtils();

	private static final Pattern ENTITY = Pattern.compile("&(#\\d+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	public static EncodingConvertUtils getInstance() {
		return INSTANCE;
	}

	/** null 返回 null */
	public String convert(String text) {
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement stops a decoded backslash or dollar sign from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(decode(m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String decode(String name) {
		switch (name) {
			case "amp":
				return "&";
			case "lt":
				return "<";
			case "gt":
				return ">";
			case "quot":
				return "\"";
			case "apos":
				return "'";
			case "nbsp":
				return " ";
			default:
				boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
				// Example: "#x41" is hex, so "41" is parsed in base 16 to 65, giving "A"; a number
				// beyond int or the Unicode range throws out of convert.
				int code = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
				return new String(Character.toChars(code));
		}
	}
}
