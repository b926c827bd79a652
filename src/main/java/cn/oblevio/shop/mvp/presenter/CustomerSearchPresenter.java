/*
 * Connects the customer search screen to the network model. It shows the loading indicator,
 * requests one page, and then, in every outcome, hides the indicator and hands the view a list.
 */
package cn.oblevio.shop.mvp.presenter;

import cn.oblevio.shop.mvp.model.CustomerSearchListModelImp;
import cn.oblevio.shop.mvp.model.callback.CustomerSeachListModelInterface;
import cn.oblevio.shop.mvp.model.entity.CustomerListItemEntity;
import cn.oblevio.shop.mvp.view.callback.CustomerSearchViewInterface;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchPresenter extends BasePresenter<CustomerSearchViewInterface> {
    private final CustomerSeachListModelInterface mSearchLogModelRef = new CustomerSearchListModelImp();

    public void fetchCustomerListByKeyWord(String key_word, int page) {
        // The view is read once before the request, so both callbacks use that same reference when
        // they run later.
        final CustomerSearchViewInterface mSearchLogViewRef = getView();
        mSearchLogViewRef.showDataLoading();
        mSearchLogModelRef.getLogListInPost(key_word, page, new CustomerSeachListModelInterface.CustomerListItemCallBack() {
            @Override
            public void onSuccess(List<CustomerListItemEntity> customerListItemEntity,boolean hasMore) {
                mSearchLogViewRef.hideDataLoading();
                // A null parse result is shown as an empty list with no more pages, so the view
                // never receives null from here.
                if(customerListItemEntity != null){
                    mSearchLogViewRef.showCustomerList(customerListItemEntity,hasMore);
                }else{
                    mSearchLogViewRef.showCustomerList(new ArrayList<CustomerListItemEntity>(),false);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                mSearchLogViewRef.hideDataLoading();
                // The failure code and message are dropped. The view just gets an empty list with
                // paging turned off.
                mSearchLogViewRef.showCustomerList(new ArrayList<CustomerListItemEntity>(),false);
            }
        });
    }
}
