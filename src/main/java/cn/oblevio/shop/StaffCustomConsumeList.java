/*
 * Lists one customer's orders for a shop and staff member, one row per order, and each row opens
 * its detail on tap. onCreate stores the shop and customer ids from the intent and builds the
 * title from the customer name. bindListItem points the list adapter at the order search endpoint
 * with those ids and the current staff id. The image and item name map straight to views. The fix
 * of the time field renders each row's payment label, order status and any rating, and returns the
 * formatted time.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.MainStaffFra;
import cn.oblevio.shop.utils.StringUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffCustomConsumeList extends JsonListActivity {

	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String CUSTOMER_NAME = "CUSTOMER_NAME";

	/**
	 * Filled from the intent in onCreate; bindListItem sends them as request parameters.
	 */
	Integer shopId;
	Integer customerId;
	Integer staffId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shopId = intent.getIntExtra(SHOP_ID, 0);
		customerId = intent.getIntExtra(CUSTOMER_ID, 0);
		setTitle(intent.getStringExtra(CUSTOMER_NAME) + "的" + "消费记录");
		setContentView(0);

	}

	/**
	 * Scratch references reassigned on every row bind; they are valid only for the row whose fix
	 * is running.
	 */
	TextView tvPayStatus1, tvPayStatus2;
	TextView tvComment;
	ImageView ivComment;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView xlistview) {
		super.bindListItem(adapter, xlistview);
		adapter.seturl(ConstUrl.get("/order/search/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", shopId);
		adapter.addparam("custom_id", customerId);
		// The staff id comes from MainStaffFra only when an instance exists; otherwise staffId
		// keeps its previous value, which is null on first use.
		if (MainStaffFra.getInstance() != null) {
			staffId = MainStaffFra.getInstance().getStaff_id();
		}
		adapter.addparam("staff_id", staffId);
		adapter.setmResource(R.layout.usr_staff_customerconsume_list_item);
		adapter.addField("img_url", R.id.iv_icon);
		adapter.addField("item_name", R.id.tv_item_name);
		adapter.addField(new FieldMap("time", R.id.tv_date) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				tvPayStatus1 = (TextView) itemV
						.findViewById(R.id.tv_pay_status1);
				tvPayStatus2 = (TextView) itemV
						.findViewById(R.id.tv_pay_status2);
				tvComment = (TextView) itemV.findViewById(R.id.tv_comment);
				ivComment = (ImageView) itemV.findViewById(R.id.iv_comment);
				// Rows are recycled, so the first bind of each view saves its layout text colors
				// in a tag keyed by the view's own id. Every bind restores those colors before the
				// red overrides below, so a recycled row never keeps an earlier row's red.
				if (tvPayStatus1.getTag(R.id.tv_pay_status1) == null) {
					tvPayStatus1.setTag(R.id.tv_pay_status1, tvPayStatus1.getTextColors());
				}
				tvPayStatus1.setTextColor((ColorStateList) tvPayStatus1.getTag(R.id.tv_pay_status1));
				if (tvComment.getTag(R.id.tv_comment) == null) {
					tvComment.setTag(R.id.tv_comment, tvComment.getTextColors());
				}
				tvComment.setTextColor((ColorStateList) tvComment.getTag(R.id.tv_comment));
				// Likewise, the deposit note and the rating icon are hidden on each bind and shown
				// again only for the statuses that need them.
				tvPayStatus2.setVisibility(View.GONE);
				ivComment.setVisibility(View.GONE);
				final JSONObject jo = (JSONObject) jobj;
				int orderWay = JSONUtil.getInt(jo, "order_way");
				int payStatus = JSONUtil.getInt(jo, "order_pay_status");

				// A payStatus of -1 labels the row by order_way; an order_way outside -1 to 6 sets
				// no text, so the label keeps what the view showed before.
				if (payStatus == -1) {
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
				} else if (payStatus == 0) {
					tvPayStatus1.setText("支付失败");
				} else {
					// Any other pay status shows the card-payment label when order_way is -1, or
					// else the price in red; for example, a price of 88.5 shows "88.5元".
					if (orderWay == -1) {
						tvPayStatus1.setText("卡项支付");
					} else {
						tvPayStatus1.setText(JSONUtil.getFloat(jo, "price")
								+ "元");
						tvPayStatus1.setTextColor(getResources().getColor(
								R.color.tclrTipRed1));
					}
				}

				int orderStatus = JSONUtil.getInt(jo, "order_status");

				// An order status outside 0 to 9 changes no text, leaving the recycled view's
				// previous label.
				switch (orderStatus) {
				case 0:
					tvComment.setText("进行中");
					break;
				case 1:
					int commentStatus = JSONUtil.getInt(jo, "comment_stauts");
					if (commentStatus == 0) {
						tvComment.setText("待评论");
					} else if (commentStatus == 1) {
						// Scores 1 to 5 map to the drawables in reverse order, so score 5 uses
						// servicecomment_p1_hl and score 1 uses servicecomment_p5_hl.
						int score = JSONUtil.getInt(jo, "order_score");
						ivComment.setVisibility(View.VISIBLE);
						switch (score) {
						case 1:
							ivComment
									.setBackgroundResource(R.drawable.servicecomment_p5_hl);
							tvComment.setText("坑爹");
							break;
						case 2:
							ivComment
									.setBackgroundResource(R.drawable.servicecomment_p4_hl);
							tvComment.setText("不满意");
							break;
						case 3:
							ivComment
									.setBackgroundResource(R.drawable.servicecomment_p3_hl);
							tvComment.setText("一般");
							break;
						case 4:
							ivComment
									.setBackgroundResource(R.drawable.servicecomment_p2_hl);
							tvComment.setText("满意");
							break;
						case 5:
							ivComment
									.setBackgroundResource(R.drawable.servicecomment_p1_hl);
							tvComment.setText("很好");
							break;
						}
					}
					break;
				case 2:
					// Status 2 is the only one that shows the second pay label.
					tvPayStatus2.setVisibility(View.VISIBLE);
					tvPayStatus2.setText("(定金)");
					tvComment.setText("付定金");
					break;
				case 3:
					tvComment.setText("已撤销");
					break;
				case 4:
					tvComment.setText("预约中");
					// Status 4 is the only order status drawn in red; the color restore above
					// undoes it when the view is reused.
					tvComment.setTextColor(getResources().getColor(
							R.color.tclrTipRed1));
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
				// Each bind sets a new listener that captures this row's JSON, so a tap opens
				// StaffCardStatDetail with the order_id of the row currently shown.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StaffCardStatDetail.startActivity(
								getBaseActivity(),
								JSONUtil.getInt(jo, "order_id"));
					}
				});
				// The return value becomes this field's value: the raw time passed through
				// StringUtils.toDailyTime.
				return StringUtils.toDailyTime(JSONUtil.getString(jo, "time"));
			}
		});
	}
}
