package cn.oblevio.shop;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Staff-side order detail screen. initTop redraws every section from one order JSON object,
 * choosing the layout from flag, order_way, order_status and pay_status.
 */
public class StaffCardStatDetailBak extends BaseActivity {

	private int shop_id;

	private int order_id;

	private String order_item_name;

	private JSONObject jo;

	private MyHandle handle;

	private PopDateTm dateTmSel;

	/**
	 * Elapsed service time in ms, set only while an order is in progress.
	 */
	private long lastTime;

	private View ly_fromstaffin2;

	private TextView tv_msgtimelong;
	private TextView tv_dk;
	private TextView tv_ordernotewriter;
	private TextView tv_ordernotetm;
	private TextView tv_ordernote;
	private TextView tv_ordernoteall;
	private TextView tv_ordernotearray;

	/**
	 * 立即完成等
	 */
	private String toCmpStrText = "立即完成";
	private View btn_left;
	private View btn_right;
	private View ly_view;
	private int complex_flag;
	private boolean is_complex_flag;

	/**
	 * True when at least one reward line was shown on the last load.
	 */
	private boolean flag_isTopShow;

	/**
	 * Posted one second after an in-progress order's elapsed time is computed.
	 */
	private Runnable runroop = null;

	int from_typetmp = 0;

	/**
	 * Safe to call again with new data: visibility and click handlers are reset or rebound on each
	 * call, so a reload replaces the previous state.
	 */
	private void initTop(JSONObject jo) {


		ly_view.setVisibility(View.VISIBLE);
		// Drops any pending message 100 on handle so a reload does not keep one queued from the
		// previous order data.
		if (handle != null) {
			handle.removeMessages(100);
		}
		// Kept so other methods see the order last bound; the click listeners below read the same
		// object captured from this call.
		this.jo = jo;

		// order_flag and flag_stat both read "flag". flag_stat 3 selects the card-order branches,
		// and order_flag 1 lets need_money override item_price in the waiting-payment branch.
		int order_flag = JSONUtil.getInt(jo, "flag", 0);
		int order_way = JSONUtil.getInt(jo, "order_way", 0);

		// is_commented drives the status-1 screens: 0 shows the pending-review layout, 1 the
		// reviewed one, and any other value leaves those fields as already set.
		int flag = JSONUtil.getInt(jo, "is_commented", 0);
		int flag_stat = JSONUtil.getInt(jo, "flag", 0);
		int order_pay_status = JSONUtil.getInt(jo, "pay_status", 0);
		int order_status = JSONUtil.getInt(jo, "order_status", 0);
		ViewUtil.bindView(findViewById(R.id.postImg),
				JSONUtil.getString(jo, "img_url"), "Default");
		ViewUtil.bindView(findViewById(R.id.tv_itemname),
				order_item_name = JSONUtil.getString(jo, "item_name"));
		ViewUtil.bindView(findViewById(R.id.tv_item_price),
				JSONUtil.getString(jo, "item_price") + "元");
		ViewUtil.bindView(findViewById(R.id.tv_shopname),
				JSONUtil.getString(jo, "shop_name"));
		ViewUtil.bindView(findViewById(R.id.tv_shopaddress),
				JSONUtil.getString(jo, "shop_addr"));
		btn_left = findViewById(R.id.btn_left);
		btn_right = findViewById(R.id.btn_right);

		// Hidden on every load; each branch that needs it shows it again, so nothing stays visible
		// from a previous order.
		ly_fromstaffin2 = findViewById(R.id.ly_fromstaffin2);
		ly_fromstaffin2.setVisibility(View.GONE);

		tv_msgtimelong = (TextView) findViewById(R.id.tv_msgtimelong);
		tv_dk = (TextView) findViewById(R.id.tv_dk);
		// Cleared on every load so a reback handler from an earlier order cannot survive a reload;
		// only the reserved (status 4) branch shows it again.
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
		findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部

		findViewById(R.id.ly_moneyttag).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_msgtimelong).setVisibility(View.GONE);

