/*
 * Declares a callback that receives a list of loaded items of type T.
 */
package cn.oblevio.shop.network.callback;

import java.util.List;

public interface LoadBeanSuccessCallBack<T> {

	public void callBack(List<T> data);

}
