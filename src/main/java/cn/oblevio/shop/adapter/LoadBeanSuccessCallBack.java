package cn.oblevio.shop.adapter;

import java.util.List;

/**
 * 加载数据完毕
 *
 * @param <T>
 */
public interface LoadBeanSuccessCallBack<T> {
    //加载完毕
    public void callBack(List<T> list);
}