		tv_ordernotewriter = (TextView) findViewById(R.id.tv_ordernotewriter);// 备注发起者
		tv_ordernotetm = (TextView) findViewById(R.id.tv_ordernotetm);// 备注时间
		tv_ordernote = (TextView) findViewById(R.id.tv_ordernote);// 备注内容短
		tv_ordernoteall = (TextView) findViewById(R.id.tv_ordernoteall);// 备注内容长
		String order_note_ex = JSONUtil.getString(jo, "order_note_ex");

		int info_typemy = JSONUtil.getInt(jo, "info_type");
		int card_typemy = JSONUtil.getInt(jo, "card_type");

		// The card-balance row appears only for info_type 2 with card_type 1; otherwise it is
		// hidden and emptied.
		if (info_typemy == 2 && card_typemy == 1) {
			findViewById(R.id.ly_card_money).setVisibility(View.VISIBLE);
			bv(findViewById(R.id.tv_card_money),
					JSONUtil.getString(jo, "card_money") + "元");
		} else {
			findViewById(R.id.ly_card_money).setVisibility(View.GONE);
			bv(findViewById(R.id.tv_card_money), "");
		}

		// complex_flag 1 marks a complex order. It switches the finish label to "立即结束" and makes
		// the finish buttons send main_order_id.
		complex_flag = JSONUtil.getInt(jo, "complex_flag");
		is_complex_flag = complex_flag == 1;
		if (is_complex_flag) {
			toCmpStrText = "立即结束";
		} else {
			toCmpStrText = "立即完成";
		}

