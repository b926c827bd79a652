package cn.oblevio.shop.mvp.view;

import android.os.Bundle;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.mvp.presenter.BasePresenter;

/**
 * MVP 界面基类: onCreate 时建 presenter 并把自己 (V) 交给它, onDestroy 时解开
 */
public abstract class MVPBaseActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    private P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    public P getmPresenter() {
        return mPresenter;
    }
}
