/*
 * View callbacks for a customer search that shows loading and delivers result pages.
 */
package cn.oblevio.shop.mvp.view.callback;

import cn.oblevio.shop.mvp.model.entity.CustomerListItemEntity;

import java.util.List;

/*
    客户搜索ui接口
 */
public interface CustomerSearchViewInterface {
    void showDataLoading();
    /**
     * isAppend tells whether results extend the shown list or replace it.
     */
    void showCustomerList(List<CustomerListItemEntity> result, boolean isAppend);
    void hideDataLoading();
}
