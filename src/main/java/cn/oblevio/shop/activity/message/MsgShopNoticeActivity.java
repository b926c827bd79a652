/*
 * Lists shop notices stored locally for one shop and the signed-in user, ordered by id. A long
 * press on a notice's text opens the selection dialog.
 */
package cn.oblevio.shop.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgNoticeEntiy;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 店铺通知
 * */
public class MsgShopNoticeActivity extends BeanListActivity<ShopMsgNoticeEntiy> {
	public static final String SHOP_ID = "SHOP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fires the same clear-notification event as the shop chat screen, with the shop message
		// label, before the base list setup.
		App.fireEvent("ev_clear_notify", "店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店铺通知");
	}

	private int shop_id;

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
        adapter.setmResource(R.layout.msg_shop_notice_litem);
		// The shop id comes from the SHOP_ID extra and is 0 when the extra is absent.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.where("shop_id", "=", shop_id);
		adapter.where("localUser", "=", (UserDataUtils.getInstance().getUser_key()));
        adapter.order("id", true);
	}

	@Override
	public void bindView(View itemV, int position, final ShopMsgNoticeEntiy jo) {
		ViewUtil.bindView(itemV.findViewById(R.id.tv_staff),
				jo.getStaff_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_shopname),
				jo.getShop_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft),
				jo.getDate(), "date");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft),
				jo.getContent());

		ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), jo.getUrl(),
				"Default");

		itemV.findViewById(R.id.tv_chatcontentLeft).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Long press shows the notice text in the selection dialog; returning
						// false leaves the event unconsumed.
						new SelDialogUtils().show((Activity) view.getContext(),
								jo.getContent());
						return false;
					}
				});
	}
}
