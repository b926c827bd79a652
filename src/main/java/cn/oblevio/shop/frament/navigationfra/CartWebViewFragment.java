package cn.oblevio.shop.frament.navigationfra;

import cn.oblevio.shop.constant.ConstUrl;

/**
 * 首页"购物车"tab: 商城 H5 的购物车页, 每次回到这个 tab 时由 MainActivity 重新加载
 */
public class CartWebViewFragment extends ShopWebViewFragment {

    @Override
    protected String getUrl() {
        return ConstUrl.getBaseUrl(12) + "/h5/#/cart";
    }
}
