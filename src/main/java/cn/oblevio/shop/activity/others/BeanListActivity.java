/*
 * Shows a generic paged list whose rows come from local database queries. The adapter built in
 * beforeOnCreate has this activity as its task callback, so doInBackground supplies each page of
 * T. The page is reported to callBack, and bindView fills each row. The base class's first,
 * refresh and more actions map onto the adapter's first, refresh and showNext. callBack closes
 * whichever action was running and decides whether more pages can be loaded.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.network.callback.LoadBeanSuccessCallBack;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BeanListActivity<T> extends BaseListActivity<NormalAdapter> implements LoadBeanSuccessCallBack<T>, NormalAdapter.TaskCallBack<T> {

  private Class queryClzz;

  @Override
  protected void beforeOnCreate(Bundle savedInstanceState) {
    super.beforeOnCreate(savedInstanceState);
    // The anonymous adapter forwards row binding to this activity, so subclasses only override
    // bindView.
    adapter = new NormalAdapter<T>(this) {

      @Override
      public void bindView(View v, int position, T bean) {
        BeanListActivity.this.bindView(v, position, bean);
      }

    };

    adapter.setOnBeanLoadSuccess(this);

    adapter.setTaskCallBack(this);

    // The entity class comes from this class's generic superclass, so it can only be resolved when
    // a subclass fixes T; the adapter receives it for its queries.
    queryClzz = Utils.getSuperClassGenricType(getClass());

    adapter.setQueryClazz(queryClzz);


  }

  // Reloads once when the back-refresh flag is set and then clears it, so later resumes do not
  // reload.
  @Override
  protected void onResume() {
    super.onResume();
    if (isBackRefleshEnable()) {
      if (adapter != null) {
        adapter.refresh();
      }
      setBackRefleshEnable(false);
    }
  }


  /**
   * 供子类覆盖
   * 数据绑定
   *
   * @param v
   * @param position
   * @param bean
   */
  public void bindView(View v, int position, T bean) {

  }


  @Override
  protected void first() {
    adapter.first();
  }

  @Override
  protected void refresh() {
    adapter.refresh();

  }

  @Override
  protected void more() {
    adapter.showNext();
  }

  // A refresh with no rows shows the empty view and disables load-more; a load-more only stops its
  // spinner. Page size then decides the footer: with page size 10, 10 rows keep load-more on, 4
  // rows turn it off with the all-loaded text, and 0 rows or null turn it off with no text.
  @Override
  public void callBack(List datas) {

    if (actionType == ActionType.Reflesh) {//数据刷新
      listView.stopRefresh();//停止刷新
      if (datas == null || datas.size() == 0) {

        if (getEmptyView() != null) {
          getEmptyView().setVisibility(View.VISIBLE);//如果列表为空
          listView.setPullLoadEnable(false);//上拉加载不可用

        }

      } else {
        if (getEmptyView() != null) {
          getEmptyView().setVisibility(View.GONE);//如果列表不为空
        }

      }
    } else if (actionType == ActionType.More) {
      listView.stopLoadMore();//停止加载更多


    }

    if (datas != null && datas.size() == adapter.getPageSize()) {
      listView.setPullLoadEnable(true);//上拉加载可用
    } else if (datas != null && datas.size() != 0) {//没有加载完整但是有数据
      listView.setPullLoadEnable(false, "已全部加载完毕:)");//上拉加载不可用
    } else {
      listView.setPullLoadEnable(false, "");//上拉加载不可用
    }

  }

  @Override
  public List<T> doInBackground(Class<T> t, WhereBuilder where, int page, int psize) {
    Utils.Log("inner excute doInBackground2!");
    try {

      return DbHelper.queryAll(t, where, psize, page);
    } catch (RuntimeException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
