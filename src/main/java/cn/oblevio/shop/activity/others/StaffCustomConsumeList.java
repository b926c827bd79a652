/*
 * Shows one customer's order history as a paged list. startActivity puts the shop id, customer id
 * and name into the intent; onCreate reads them back, builds the title and sets the empty view.
 * bindListItem points the JsonAdapter at the order search endpoint, filtered by shop, customer and
 * status 1. The "time" field mapping then fills every other view in the row, based on the payment
 * and order status codes. Tapping a row opens StaffCardStatDetail for that order.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.utils.StringUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 顾客的消费记录
 * 
 */
public class StaffCustomConsumeList extends JsonListActivity {
	public static final String SHOP_ID = "SHOP_ID";
	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
	Integer shopId;
	Integer customerId;
	Integer staffId;
	/**
	 * These view fields are replaced on each row bind, so they always point into whichever row was
	 * bound last.
	 */
	TextView tvPayStatus1, tvPayStatus2, tvComment;
	ImageView ivComment;

	public static void startActivity(Context context, int shopId, int customerId, String customerName) {
		Intent intent = new Intent(context, StaffCustomConsumeList.class);
		intent.putExtra(SHOP_ID, shopId);
		intent.putExtra(CUSTOMER_ID, customerId);
		intent.putExtra(CUSTOMER_NAME, customerName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Missing ids default to 0, and that 0 is sent to the server unchanged.
		shopId = intent.getIntExtra(SHOP_ID, 0);
		customerId = intent.getIntExtra(CUSTOMER_ID, 0);
		setTitle(intent.getStringExtra(CUSTOMER_NAME) + "的消费记录");
		View emptyView = getLayoutInflater().inflate(R.layout.usr_staff_customerconsume_list_empty, null);
		setEmptyView(emptyView);
		setContentView(0);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.seturl(ConstUrl.get("/order/search/list", 6));
		adapter.addparam("shop_id", shopId);
		adapter.addparam("custom_id", customerId);
		adapter.addparam("status", 1);

		// staffId is set only when the staff fragment instance exists; otherwise it stays null.
		if (MainStaffFra.getInstance() != null) {
			staffId = MainStaffFra.getInstance().getStaff_id();
		}
		adapter.setmResource(R.layout.usr_staff_customerconsume_list_item);
		adapter.addField("img_url", R.id.iv_icon);
		adapter.addField("item_name", R.id.tv_item_name);
		adapter.addField(new FieldMap("time", R.id.tv_date) {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				tvPayStatus1 = (TextView) itemV.findViewById(R.id.tv_pay_status1);
				tvPayStatus2 = (TextView) itemV.findViewById(R.id.tv_pay_status2);
				tvComment = (TextView) itemV.findViewById(R.id.tv_comment);
				ivComment = (ImageView) itemV.findViewById(R.id.iv_comment);

				// Both views are hidden and the two status colours reset on every bind so that a reused
				// row does not keep the deposit label, rating icon or red from an earlier order.
				tvPayStatus2.setVisibility(View.GONE);
				ivComment.setVisibility(View.GONE);
				tvPayStatus1.setTextColor(tvPayStatus2.getTextColors()); // the layout's colour
				tvComment.setTextColor(tvPayStatus2.getTextColors());

				final JSONObject jo = (JSONObject) jobj;
				int orderWay = JSONUtil.getInt(jo, "order_way");
				int payStatus = JSONUtil.getInt(jo, "order_pay_status");
				final int order_shop_id = JSONUtil.getInt(jo, "order_shop_id");
				// order_way codes -1 through 6 map to a payment-method label; a failed payment (0)
				// overrides the method.
				if (payStatus == -1) { // 已经支付成功
					switch (orderWay) {
					case -1:
						tvPayStatus1.setText("卡项支付");
						break;
					case 0:
						tvPayStatus1.setText("现金");
						break;
					case 1:
						tvPayStatus1.setText("信用卡");
						break;
					case 2:
						tvPayStatus1.setText("借记卡");
						break;
					case 3:
						tvPayStatus1.setText("其他方式");
						break;
					case 4:
						tvPayStatus1.setText("退款");
						break;
					case 5:
						tvPayStatus1.setText("支付宝");
						break;
					case 6:
						tvPayStatus1.setText("微信支付");
						break;
					}
				} else if (payStatus == 0) { // 支付失败
					tvPayStatus1.setText("支付失败");
				} else {
					if (orderWay == -1) { // 卡项支付
						tvPayStatus1.setText("卡项支付");
					} else {
						tvPayStatus1.setText(JSONUtil.getFloat(jo, "price") + "元");
						tvPayStatus1.setTextColor(getResources().getColor(R.color.tclrTipRed1));
					}
					
				}

				// 0:进行中，1：已成功，2：付定金，3：已撤销，4：预约中，5：退款中，6：退款完成7:退款失败,8:待支付 9售后
				int orderStatus = JSONUtil.getInt(jo, "order_status");
				// Only status 1 looks at the comment fields, and a rating icon appears only once a
				// comment exists.
				switch (orderStatus) {
				case 0:
					tvComment.setText("进行中");
					break;
				case 1:
					int commentStatus = JSONUtil.getInt(jo, "comment_stauts");
					if (commentStatus == 0) {
						tvComment.setText("待评论");
					} else if (commentStatus == 1) { // 已点评
						int score = JSONUtil.getInt(jo, "order_score");
						ivComment.setVisibility(View.VISIBLE);
						// The scale runs in reverse: score 5 uses the p1 drawable and "很好", while
						// score 1 uses p5 and "坑爹".
						switch (score) {
						case 1:
							ivComment.setBackgroundResource(R.drawable.servicecomment_p5_hl);
							tvComment.setText("坑爹");
							break;
						case 2:
							ivComment.setBackgroundResource(R.drawable.servicecomment_p4_hl);
							tvComment.setText("不满意");
							break;
						case 3:
							ivComment.setBackgroundResource(R.drawable.servicecomment_p3_hl);
							tvComment.setText("一般");
							break;
						case 4:
							ivComment.setBackgroundResource(R.drawable.servicecomment_p2_hl);
							tvComment.setText("满意");
							break;
						case 5:
							ivComment.setBackgroundResource(R.drawable.servicecomment_p1_hl);
							tvComment.setText("很好");
							break;
						}
					}
					break;
				case 2:
					// The deposit marker is the only place tvPayStatus2 is shown, and the reset at
					// the top of this method hides it again.
					tvPayStatus2.setVisibility(View.VISIBLE);
					tvPayStatus2.setText("(定金)");
					tvComment.setText("付定金");
					break;
				case 3:
					tvComment.setText("已撤销");
					break;
				case 4:
					tvComment.setText("预约中");
					tvComment.setTextColor(getResources().getColor(R.color.tclrTipRed1));
					break;
				case 5:
					tvComment.setText("退款中");
					break;
				case 6:
					tvComment.setText("退款已完成");
					break;
				case 7:
					tvComment.setText("退款失败");
					break;
				case 8:
					tvComment.setText("待支付");
					break;
				case 9:
					tvComment.setText("售后");
					break;
				}

				// The listener is replaced on each bind and captures this row's JSON and shop id,
				// so a recycled view opens the order it now shows.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StaffCardStatDetail.startActivity(getBaseActivity(), JSONUtil.getInt(jo, "order_id"), order_shop_id, true);
					}
				});

				// The raw time string goes through StringUtils.toDailyTime before it is shown in
				// tv_date.
				return StringUtils.toDailyTime(JSONUtil.getString(jo, "time"));
			}
		});
	}
}
