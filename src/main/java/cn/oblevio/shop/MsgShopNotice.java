/*
 * Lists the notices one shop sent to the current user, shown as left-side chat bubbles. Long
 * pressing a bubble opens a dialog over its text.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.BeanListActivity;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgNoticeEntiy;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

public class MsgShopNotice extends BeanListActivity<ShopMsgNoticeEntiy> {

	/**
	 * Extra key for the shop id. MsgShopList, in the same package, sets it.
	 */
	protected static final String SHOP_ID = "SHOP_ID";
	private int shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		App.fireEvent("ev_clear_notify", "店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(0);

		setTitle("店铺通知");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.msg_shop_notice_litem);
		// Defaults to 0 when the extra is missing. Both filters below apply together, and the rows
		// are ordered by id.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.where("shop_id", "=", shop_id);
		adapter.where("localUser", "=", UserDataUtils.getInstance().getUser_key());
		adapter.order("id", true);
	}

	@Override
	public void bindView(View itemV, final int position, final ShopMsgNoticeEntiy jo) {
		
		ViewUtil.bindView(itemV.findViewById(R.id.tv_staff),jo.getStaff_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_shopname),jo.getShop_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft),jo.getDate(), "date");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft),jo.getContent());
		ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), jo.getUrl(),"Default");
		
		itemV.findViewById(R.id.tv_chatcontentLeft).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long click unconsumed, per Android's listener
				// contract.
				new SelDialogUtils().show((Activity) v.getContext(), jo.getContent());
				return false;
			}
		});
		
	}
}
