/*
 * Sorts a card list by its if_sell field and tells the hosting Context, which must implement these
 * three callbacks, which view to show: some sellable entries, only unsellable entries, or no
 * entries at all. CardUtils.initIsSellViewLogic also removes every bean whose if_sell is 0 from
 * the given list in place.
 */
package cn.oblevio.shop.interfaces.card;

import android.content.Context;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard;

import java.util.ArrayList;
import java.util.List;

public interface CardEmptyDataCallBack {
	void initViewCallBack(boolean is_msg);

	void emptySellDataSeViewCallBack(boolean is_msg);

	void emptyDataViewCallBack(boolean is_msg);

	class CardUtils {
		public static void initIsSellViewLogic(List<StaffItemSelSaveCard.ItemBean> beanList,
		                                       Context context, boolean is_msg) {
			CardEmptyDataCallBack callback = null;
			// The callbacks are reached only through the Context; if it does not implement this
			// interface, a debug toast is shown and the list is left untouched.
			if (context instanceof CardEmptyDataCallBack) {
				callback = (CardEmptyDataCallBack) context;
			}
			if (callback == null) {
				App.toastDebug("context 没有实现CardEmptyDataCallBack 接口");
				return;
			}
			ArrayList<StaffItemSelSaveCard.ItemBean> tmp = new ArrayList<StaffItemSelSaveCard.ItemBean>();
			// A null list is replaced locally, so it takes the empty-data branch below; the
			// caller's reference stays null.
			if (beanList == null) beanList = new ArrayList<StaffItemSelSaveCard.ItemBean>();
			for (int i = 0; i < beanList.size(); i++) {
				StaffItemSelSaveCard.ItemBean bean = beanList.get(i);
				if (bean.if_sell == 0) {
					tmp.add(bean);
				}
			}
			// Example: with 3 beans, two of them if_sell 0, initViewCallBack fires and the list
			// shrinks to 1; if all 3 are 0, emptySellDataSeViewCallBack fires and the list ends up
			// empty.
			if (tmp.size() != 0) {
				if (tmp.size() == beanList.size()) {
					callback.emptySellDataSeViewCallBack(is_msg);
				} else {
					callback.initViewCallBack(is_msg);
				}
				beanList.removeAll(tmp);
			} else {
				if (beanList.size() == 0) {
					callback.emptyDataViewCallBack(is_msg);
				} else {
					callback.initViewCallBack(is_msg);
				}
			}
		}
	}
}
