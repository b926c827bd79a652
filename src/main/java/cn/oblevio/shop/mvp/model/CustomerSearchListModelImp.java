/*
 * Posts a keyword search for the current shop's customer notes to a paged endpoint and reports the
 * parsed rows to a callback. The parameters start from UserDataUtils.getPar() and gain the shop
 * id, the keyword and the page fields. The reply is handled in doInUI. On success the JSON content
 * becomes CustomerListItemEntity objects, and the code works out whether another page exists.
 */
package cn.oblevio.shop.mvp.model;

import cn.oblevio.shop.App;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.mvp.model.callback.CustomerSeachListModelInterface;
import cn.oblevio.shop.mvp.model.entity.CustomerListItemEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class CustomerSearchListModelImp implements CustomerSeachListModelInterface {
    @Override
    public void getLogListInPost(String key_word, final int page, final CustomerListItemCallBack callBack) {
        final DhNet dhNet = new DhNet();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("key_word", key_word);
        // The page size is fixed at 20 here and again in the hasMore test below, so the two must
        // stay equal.
        ConstUrl.makePagePar(par, page, 20);
        dhNet.setParams(par);
        dhNet.setUrl(ConstUrl.get("/custom/note/list",6));
        dhNet.doPost(new NetCallBack(App.get()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    List<CustomerListItemEntity> result = JsonModelUtils.getListEntityFrom(response.content, new TypeToken<List<CustomerListItemEntity>>() {
                    }.getType());
                    // With a null callback the rows are still parsed but go nowhere.
                    if (callBack != null) {
                        boolean hasMore =false;
                        int pageSizeTmp = page +1;
                        // Example: page 0 with a total of 45 gives 1*20 = 20 < 45, so hasMore is
                        // true. Page 2 gives 3*20 = 60, which is not below 45, so it is false.
                        if((pageSizeTmp) * 20 < response.total){
                            hasMore = true;
                        }
                        callBack.onSuccess(result,hasMore);
                    }
                } else {
                    // On failure the server's code and message are passed on unchanged.
                    if (callBack != null) {
                        callBack.onFailed(response.code, response.msg);
                    }
                }
            }
        });
    }
}
