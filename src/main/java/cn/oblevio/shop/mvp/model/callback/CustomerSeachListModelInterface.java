/*
 * Contract for the paged customer search model: one request method, and a callback that gets
 * either the rows with a more-pages flag or the failure code and message.
 */
package cn.oblevio.shop.mvp.model.callback;

import cn.oblevio.shop.mvp.model.entity.CustomerListItemEntity;

import java.util.List;

public interface CustomerSeachListModelInterface {
    public void getLogListInPost(String key_word, int page, CustomerListItemCallBack callBack);

    public interface CustomerListItemCallBack{
        public void onSuccess(List<CustomerListItemEntity> customerListItemEntity,boolean hasMore);
        public void onFailed(int code,String msg);
    }
}
