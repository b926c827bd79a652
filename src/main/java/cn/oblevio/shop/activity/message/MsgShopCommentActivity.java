package cn.oblevio.shop.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.others.ShopRecordDetail;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.ShopMsgCommentEntiy;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 顾客对店铺评论的消息
 */
public class MsgShopCommentActivity extends BeanListActivity<ShopMsgCommentEntiy> {

	/**
	 * Intent extra read as an int, with 0 when it is absent.
	 */
	public static final String ORDER_ID = "ORDER_ID";
	private View head;
	private String localUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fired before the base onCreate to clear the shop message notification.
		App.fireEvent("ev_clear_notify","店铺消息");
		super.onCreate(savedInstanceState);
		setContentView(0);
		getContentAll().setBackgroundColor(
				this.getResources().getColor(R.color.tclrW));
		setTitle("店铺评价");
		// If no user instance exists, localUrl stays null when the right avatar is bound.
		if(UserDataUtils.getInstance()!=null){
			localUrl=UserDataUtils.getInstance().getUser_img_url();
		}
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		// With no extra, the query matches order_id 0.
		int order_id = getIntent().getIntExtra(ORDER_ID, 0);
		head = getLayoutInflater().inflate(R.layout.msg_shop_comment_head,
				null);
		// The header is added here, before the adapter is given its rows.
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.msg_shop_comment_litem);
		adapter.order("date", true);
		adapter.where("order_id", "=", order_id);
	}

	/**
	 * Item views are left unfilled. Every bound row rewrites the one header, so the header ends up
	 * showing the last bound row.
	 */
	@Override
	public void bindView(View itemV, int position, ShopMsgCommentEntiy jo) {
		if (head != null) {
			initHead(head, jo);
		}
	}

	private void initHead(View head, final ShopMsgCommentEntiy jo) {
		//设置卡片相关的头像			
		ViewUtil.bindView(head.findViewById(R.id.tv_name), jo.getItem_name());
		ViewUtil.bindView(head.findViewById(R.id.tv_staff), "经手员工："
				+ jo.getStaff_name());
		ViewUtil.bindView(head.findViewById(R.id.norImg), jo.getHead_url());
		// The start date carries the separator, and the end date sits in its own view.
		ViewUtil.bindView(head.findViewById(R.id.tv_begintm), jo.getDatestart()+" - ");
		ViewUtil.bindView(head.findViewById(R.id.tv_endtm), jo.getDateend());
		ViewUtil.bindView(head.findViewById(R.id.tv_price), jo.getPrice()+"元");
		head.findViewById(R.id.ly_head).setOnClickListener(
				new View.OnClickListener() {
					//新开了一个界面显示详细记录
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(),ShopRecordDetail.class);
						intent.putExtra("ORDER_ID", jo.getOrder_id());
						intent.putExtra("SHOP_ID", jo.getShop_id());
						intent.putExtra("SHOP_NAME", jo.getShop_name());
						intent.putExtra("CARD_NAME", jo.getItem_name());
						intent.putExtra("CARD_URL", jo.getHead_url());
						intent.putExtra("STAFF_NAME", jo.getStaff_name());
						startActivity(intent);
					}
				});
		ViewUtil.bindView(head.findViewById(R.id.tv_chatcontentRight), jo.getContent());
		ViewUtil.bindView(head.findViewById(R.id.tv_sendtimeRight), jo.getDate());
        ViewUtil.bindView(head.findViewById(R.id.userImgRight), localUrl, "USER_IMG_TYPE");
		//跳转到个人首页
		head.findViewById(R.id.userImgRight).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The own avatar opens ForumUsr with no USER_KEY extra.
					Intent intent=new Intent(getActivity(),ForumUsr.class);
					startActivity(intent);
				}
			});
		ViewUtil.bindView(head.findViewById(R.id.tv_chatcontentLeft), jo.getFrom_content());
		ViewUtil.bindView(head.findViewById(R.id.tv_sendtimeLeft), jo.getFrom_date());	
		ViewUtil.bindView(head.findViewById(R.id.userImgLeft), jo.getFrom_url(),
                "USER_IMG_TYPE");
		head.findViewById(R.id.userImgLeft).setOnClickListener(
				new View.OnClickListener() {
					//跳转到别人的个人首页
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getActivity(),ForumUsr.class);
						// The other party's avatar passes their user key to open their page.
						intent.putExtra("USER_KEY", jo.getFrom_userkey());
						startActivity(intent);
					}
				});
	}

}
