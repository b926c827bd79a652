/*
 * Shows the exchange tied to one order, drawn into a list header: the other party's message on the
 * left and the local user's reply on the right. bindListItem inflates the header and limits the
 * list to records whose order_id matches the ORDER_ID extra. bindView then copies each record it
 * binds into that header, so the header shows the fields of the record bound most recently. The
 * header opens the order details, and each avatar opens a user screen.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.others.ShopRecordDetail;
import cn.oblevio.shop.activity.others.BeanListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgCommentEntiy;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

public class MsgShopComment extends BeanListActivity<ShopMsgCommentEntiy> {
	/**
	 * Extra key for the order id. MsgShopList fills it when a type 1 row is tapped.
	 */
	public static final String ORDER_ID = "ORDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fired before super.onCreate, with the same event and label that the notice and chat
		// screens use.
		App.fireEvent("ev_clear_notify", "店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(0);
		getContentAll().setBackgroundColor(getResources().getColor(R.color.tclrW));
		setTitle("店铺评价");
		//用户头像url
		if(UserDataUtils.getInstance()!=null){
			// Stays null when no user data exists, and the right-hand avatar is then bound with a
			// null url.
			localUrl = UserDataUtils.getInstance().getUser_img_url();
		}
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		// Defaults to 0 when the extra is absent, so the filter below then matches order_id 0.
		int order_id = getIntent().getIntExtra(ORDER_ID, 0);
		this.head = getLayoutInflater().inflate(R.layout.msg_shop_comment_head,null);
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.msg_shop_comment_litem);
		adapter.order("date", true);
		adapter.where("order_id", "=", order_id);
	}

	private View head ;
	private String localUrl;
	
	@Override
	public void bindView(View itemV, final int position, final ShopMsgCommentEntiy jo) {
		// The row view itemV is left as inflated. Each record bound overwrites the shared header
		// instead.
		if(head!=null){
			initHead(head,jo);
		}
	}

	private void initHead(View head, final ShopMsgCommentEntiy jo) {
		ViewUtil.bindView(head.findViewById(R.id.tv_name), jo.getItem_name());
		ViewUtil.bindView(head.findViewById(R.id.tv_staff), "经手员工："+jo.getStaff_name());
		ViewUtil.bindView(head.findViewById(R.id.norImg), jo.getHead_url());
		ViewUtil.bindView(head.findViewById(R.id.tv_begintm), jo.getDatestart()+" - ");
		ViewUtil.bindView(head.findViewById(R.id.tv_endtm), jo.getDateend());
		ViewUtil.bindView(head.findViewById(R.id.tv_price), jo.getPrice()+"元");
		// Opens the order details, passing the record's order, shop, item, head image and staff
		// name.
		head.findViewById(R.id.ly_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//订单详情
				Intent intent = new Intent(getActivity(), ShopRecordDetail.class);
				intent.putExtra("ORDER_ID", jo.getOrder_id());
				intent.putExtra("SHOP_ID", jo.getShop_id());
				intent.putExtra("SHOP_NAME", jo.getShop_name());
				intent.putExtra("CARD_NAME", jo.getItem_name());
				intent.putExtra("CARD_URL", jo.getHead_url());
				intent.putExtra("STAFF_NAME", jo.getStaff_name());
				startActivity(intent);
			}
		});
		// Right side: the local user's reply, with the avatar url that onCreate read.
		ViewUtil.bindView(head.findViewById(R.id.tv_chatcontentRight), jo.getContent());
		ViewUtil.bindView(head.findViewById(R.id.tv_sendtimeRight), jo.getDate());
		ViewUtil.bindView(head.findViewById(R.id.userImgRight), localUrl,"USER_IMG_TYPE");

		head.findViewById(R.id.userImgRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// This handler sets no USER_KEY extra, unlike the left avatar's handler.
				Intent intent = new Intent(getActivity(), ForumUsr.class);
				startActivity(intent);
			}
		});
		
		// Left side: the other party's message. Its avatar handler passes from_userkey as
		// USER_KEY.
		ViewUtil.bindView(head.findViewById(R.id.tv_chatcontentLeft), jo.getFrom_content());
		ViewUtil.bindView(head.findViewById(R.id.tv_sendtimeLeft), jo.getFrom_date());
		ViewUtil.bindView(head.findViewById(R.id.userImgLeft), jo.getFrom_url(),"USER_IMG_TYPE");
		head.findViewById(R.id.userImgLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent = new Intent(getActivity(), ForumUsr.class);
				intent.putExtra("USER_KEY", jo.getFrom_userkey());
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
