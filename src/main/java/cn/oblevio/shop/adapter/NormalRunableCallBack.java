package cn.oblevio.shop.adapter;

import java.util.List;

/**
 * 在后台处理数据然后再返回UI线程处理
 *
 * @param <T>
 */
public interface NormalRunableCallBack<T> {
    //在后台处理数据
    public List<T> doInBackground(Class<T> clazz);

    //在ui线程中处理数据
    public void doInUi(List<T> list);
}