		// With no note, the button opens the editor as "添加备注" with empty text. Otherwise it opens
		// as "修改备注" prefilled with the current note.
		if (order_note_ex == null || order_note_ex.trim().equals("")) {// 没有备注时添加备注
			findViewById(R.id.btn_tagtopnote).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RemarkAdd.startActivity(getBaseActivity(),
									order_id, shop_id, UserDataUtils
											.getInstance().getstaff_id(),
									JSONUtil.getString(jo, "order_accesstoken"),
									"添加备注", "");
						}
					});
		} else {
			findViewById(R.id.btn_tagtopnote).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RemarkAdd.startActivity(getBaseActivity(),
									order_id, shop_id, UserDataUtils
											.getInstance().getstaff_id(),
									JSONUtil.getString(jo, "order_accesstoken"),
									"修改备注", order_note_ex);
						}
					});
		}

		final Drawable arrowsmalld = getResources().getDrawable(
				R.drawable.arrowsmalld);
		final Drawable arrowsmallu = getResources().getDrawable(
				R.drawable.arrowsmallu);

		tv_ordernotearray = (TextView) findViewById(R.id.tv_ordernotearray);// 展开按钮

		tv_ordernote.setText(order_note_ex);
		tv_ordernoteall.setText(order_note_ex);

		tv_ordernote.setVisibility(View.VISIBLE);
		tv_ordernoteall.setVisibility(View.GONE);
		tv_ordernotearray.setBackgroundDrawable(arrowsmalld);
		tv_ordernotearray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle compares Drawable identity, not content. It works only because the
				// same two instances from above are set back each time, so loading a fresh
				// drawable here would always take the collapse path.
				if (v.getBackground() == arrowsmalld) {
					tv_ordernotearray.setBackgroundDrawable(arrowsmallu);// 展开状态
					tv_ordernote.setVisibility(View.GONE);
					tv_ordernoteall.setVisibility(View.VISIBLE);
				} else {
					tv_ordernotearray.setBackgroundDrawable(arrowsmalld);
					tv_ordernote.setVisibility(View.VISIBLE);
					tv_ordernoteall.setVisibility(View.GONE);
				}
			}
		});
		// Final state after wiring the toggle: the full note is shown, and the arrow is INVISIBLE,
		// so it keeps its layout space but cannot be seen or tapped.
		tv_ordernote.setVisibility(View.GONE);
		tv_ordernoteall.setVisibility(View.VISIBLE);
		tv_ordernotearray.setVisibility(View.INVISIBLE);

		tv_ordernotewriter.setText(JSONUtil.getString(jo, "note_staff_name"));
		tv_ordernotetm.setText(JSONUtil.getString(jo, "note_time"));

		findViewById(R.id.ly_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 0 opens the nurse item, 1 the product, and 2 the card; the card uses
				// card_type_id instead of item_id. Any other flag does nothing.
				Integer flagtmp = JSONUtil.getInt(jo, "flag");
				switch (flagtmp) {
				case 0:// 护理
					Intent intent = new Intent(getApplicationContext(),
							ShopNurseHome.class);
					intent.putExtra("SHOP_ID", shop_id);
					intent.putExtra("NURSE_ID",
							JSONUtil.getInt(jo, "item_id"));
					startActivity(intent);
					break;
				case 1:// 产品
					Intent intent2 = new Intent(getApplicationContext(),
							ShopProductHome.class);
					intent2.putExtra("SHOP_ID", shop_id);
					intent2.putExtra("PRODUCT_ID",
							JSONUtil.getInt(jo, "item_id"));
					startActivity(intent2);

					break;
				case 2:// 卡
					Intent intent3 = new Intent(getApplicationContext(),
							ShopCardHome.class);
					intent3.putExtra("SHOP_ID", shop_id);
					intent3.putExtra("CARD_ID",
							JSONUtil.getInt(jo, "card_type_id"));
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
		});

		// Failures in the customer and reward section are logged and skipped so the status
		// branches below still render.
		try {
			final String custom_mobile = JSONUtil
					.getString(jo, "custom_mobile");
			if (custom_mobile == null || custom_mobile.equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_customer),
						JSONUtil.getString(jo, "custom_name"));
			} else {
				// User type 3 sees the full mobile number; every other type sees the masked form
				// from Utils.secretMobileWithMobile.
				if (UserDataUtils.getInstance().getUser_type() == 3) {
					ViewUtil.bindView(findViewById(R.id.tv_customer),
							JSONUtil.getString(jo, "custom_name") + "（"
									+ custom_mobile + "）");
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_customer),
							JSONUtil.getString(jo, "custom_name")
									+ "（"
									+ Utils.secretMobileWithMobile(custom_mobile)
									+ "）");
				}

			}
			ViewUtil.bindView(findViewById(R.id.tv_shopnametag),
					JSONUtil.getString(jo, "shop_name"));

			// Each reward line is shown only when its amount is nonzero (exact float compare). The
			// reward panel is visible only if at least one line was shown.
			float reward = JSONUtil.getFloat(jo, "reward");
			float comment_reward = JSONUtil.getFloat(jo, "comment_reward");
			float share_reward = JSONUtil.getFloat(jo, "share_reward");
			String reward_info = JSONUtil.getString(jo, "reward_info");
			
			int order_day_limit = JSONUtil.getInt(jo, "order_day_limit");
			
			View tv_toptext4 = findViewById(R.id.tv_toptext4);
			// A nonzero daily limit shows the per-person-per-day notice; 0 hides it.
			if(order_day_limit!=0){
				tv_toptext4.setVisibility(View.VISIBLE);
				ViewUtil.bindView(tv_toptext4, "需主经手人结束服务，每人每天限"+order_day_limit+"单");
			}else{
				tv_toptext4.setVisibility(View.GONE);
			}
			
			flag_isTopShow = false;
			if (reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext1),reward_info+"￥"
								+ reward);
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext1).setVisibility(View.GONE);
			}
			if (comment_reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext2),
						"顾客点评订单，获" + comment_reward + "元补贴");
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext2).setVisibility(View.GONE);
			}
			if (share_reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext3),
						"顾客分享订单到美丽圈，获" + share_reward + "元");
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext3).setVisibility(View.GONE);
			}
			if (flag_isTopShow) {
				findViewById(R.id.ly_moneyttaggive).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ly_moneyttaggive).setVisibility(View.GONE);
			}
			
			final int item_flag = JSONUtil.getInt(jo, "flag");
			
			// Runs after the panel visibility is set. A status-2 card purchase (flag 2) outside
			// ways 5 and 6 hides the reward panel even when rewards exist.
			if (order_status == 2 && order_way != 5 && order_way != 6) {
				if(item_flag==2){//办卡订单
					findViewById(R.id.ly_moneyttaggive).setVisibility(View.GONE);
				}
			}
			// Hidden by default; the branches that offer an action make it visible again and bind
			// their own handler.
			findViewById(R.id.tv_toptextright).setVisibility(View.INVISIBLE);

		} catch (RuntimeException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.ly_msgtimelong).setVisibility(View.GONE);
		ViewUtil.bindView(findViewById(R.id.tv_count),
				JSONUtil.getString(jo, "num") + "次");

		findViewById(R.id.ly_opencard).setVisibility(View.GONE);
		findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);

		// Branch order decides the screen. Card orders (flag 3) are tested first, then statuses 8,
		// 3 and 7 whatever the order way, then non-way-5/6 orders by status, then orders whose
		// pay_status is neither 0 nor -1, and anything left is shown as waiting for payment.
		if (flag_stat == 3 && order_status == 3) {// 开卡已关闭
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
			findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
			String order_note = JSONUtil.getString(jo, "order_note");
			if (order_note == null || order_note.trim().equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice), "商家撤销订单");
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice), "商家撤销订单");
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPriceDesc), "关闭原因：");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ly_fromstaffin2.setVisibility(View.VISIBLE);
			tv_dk.setVisibility(View.GONE);
			tv_dk.setOnClickListener(null);

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.GONE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			// card_type 1 is labelled 储蓄卡; any other value, including 0, is labelled 次卡.
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");

			// A zero gift amount hides the gift row; otherwise the amount is shown in 元.
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}
		} else if (flag_stat == 3 && (order_way == 5 || order_way == 6)
				&& order_status == 2 && order_pay_status == -1) {// 开卡待付款
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");

			float pricetmp = JSONUtil.getFloat(jo, "need_money");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney), pricetmp + "元");
			ViewUtil.bindView(findViewById(R.id.tv_prepaymoney),
					"待付金额：");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "去支付");
			ViewUtil.bindView(findViewById(R.id.btn_right), "去支付");
			// Called before the pay handlers are bound, using the same order object.
			dealGetGiveItemRootLogic(jo);

			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the top text and the bottom button open the same payment screen
							// and reload on return, whether payment succeeded or not.
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});

			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			rebackRecord(jo);
		} else if (flag_stat == 3 && order_pay_status == -1) {
			// 开卡待付尾款
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.VISIBLE);
			dealGetGiveItemRootLogic(jo);
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "顾客已付订金，待付尾款");
			ViewUtil.bindView(findViewById(R.id.tv_hadGivenMoney),
					JSONUtil.getFloat(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getFloat(jo, "need_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_prepaymoney),
					"应付金额：");
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}

			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time") + "\r\n"+"消费时间："
							+ JSONUtil.getString(jo, "order_time"));
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "付尾款");
			ViewUtil.bindView(findViewById(R.id.btn_right), "付尾款");
			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			rebackRecord(jo);

		} else if (flag_stat == 3 && order_status == 1) {
			// 订单已完成
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			dealGetGiveItemRootLogic(jo);
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");

			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}

			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_hadGivenMoney),
					JSONUtil.getFloat(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功");
			int info_type = JSONUtil.getInt(jo, "info_type");
			// info_type 2 with card_type 0 always shows "0元" paid; every other combination shows
			// pre_money.
			if (info_type == 2&&card_type==0) {
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
			}else{
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), JSONUtil.getString(jo, "pre_money")
						+ "元");
			}
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2),
					"(" + getOrder_way(order_way) + ")");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
			ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topleft).setVisibility(View.VISIBLE);// 顶部
			// The top-left action here hands the whole order object to
			// Utils.dealSaveCardAndCountCard.
			bv(findViewById(R.id.btn_topleft), "去耗卡");
			btn_right.setVisibility(View.GONE);
			findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
			
			findViewById(R.id.btn_topleft).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealSaveCardAndCountCard(getBaseActivity(), jo);
						}
					});
			findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
		} else if (order_status == 8) {
			// 服务已结束
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "服务已结束");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
			// No "元" suffix is appended in this branch.
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getString(jo, "pre_money"));
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));

			ly_fromstaffin2.setVisibility(View.VISIBLE);
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);

			ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
			ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
			findViewById(R.id.btn_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							editOrder(jo);
						}
					});
		} else if (order_status == 3) {
			// 订单已关闭
			findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
			findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
			String order_note = JSONUtil.getString(jo, "order_note");
			if (order_note == null || order_note.trim().equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"关闭原因：商家撤销订单" + "\r\n订单编号："
								+ JSONUtil.getString(jo, "sub_order_code")
								+ "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));
			} else {
				ViewUtil.bindView(
						findViewById(R.id.tv_fromstaff),
						"关闭原因：商家撤销订单" + "\r\n"+"关闭原因：" + order_note
								+ "订单编号："
								+ JSONUtil.getString(jo, "sub_order_code")
								+ "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));
			}
			ly_fromstaffin2.setVisibility(View.VISIBLE);
			tv_dk.setVisibility(View.GONE);
			tv_dk.setOnClickListener(null);

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.GONE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
		} else if (order_status == 7) {
			// 退款失败
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "退款失败");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getString(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2),
					"(" + getOrder_way(order_way) + ")");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
			ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);

			ly_fromstaffin2.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
		} else if (order_way != 5 && order_way != 6) {
			// In this group the status alone picks the screen: 0 in progress, 1 finished, 2
			// deposit paid, 3 closed, 4 reserved; other statuses change only the card-money row
			// below.
			if (order_status == 0) {
				// 护理进行中
				from_typetmp = 4;
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"护理进行中，等待完成");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "订单编号："
						+ JSONUtil.getString(jo, "sub_order_code")
						+ "\r\n"+"生成时间："
						+ JSONUtil.getString(jo, "order_time")
						+ "\r\n"+"开始时间："
						+ JSONUtil.getString(jo, "start_time"));
				tv_dk.setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				ViewUtil.bindView(findViewById(R.id.btn_topright), "");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				// The label comes from toCmpStrText, which was set from complex_flag earlier in
				// this method.
				ViewUtil.bindView(findViewById(R.id.btn_right), toCmpStrText);
				ViewUtil.bindView(findViewById(R.id.tv_toptextright),
						toCmpStrText);
				findViewById(R.id.tv_toptextright).setVisibility(
						View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);

				final String order_time = JSONUtil.getString(jo, "start_time");
				String service_time = JSONUtil.getString(jo, "now_time");
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// 已服务时长
					Date date_order_time = sdf.parse(order_time);

					// Elapsed service time in ms, taken from the server's now_time rather than the
					// device clock. For example, start 10:00:00 and now 10:05:30 give 330000. If
					// either string fails to parse, lastTime keeps its old value and runroop is
					// not posted.
					lastTime = sdf.parse(service_time).getTime()
							- date_order_time.getTime();
					// runroop is posted only after a successful parse, one second later, on
					// tv_msgtimelong's queue.
					tv_msgtimelong.postDelayed(runroop, 1000);
				} catch (RuntimeException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});
				rebackRecord(jo);
				findViewById(R.id.ly_moneytotal).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);

				// The count is read as an int here, so a missing num shows JSONUtil.getInt's
				// default rather than the raw string.
				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getInt(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoneytotal),
						"总价：" + JSONUtil.getString(jo, "pre_money") + "元");
			} else if (order_status == 1) {
				if (flag == 0) {
					// 待评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"交易成功");
					int info_type = JSONUtil.getInt(jo, "info_type");
					int card_type = JSONUtil.getInt(jo, "card_type");
					if (info_type == 2&&card_type==0) {
						ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
					}else{
						float pre_moneytmpa = JSONUtil.getFloat(jo, "need_money");
						ViewUtil.bindView(findViewById(R.id.tv_paymoney),
								pre_moneytmpa + "元");
					}

					ViewUtil.bindView(findViewById(R.id.tv_count),
							JSONUtil.getString(jo, "num") + "次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
					ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					ly_fromstaffin2.setVisibility(View.VISIBLE);
					btn_right.setVisibility(View.GONE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.dealPhone(
											getBaseActivity(),
											JSONUtil.getString(jo,
													"custom_mobile"));
								}
							});
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);

				} else if (flag == 1) {
					// 已评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"顾客已评价");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							"应付金额 ：" + JSONUtil.getString(jo, "pre_money")
									+ "元");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
					ViewUtil.bindView(findViewById(R.id.tv_createdate),
							"消费时间：" + JSONUtil.getString(jo, "end_time"));
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right),
							"查看评价");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											getApplicationContext(),
											ShopCommentDetail.class);
									intent.putExtra("SHOP_ID_INT", shop_id);
									intent.putExtra("ORDER_ID_INT",
											order_id);
									// The order travels as its JSON text; the comment screen must
									// parse it back.
									intent.putExtra("JO_STR", "" + jo);
									startActivity(intent);

								}
							});
				}
			} else if (order_status == 2) {
				// 已付定金，待消费

				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已付定金，等待消费");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");

				if (order_status == 2) {
					// Balance still due is order_money minus the deposit. For example, 300 - 100
					// prints "200.0元", because a float concatenation always carries the decimal.
					float totoal = JSONUtil.getFloat(jo, "order_money")
							- JSONUtil.getFloat(jo, "pre_money");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							totoal + "元");
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							JSONUtil.getString(jo, "order_money") + "元");
				}

				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(订金："
						+ JSONUtil.getString(jo, "pre_money") + "元)");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				btn_left.setVisibility(View.GONE);
				btn_right.setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "联系顾客");
				ViewUtil.bindView(findViewById(R.id.btn_right), "付尾款");
				ViewUtil.bindView(findViewById(R.id.tv_toptextright), "付尾款");
				findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);

				rebackRecord(jo);
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});

				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goPay(getBaseActivity(), order_id);
							}
						});
				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goPay(getBaseActivity(), order_id);
							}
						});

			} else if (order_status == 3) {
				// 关闭
				findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				String order_note = JSONUtil.getString(jo, "order_note");
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：商家撤销订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
				} else {
					ViewUtil.bindView(
							findViewById(R.id.tv_fromstaff),
							"关闭原因：商家撤销订单" + "\r\n"+"关闭原因：" + order_note
									+ "订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
				}
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
			} else if (order_status == 4) {
				// 已预约，待消费
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已预约，等待消费");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getString(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(未支付)");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time")
								+ "\r\n"+"预约时间："
								+ JSONUtil.getString(jo, "order_time"));
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				tv_dk.setVisibility(View.VISIBLE);
				// Only the reserved state shows this control; tapping it calls rebackRecord with
				// the current order.
				tv_dk.setBackgroundResource(R.drawable.record_reback);
				tv_dk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rebackRecord(jo);
					}
				});

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft),"");
				ViewUtil.bindView(findViewById(R.id.btn_topright),"");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				ViewUtil.bindView(findViewById(R.id.btn_right), "立即开始");
				findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_toptextright), "立即开始");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Starting a reserved order goes through alertIsCmpDialog2, from
								// both the bottom button and the top text.
								alertIsCmpDialog2();
							}
						});
				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								alertIsCmpDialog2();
							}
						});
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});

			}

			// Re-applies the card-balance rule for this group after the status screens are drawn:
			// info_type 2 with card_type 1 shows card_money, anything else hides it.
			int info_type = JSONUtil.getInt(jo, "info_type");
			final int card_type = JSONUtil.getInt(jo, "card_type");
			if (info_type == 2&&card_type==1) {
				findViewById(R.id.ly_card_money).setVisibility(View.VISIBLE);
				bv(findViewById(R.id.tv_card_money),
						JSONUtil.getString(jo, "card_money") + "元");
			} else {
				findViewById(R.id.ly_card_money).setVisibility(View.GONE);
				bv(findViewById(R.id.tv_card_money), "");
			}

		} else if (order_pay_status != 0 && order_pay_status != -1) {
			// Paid and waiting covers pay_status 1 with status 2 or 4 only; other paid statuses
			// fall to the checks below.
			if (order_pay_status == 1 && (order_status == 2 || order_status == 4)) {
				// 已支付，待消费
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已支付，等待消费");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getString(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "pre_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2),
						"(" + getOrder_way(order_way) + ")");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code")
								+ "生成时间："
								+ JSONUtil.getString(jo, "order_time")
								+ "\r\n"+"预约时间："
								+ JSONUtil.getString(jo, "order_pre_time")
								+ "\r\n"+"预约员工："
								+ JSONUtil.getString(jo, "staff_name"));
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				// The left button reschedules consumption through a date picker; the right one
				// consumes now through dealBtnLogic.
				ViewUtil.bindView(findViewById(R.id.btn_left), "延迟消费");
				ViewUtil.bindView(findViewById(R.id.btn_right), "立即消费");
				JSONUtil.getString(jo, "custom_mobile");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(getBaseActivity(), jo, order_id,
										shop_id, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reset on every click so a new picker is built each time, with
								// this click's listener.
								dateTmSel = null;
								if (dateTmSel == null) {
									dateTmSel = PopDateTm.getInstance(
											getBaseActivity(), null, null,
											null, "延迟消费",
											new PopDateTm.OnNumberSetListener() {
												@Override
												public void onNumberSet(
														String tmstr,
														Calendar datea) {
													String date = tmstr;
													DateFormat df = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss");
													try {
														Date selDate = df.parse(date);
														Date now = new Date();
														long diff = selDate.getTime()
																- now.getTime();
														// Whole days until the chosen time, truncated toward
														// zero (86400000 ms per day); 36 hours gives 1.
														long days = diff / 86400000L;
														// 所选时间不能早于当前时间
														if (diff < 0L) {
															BaseActivity.toast("延迟消费不能小于当前时间");
															return;
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													// Posts order_id with the picked time string as-is.
													// On success it signals the staff main data with
													// "/custom/order/off" and reloads this screen; on
													// failure it toasts the server message.
													DhNet dhNet = new DhNet();
													dhNet.setUrl(ConstUrl.get(
															"/order/update/time",
															ConstUrl.TYPE.Meiron));
													Map<String, Object> par = getPar();
													par.put("order_id", order_id);
													par.put("time", tmstr);
													dhNet.setParams(par);
													dhNet.doPostInDialog(new NetCallBack(
															getBaseActivity()) {
														@Override
														public void doInUI(
																Response response,
																Integer transfer) {
															super.doInUI(response,
																	transfer);
															if (response.isSuccess()) {
																Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
																BaseActivity.toast("延迟消费成功");
																StaffCardStatDetailBak.this.reflesh();
															} else {
																BaseActivity.toast(response.msg);
															}
														}
													});
												}
											});
								}
								dateTmSel.show(v);
							}
						});
			} else if (order_status == 0) {
				// 护理进行中
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"护理进行中，等待完成");
				ViewUtil.bindView(findViewById(R.id.tv_paystat),
						getOrder_way(order_way));
				ViewUtil.bindView(findViewById(R.id.tv_paystat2),
						"(" + getOrder_way(order_way) + ")");
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "订单编号："
						+ JSONUtil.getString(jo, "sub_order_code")
						+ "\r\n"+"生成时间："
						+ JSONUtil.getString(jo, "order_time")
						+ "\r\n"+"开始时间："
						+ JSONUtil.getString(jo, "start_time"));
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);

				findViewById(R.id.ly_moneytotal).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);
				

				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getInt(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoneytotal),
						"总价：" + JSONUtil.getString(jo, "pre_money") + "元");

				final String order_time = JSONUtil.getString(jo, "start_time");
				String service_time = JSONUtil.getString(jo, "now_time");
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// 已服务时长
					Date date_order_time = sdf.parse(order_time);

					// Same elapsed-time rule as the non-way-5/6 in-progress branch: server
					// now_time minus start_time, in ms. A parse failure leaves lastTime unchanged
					// and posts nothing.
					lastTime = sdf.parse(service_time).getTime()
							- date_order_time.getTime();
					tv_msgtimelong.postDelayed(runroop, 1000);
				} catch (RuntimeException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				ViewUtil.bindView(findViewById(R.id.btn_topright), "");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				ViewUtil.bindView(findViewById(R.id.btn_right), toCmpStrText);

				ViewUtil.bindView(findViewById(R.id.tv_toptextright),
						toCmpStrText);
				findViewById(R.id.tv_toptextright).setVisibility(
						View.VISIBLE);


				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});
			} else if (order_status == 1) {
				if (flag == 0) {
					// 待评价
					ly_fromstaffin2.setVisibility(View.VISIBLE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"交易成功");
					int info_type = JSONUtil.getInt(jo, "info_type");
					int card_type = JSONUtil.getInt(jo, "card_type");
					if (info_type == 2&&card_type==0) {
						ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
					}else{
						ViewUtil.bindView(findViewById(R.id.tv_paymoney),
								JSONUtil.getString(jo, "need_money") + "元");
					}

					ViewUtil.bindView(findViewById(R.id.tv_count),
							JSONUtil.getString(jo, "num") + "次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"消费时间："
									+ JSONUtil.getString(jo, "end_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.dealPhone(
											getBaseActivity(),
											JSONUtil.getString(jo,
													"custom_mobile"));
								}
							});
				} else if (flag == 1) {
					// 已评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"顾客已评价");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							JSONUtil.getString(jo, "pre_money") + "元");
					// The count is fixed at "1次" here instead of being read from num.
					ViewUtil.bindView(findViewById(R.id.tv_count), "1次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"开始时间："
									+ JSONUtil.getString(jo, "start_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											getApplicationContext(),
											ShopCommentDetail.class);
									intent.putExtra("SHOP_ID_INT", shop_id);
									intent.putExtra("ORDER_ID_INT",
											order_id);
									intent.putExtra("JO_STR", "" + jo);
									startActivity(intent);

								}
							});
				}
			} else if (order_status == 3) {
				// 关闭
				ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				findViewById(R.id.tv_money).setVisibility(View.GONE);
				String order_note = JSONUtil.getString(jo, "order_note");
				// An empty or blank note is shown as a shop cancellation; a non-empty one is shown
				// as a user cancellation with the note as the reason.
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：店家撤销订单" + "\r\n"+"撤销原因：店家撤销订单"
									+ "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time")
									+ "\r\n"+"预约员工："
									+ JSONUtil.getString(jo, "staff_name"));
				} else {
					ViewUtil.bindView(
							findViewById(R.id.tv_fromstaff),
							"关闭原因：用户撤销订单" + "\r\n"+"撤销原因：" + order_note
									+ "\r\n"+"订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time")
									+ "\r\n"+"预约员工："
									+ JSONUtil.getString(jo, "staff_name"));
				}
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
				findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			} else if (order_status == 5 || order_status == 6) {
				// 退款关闭
				findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客申请退款，订单关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				String order_note = JSONUtil.getString(jo, "order_note");
				// Both outcomes print the same text; order_note is not shown in this branch.
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：用户退款订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time"));
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：用户退款订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time"));
				}
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
				findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			}
		} else {
			// 待付款
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");

			// Amount due defaults to item_price. need_money replaces it only when flag is 1 and
			// need_money is nonzero; e.g. item_price 199 with need_money 0 shows "199.0元".
			float pre_moneytmp = JSONUtil.getFloat(jo, "item_price");
			if (order_flag == 1) {
				float totoaltmp = JSONUtil.getFloat(jo, "need_money");
				if (totoaltmp != 0) {
					pre_moneytmp = totoaltmp;
				}
			}
			ViewUtil.bindView(findViewById(R.id.tv_paymoney), pre_moneytmp+"元");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time")+
							"\r\n"+"消费时间："+ JSONUtil.getString(jo, "order_time"));

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(
					View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "去支付");
			ViewUtil.bindView(findViewById(R.id.btn_right), "去支付");
			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After payment the callback reloads the screen so the new status is
							// drawn.
							goPay(getBaseActivity(), order_id,
									new PayCallGBack() {
										@Override
										public void callback() {
											reflesh();
										}
									});
						}
					});
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goPay(getBaseActivity(), order_id,
									new PayCallGBack() {
										@Override
										public void callback() {
											reflesh();
										}
									});
						}

					});
			rebackRecord(jo);
		}

		// Runs after every branch, with the same order object, on the whole content view.
		Utils.dealStaffFromView(this.getContentView(), jo);
	}
	/**
	 * Completion hook for the pay and action helpers; every use in this class reloads the screen.
	 */
	public interface PayCallGBack {
		public void callback();
	}
}
