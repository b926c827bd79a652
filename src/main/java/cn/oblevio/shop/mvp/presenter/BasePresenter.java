package cn.oblevio.shop.mvp.presenter;

import java.lang.ref.WeakReference;

/**
 * presenter 基类: 持有 view 的弱引用, 界面销毁后不再持有
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    protected V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
