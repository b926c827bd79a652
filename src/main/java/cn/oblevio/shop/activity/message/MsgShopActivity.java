package cn.oblevio.shop.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * Lists shop messages stored for the logged-in user, ordered by date.
 */
public class MsgShopActivity extends BeanListActivity<ShopMsgListEntiy> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_shop_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店铺消息");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.msg_shop_litem);
		adapter.where("localUser", "=", UserDataUtils.getInstance()
				.getUser_key()).order("date", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return so the rows and badges show tags cleared on a detail screen.
		adapter.refresh();
	}

	@Override
	public void bindView(View itemV, final int position,
			final ShopMsgListEntiy jo) {
		ViewUtil.bindView(itemV.findViewById(R.id.tv_staff), jo
				.getStaff_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_shopname),
				jo.getShop_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate(),
				"date");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_content), jo.getContent());
		ViewUtil.bindView(itemV.findViewById(R.id.norImg), jo.getUrl(),
				"Default");
		// Type 2 badges are keyed by staff id, and types 1 and 0 by shop id. Other types bind no
		// badge.
		int type = jo.getType();
		if(type==2){
			String key=""+jo.getStaff_id();
			MsgTagService.bindMsgTag("MsgShopMsg",key, itemV.findViewById(R.id.msgTag));
		}else if(type==1){
			String key=""+jo.getShop_id();
			MsgTagService.bindMsgTag("MsgShopCommentActivity",key, itemV.findViewById(R.id.msgTag));
		}else if(type==0){
			String key=""+jo.getShop_id();
			MsgTagService.bindMsgTag("MsgShopNoticeActivity",key, itemV.findViewById(R.id.msgTag));
		}
		
		
		itemV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int type = jo.getType();

				switch (type) {
				case 0:
					Intent intent = new Intent(getApplicationContext(),
							MsgShopNoticeActivity.class);
					intent.putExtra("SHOP_ID", jo.getShop_id());
					startActivity(intent);
					
					// The tag and key must match the ones bound in bindView, or the badge stays.
					String key=""+jo.getShop_id();
					MsgTagService.clear("MsgShopNoticeActivity",key);
					break;
				case 1:
					Intent intent1 = new Intent(getApplicationContext(),
							MsgShopCommentActivity.class);
					// The comment screen is opened by order id, while its badge key is the shop
					// id.
					intent1.putExtra("ORDER_ID", jo.getOrder_id());
					startActivity(intent1);
					
					String key1=""+jo.getShop_id();
					MsgTagService.clear("MsgShopCommentActivity",key1);
					break;
				case 2:
					Intent intent2 = new Intent(getApplicationContext(),
							MsgShopMsgActivity.class);
					intent2.putExtra("SHOP_ID", jo.getShop_id());
					intent2.putExtra("SHOP_NAME", jo.getShop_name());
					intent2.putExtra("TO_USER_NAME", jo.getStaff_name());
					intent2.putExtra("TO_USER_ID", jo.getStaff_id());
					startActivity(intent2);
					String key2=""+jo.getStaff_id();
					MsgTagService.clear("MsgShopMsg",key2);
					break;
				default:
					break;
				}
			}
		});
	}
}
