/*
 * Checks ServletUtils.getParams and getURL against a hand-built request, once with a query string
 * and once without. A repeated parameter name comes back as its first value only. The URL gains
 * "?" and the query only when there is one.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ServletUtilsTest {

	/** 只回答 ServletUtils 用到的四个方法的请求 */
	private static HttpServletRequest request(final String url, final String query, final Map<String, String[]> params) {
		// The proxy answers only the four request methods named below and throws
		// UnsupportedOperationException for any other call, so the test fails at once if
		// ServletUtils starts asking the request for more.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRequestURL":
						return new StringBuffer(url);
					case "getQueryString":
						return query;
					case "getParameterNames":
						return Collections.enumeration(params.keySet());
					case "getParameter":
						// Like getParameter on a real request, a repeated name yields its first
						// value: "tag" maps to {"face", "hair"} and answers "face"; an unknown
						// name answers null.
						String[] v = params.get(args[0]);
						return v == null ? null : v[0];
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	public void readsParamsAndUrl() {
		// LinkedHashMap keeps insertion order, so getParameterNames enumerates shopId and then
		// tag.
		Map<String, String[]> params = new LinkedHashMap<String, String[]>();
		params.put("shopId", new String[] { "12" });
		params.put("tag", new String[] { "face", "hair" });
		HttpServletRequest req = request("http://127.0.0.1/shop/list", "shopId=12&tag=face&tag=hair", params);

		Map<String, Object> got = ServletUtils.getParams(req);
		assertEquals(2, got.size());
		assertEquals("12", got.get("shopId"));
		assertEquals("face", got.get("tag"));
		assertEquals("http://127.0.0.1/shop/list?shopId=12&tag=face&tag=hair", ServletUtils.getURL(req));

		// A null query string and no parameters: getParams must come back empty, and getURL must
		// not append a "?".
		HttpServletRequest bare = request("http://127.0.0.1/shop/list", null, new LinkedHashMap<String, String[]>());
		assertEquals(0, ServletUtils.getParams(bare).size());
		assertEquals("http://127.0.0.1/shop/list", ServletUtils.getURL(bare));
	}
}
