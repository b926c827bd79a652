/*
 * Follows or unfollows a shop from a toggle TextView and reports the outcome by toast. bind sets
 * the label from the known state and then uses the view's selected flag as the live follow state.
 * Each click posts par to the follow or unfollow endpoint in a dialog, with a ShopConTask callback
 * whose isCheck equals the selection before the click. doInUI only toasts failures, choosing the
 * unfollow or follow message by isCheck, so the anonymous subclass calls super first and then
 * flips selection and label on success.
 */
package cn.oblevio.shop.task;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class ShopConTask extends NetCallBack {

	private BaseActivity activity;
	private JSONObject jo;
	private RequestCallBack callBack;
	private boolean isCheck;
	public static final int NONE = 0;
	public static final int ADD = 1;
	public static final int REQUEST_ADD = 100;
	public static final int RESULT_CHANGE = 200;

	public ShopConTask(BaseActivity mContext, RequestCallBack callBack,
			boolean isCheck) {
		super(mContext);
		this.activity = mContext;
		this.callBack = callBack;
		this.isCheck = isCheck;
	}

	public interface RequestCallBack {
		public void result(boolean result);
	}

	public ShopConTask(BaseActivity mContext, boolean isCheck) {
		super(mContext);
		this.activity = mContext;
		this.isCheck = isCheck;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		if (!response.isSuccess()) {
			if (this.isCheck) {
				App.toast("取消关注店铺失败");
			} else {
				App.toast("关注店铺失败");
			}
		}
	}

	/**
	 * par is captured once and posted unchanged on every click, so it must already hold whatever
	 * identifies the shop.
	 */
	public static void bind(final BaseActivity baseActivity,
			final TextView tv_con, final boolean hacon, final Map<String, Object> par) {

		if (hacon) {
			tv_con.setText("已关注");
		} else {
			tv_con.setText("关注");
		}
		tv_con.setSelected(hacon);
		tv_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.checkIsAnyOneUsr(baseActivity)){
					return;
				}
				TextView tv_cona = (TextView) view;
				// The selection read at click time decides the request: true means currently
				// followed, so the unfollow path is posted.
				final boolean iselect = tv_cona.isSelected();
				String url = "/shop/follow";
				if (iselect) {
					url = "/shop/relieve/follow";
				}

				DhNet dNet = baseActivity
						.getDhNet(ConstUrl.get(url, 1), par);
				dNet.doPostInDialog(new ShopConTask(baseActivity, iselect) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							boolean isChecka;
							if (iselect) {
								isChecka = false;
							} else {
								isChecka = true;
							}
							tv_con.setSelected(isChecka);
							if (isChecka) {
								tv_con.setText("已关注 ");
								App.toast("关注店铺成功");
							} else {
								tv_con.setText("关注 ");
								App.toast("取消关注店铺成功");
							}
						}
					}
				});
			}
		});
	}

}
