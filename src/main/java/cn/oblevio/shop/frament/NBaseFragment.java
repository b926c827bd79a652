/*
 * Base for tab fragments that inflates the layout a subclass names in getLayoutId, then runs
 * initBundle, initView and initData. These run right after the view is created, or in lazy mode
 * only once the view exists and the fragment has been marked visible. It also offers a per-view
 * lookup cache, toast and activity-start helpers, and a loading dialog that is dismissed when the
 * view is destroyed.
 */
package cn.oblevio.shop.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.ToastUtil;

/**
 * Desc: Tab碎片基类 <br>
 */
public abstract class NBaseFragment extends Fragment {

    public View convertView;
    /**
     * Rebuilt in each onCreateView, so findView never returns views from an earlier inflation.
     */
    private SparseArray<View> mViews; //存view

    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isViewCreated;
    /**
     * Fragment对用户是不是可见
     */
    private boolean isUIVisible;
    /**
     * Set by a subclass before onViewCreated to defer init until the fragment becomes visible;
     * when false, init runs as soon as the view exists.
     */
    protected boolean isLazyLoad;

    protected Toast mToast;

    /**
     * 其他消息
     */
    protected final int MSG_ERROR = 10001;
    protected static final int MSG_SUCCESS = 10002;
    private Dialog mLoadingDialog; //加载中对话框

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can arrive before or after onViewCreated, so both paths call lazyLoad, which
        // only proceeds once both flags are true.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViews = new SparseArray<>();
        // Passing the container with attachToRoot false applies its layout params while leaving
        // attachment to the fragment manager.
        convertView = inflater.inflate(getLayoutId(), container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (isLazyLoad) {
            //如果是懒加载模式，先判断对用户是否可见再加载数据
            lazyLoad();
        } else {
            //直接加载数据
            init();
        }
    }

    private void lazyLoad() {
        // All three must hold: e.g. becoming visible before the view exists does nothing here, and
        // init then runs from onViewCreated.
        if (isLazyLoad && isViewCreated && isUIVisible) {
            init();
            //如果不重置标志位的话，在onViewCreate和setUserVisibleHint中会调两遍init()
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing and then dropping the dialog makes a later showLoadingDialog build a new one
        // for the current activity.
        dismissLoadingDialog();
        mLoadingDialog = null;
        super.onDestroyView();
    }

    private void init() {
        // Arguments are read before views are set up, and views exist before data is loaded.
        initBundle();
        initView();
        initData();
    }

    protected void initBundle() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initLogin(){}

    /**
     * 设置Fragment界面布局的布局文件
     *
     * @return xml布局文件的Resource
     */
    public abstract int getLayoutId();

    /**
     * View 泛型查找控件
     *
     * @param viewId
     * @param <E>
     * @return
     */
    public <E extends View> E findView(int viewId) {
        View view = null;
        if (convertView != null) {
            // A cached view is returned directly; otherwise it is found in convertView and cached.
            // Before onCreateView, convertView is null and the result is null.
            view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
        }

        // Unchecked cast: a wrong E shows up as ClassCastException at the caller's assignment.
        return (E) view;
    }

    public void showToast(String content) {
        ToastUtil.showToast(mToast, getActivity(), content);
    }

    /**
     * 跳转页面,不带参数
     *
     * @param aty 跳转页面
     */
    public void doStartActivity(Class<? extends Activity> aty) {
        doStartActivity(aty, null);
    }

    /**
     * * 跳转页面,带参数
     *
     * @param aty  跳转页面
     * @param data 参数
     */
    public void doStartActivity(Class<? extends Activity> aty, Bundle data) {
        Intent intent = new Intent(getActivity(), aty);
        // Extras are added only when a bundle is given; the shorter overload passes null.
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    /**
     * 跳转页面,不带参数,带返回值
     *
     * @param aty          跳转页面
     * @param requestCode 返回值code
     */
    public void doStartActivityForResult(Class<? extends Activity> aty, int requestCode) {
        doStartActivityForResult(aty, null, requestCode);
    }

    /**
     * * 跳转页面,带参数,带返回值
     *
     * @param aty          跳转页面
     * @param data         参数
     * @param requestCode 返回值code
     */
    public void doStartActivityForResult(Class<? extends Activity> aty, Bundle data, int requestCode) {
        Intent intent = new Intent(getActivity(), aty);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示进度条对话框
     */
    public void showLoadingDialog() {
        // The dialog is built once and reused; the isShowing check keeps repeated calls from
        // showing it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogUtils(getActivity()).getLoad("");
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏进度对话框
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog has been created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
