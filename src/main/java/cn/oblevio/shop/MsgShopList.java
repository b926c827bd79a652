/*
 * Lists the current user's shop message summaries and sends each one to its detail screen. A
 * record's type picks a badge namespace and key for MsgTagService. Tapping the row opens the
 * matching screen and clears the badge under that same namespace and key. The list reloads on
 * every resume, so summary rows written elsewhere show on return, such as the one MsgShopUsrChat
 * saves after a send.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.BeanListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

public class MsgShopList extends BeanListActivity<ShopMsgListEntiy> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The empty-state view is handed over before super.onCreate runs.
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_shop_empty,null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店铺消息");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.msg_shop_litem);
		// Lists only rows whose localUser equals the current user's key.
		adapter.where("localUser", "=",  UserDataUtils.getInstance().getUser_key()).order("date",true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.refresh();
	}

	@Override
	public void bindView(View itemV, final int position, final ShopMsgListEntiy jo) {

		//type 0店铺通知  1购买评论   2私信
		ViewUtil.bindView(itemV.findViewById(R.id.tv_staff),jo.getStaff_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_shopname), jo.getShop_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate(),"date");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_content), jo.getContent());
		ViewUtil.bindView(itemV.findViewById(R.id.norImg), jo.getUrl(),"Default");
		int type = jo.getType();
		// Badge key by type: type 2 uses staff_id under MsgShopMsg, while types 1 and 0 use
		// shop_id under MsgShopComment and MsgShopNotice. For example, a type 1 row with shop_id 7
		// gets key "7". Any other type gets no badge bound.
		if (type == 2) {
			//私信
			String key = "" + jo.getStaff_id();
			MsgTagService.bindMsgTag("MsgShopMsg", key, itemV.findViewById(R.id.msgTag));
		} else if (type == 1) {
			//购买评论
			String key = "" + jo.getShop_id();
			MsgTagService.bindMsgTag("MsgShopComment", key, itemV.findViewById(R.id.msgTag));
		} else if (type == 0) {
			//店铺通知
			String key = "" + jo.getShop_id();
			MsgTagService.bindMsgTag("MsgShopNotice", key, itemV.findViewById(R.id.msgTag));
		}
		itemV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches on the same type as the badge code above and clears the same namespace
				// and key that code bound.
				switch (jo.getType()) {
				case 1:
					// intent and key are declared in this case and only reassigned in later cases.
					// Java scopes them to the whole switch block, so removing or reordering this
					// case affects the later cases.
					Intent intent = new Intent(getApplicationContext(),
							MsgShopComment.class);
					// Opens the comment screen for one order, but the badge cleared below is keyed
					// by shop.
					intent.putExtra(MsgShopComment.ORDER_ID, jo.getOrder_id());
					MsgShopList.this.startActivity(intent);
					String key = "" + jo.getShop_id();
					MsgTagService.clear("MsgShopComment", key);
					break;
				case 0:
					intent = new Intent(getApplicationContext(),
							MsgShopNotice.class);
					// 通知列表
					intent.putExtra(MsgShopNotice.SHOP_ID, jo.getShop_id());
					MsgShopList.this.startActivity(intent);
					key = "" + jo.getShop_id();
					MsgTagService.clear("MsgShopNotice", key);
					break;
				case 2:
					intent = new Intent(getApplicationContext(),
							MsgShopUsrChat.class);
					//聊天记录
					intent.putExtra(MsgShopUsrChat.SHOP_ID, jo.getShop_id());
					intent.putExtra(MsgShopUsrChat.SHOP_NAME, jo.getShop_name());
					intent.putExtra(MsgShopUsrChat.TO_USER_NAME,
							jo.getStaff_name());
					intent.putExtra(MsgShopUsrChat.TO_USER_ID, jo.getStaff_id());
					MsgShopList.this.startActivity(intent);
					key = "" + jo.getStaff_id();
					MsgTagService.clear("MsgShopMsg", key);
					break;
				// Unknown types open nothing and clear no badge.
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
