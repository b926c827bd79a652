/*
 * Builds typed Hessian client stubs from a service URL; one HessianProxyFactory, created at class
 * load, serves every call.
 */
package cn.oblevio.component.util;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

public abstract class RemoteUtils {
	
	private static HessianProxyFactory factory;
	
	static{
		factory = new HessianProxyFactory();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getService(String url,Class<T> clazz) throws MalformedURLException{
		return (T) factory.create(clazz, url);		
	}
}
