/*
 * Turns request data into plain forms: parameters as a map and the full requested address.
 */
package cn.oblevio.component.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServletUtils {
	
	public static final Logger log = LoggerFactory.getLogger(ServletUtils.class);	
	
	/**
	 * Uses getParameter, so a parameter sent several times keeps only its first value.
	 */
	public static Map<String, Object> getParams(HttpServletRequest request){
		Map<String, Object> target = new HashMap<String, Object>();
		Enumeration<String> pNames = request.getParameterNames();
		while(pNames != null && pNames.hasMoreElements()){
			String pName = pNames.nextElement();
			target.put(pName, request.getParameter(pName));
		}
		return target;
	}
	
	/**
	 * Appends "?" and the query only when one exists, e.g. a URL ending /orders with query id=5
	 * gives .../orders?id=5.
	 */
	public static String getURL(HttpServletRequest request){
		String target = String.format("%s%s", request.getRequestURL(),
				request.getQueryString()==null ? "" : "?"+request.getQueryString());
		return target;
	}
}
