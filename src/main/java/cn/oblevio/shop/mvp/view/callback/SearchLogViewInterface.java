/*
 * View callbacks that SearchLogActivity implements: loading state plus the list of history
 * entries.
 */
package cn.oblevio.shop.mvp.view.callback;

import cn.oblevio.shop.mvp.model.entity.LogItemEntity;

import java.util.List;

/*
    客户搜索ui接口
 */
public interface SearchLogViewInterface {
    void showDataLoading();

    void hideDataLoading();

    void showSearchLog(List<LogItemEntity> logitems);
}
