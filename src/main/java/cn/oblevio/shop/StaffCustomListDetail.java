/*
 * Shows one shop customer's details: the customer and shop ids and a password flag come from the
 * launching intent's extras, and init posts the two ids to the consumption endpoint and fills the
 * screen from the reply. Name, mobile, avatar URL and note from the reply are kept in fields so
 * that the tap handlers registered in init can pass them on to the edit, consumption-list,
 * card-selection, messaging and checkout screens. init runs again on an activity result code of 1,
 * on the modification event carrying 1, and on the remark event, so the screen reloads after edits
 * made elsewhere. Until the first successful reply, those handlers pass null name and mobile.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCustomListDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Event name plus the two result values; onRefreshCustomer and onActivityResult reload only on
	 * MODIFICATION_S (1) and do nothing on MODIFICATION_F (0).
	 */
	public static final String EVENT_MODIFICATION_S = "EVENT_MODIFICATION_S";
	public static final int MODIFICATION_S = 1;
	public static final int MODIFICATION_F = 0;

	public final static String SHOP_ID = "SHOP_ID";
	public final static String CUSTOM_ID = "CUSTOM_ID";
	public final static String PWD_FLAG = "PWD_FLAG";
	private int shopId;
	private int customId;
	private int pwdFlag;// 判断有没有设置密码的标识
	private int openCardNum;
	private int remainCardNum;
	private String custom_mobile;
	private String customerName;// 传到下一页

	private int isAssociated;// 面板是否已关联标志 0 未关联 1 已关联
	@InjectView(id = R.id.tv_beizhu)
	TextView tvBeiZhu;// 顾客备注
	@InjectView(id = R.id.tv_member_id)
	TextView tvMemberId;
	private String img_url2;
	private String note;// 备注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_customer_detail);
		// getExtras returns null when the intent carries no extras, so callers must supply them; a
		// missing int key reads as 0.
		Bundle bd = getIntent().getExtras();
		this.shopId = bd.getInt(SHOP_ID);
		this.customId = bd.getInt(CUSTOM_ID);
		this.pwdFlag = bd.getInt(PWD_FLAG);
		init();
		addListener();
	}

	public void init() {
		Map<String, Object> par = getPar();
		par.put("custom_id", customId);
		par.put("shop_id", shopId);
		String url = ConstUrl.get("/custom/consumption/dir", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("custom_id", customId);
		dhNet.addParam("shop_id", shopId);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					jotmp = null;
					customerName = JSONUtil.getString(jo, "custom_name");
					custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					String customMemberId = JSONUtil.getString(jo, "custom_member_id");
					note = JSONUtil.getString(jo, "note");
					bv(findViewById(R.id.tv_staff), JSONUtil.getString(jo, "custom_name"));
					// The money string is formatted by toMoney and suffixed with the yuan sign.
					bv(findViewById(R.id.tv_money), StringUtils.toMoney(JSONUtil.getString(jo, "money")) + "元");
					// Binds the avatar and also stores its URL in img_url2, which the
					// card-selection and checkout handlers forward.
					bv(findViewById(R.id.norImg), img_url2 = JSONUtil.getString(jo, "img_url2"));
					dealUserPhone(custom_mobile);
					openCardNum = JSONUtil.getInt(jo, "open_card_num");
					remainCardNum = JSONUtil.getInt(jo, "card_num");
					isAssociated = JSONUtil.getInt(jo, "is_associated");
					bv(findViewById(R.id.tv_card_remain), remainCardNum + "可用卡项");
					// Finished cards are derived as opened minus remaining, e.g. open_card_num 5
					// and card_num 3 show "2已完结".
					bv(findViewById(R.id.tv_card_used), openCardNum - remainCardNum + "已完结");
					// Only the value 1 shows as associated; every other value shows as not
					// associated.
					if (isAssociated == 1) {
						bv(findViewById(R.id.tv_isassociated), "已关联");
					} else {
						bv(findViewById(R.id.tv_isassociated), "未关联");
					}
					setTitle(customerName);
					tvMemberId.setText(customMemberId);
					tvBeiZhu.setText(note);
				}
			}
		});
		// 顾客详情
		findViewById(R.id.ly_user_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), StaffCustomAddCmp.class);
				intent.putExtra(CUSTOM_ID, customId);
				intent.putExtra(SHOP_ID, shopId);
				intent.putExtra("IS_EDIT_BL", true);
				intent.putExtra("CUSTOM_NAME", customerName);
				intent.putExtra("CUSTOM_PHONE", custom_mobile);
				// Opened for a result so that a result code of 1 from the edit screen triggers a
				// reload in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		findViewById(R.id.ly_lastpay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffCustomConsumeList.class);
				intent.putExtra(SHOP_ID, shopId);
				intent.putExtra("CUSTOMER_NAME", customerName);
				intent.putExtra("CUSTOMER_ID", customId);
				startActivity(intent);
			}
		});

		findViewById(R.id.ly_cardsel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffCustomAddCardSel.class);
				intent.putExtra(SHOP_ID, shopId);
				intent.putExtra("CUSTOMER_NAME", customerName);
				intent.putExtra("CUSTOMER_ID", customId);
				intent.putExtra(PWD_FLAG, pwdFlag);
				intent.putExtra("CUSTOM_MOBILE", custom_mobile);
				intent.putExtra("IMG_URL2", img_url2);
				// The JSON is built on a tap and reused afterwards. Each successful response clears
				// it, so the next tap rebuilds it from the latest values.
				if (jotmp == null) {
					jotmp = new JSONObject();
					JSONUtil.put(jotmp, "custom_mobile", custom_mobile);
					JSONUtil.put(jotmp, "custom_name", customerName);
					JSONUtil.put(jotmp, "img_url2", img_url2);
					JSONUtil.put(jotmp, "custom_id", customId);
				}
				intent.putExtra("JO_STR", "" + jotmp);
				StaffCustomListDetail.this.startActivity(intent);
			}

		});

		// 给顾客发信息
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StaffCustomSendMsg.class);
				intent.putExtra(SHOP_ID, shopId);
				intent.putExtra("CUSTOMER_NAME", customerName);
				intent.putExtra("CUSTOMER_ID", customId);
				startActivity(intent);
			}
		});
		// 帮顾客结帐
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffRecordAdd2.class);
				intent.putExtra(CUSTOM_ID, customId);
				intent.putExtra(SHOP_ID, shopId);
				// Shares the cached jotmp with the card-selection handler, so whichever is tapped
				// first after a reply builds it and the other reuses it.
				if (jotmp == null) {
					jotmp = new JSONObject();
					JSONUtil.put(jotmp, "custom_mobile", custom_mobile);
					JSONUtil.put(jotmp, "custom_name", customerName);
					JSONUtil.put(jotmp, "img_url2", img_url2);
					JSONUtil.put(jotmp, "custom_id", customId);
				}
				intent.putExtra("JOBJ", "" + jotmp);
				intent.putExtra(PWD_FLAG, pwdFlag);
				startActivity(intent);
			}
		});
	}

	/**
	 * Cached customer summary passed as a JSON string to card selection and checkout; null means
	 * it must be rebuilt.
	 */
	private JSONObject jotmp;

	private void addListener() {
		findViewById(R.id.ly_beizhu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_beizhu:// 修改顾客备注
			final String url = ConstUrl.get("/custom/update/note", ConstUrl.TYPE.SHOP_CLIENT);
			final Map<String, Object> map = new HashMap<String, Object>();
			// Opens the remark editor with the current note, a title, 300 and a hint; the adapter
			// builds the request that saves the text to the note endpoint.
			RemarkAdd2.startActivity(StaffCustomListDetail.this, note, "顾客备注", 300,
					"添加顾客备注", new RemarkAdd2.NetAdapTextBack() {

						@Override
						public DhNet back(String text) {
							// A new DhNet is built on each call; the map is shared across calls
							// for this tap, so custom_id and note are overwritten rather than
							// accumulated.
							DhNet net = new DhNet();
							net.setUrl(url);
							map.put("custom_id", customId);
							map.put("note", text);
							net.addParams(map);
							return net;
						}

					});
			break;
		default:
			break;
		}
	}

	@OnEvent(name = EVENT_MODIFICATION_S)
	public void onRefreshCustomer(int result) {
		// Any value other than 1 leaves the screen unchanged.
		switch (result) {
		case 1: {
			this.init();
			break;
		}
		case 0: {
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts on the result code alone, whatever the request code.
		switch (resultCode) {
		case MODIFICATION_S: {
			this.init();
			break;
		}
		case MODIFICATION_F: {
			break;
		}
		}
	}

	/**
	 * Reads the custom_mobile field rather than its parameter; the only caller passes that same
	 * field. Users of type 3 see the full number, others see the convertToHiden form.
	 */
	private void dealUserPhone(String number) {
		if (UserDataUtils.getInstance().getUser_type() == 3) {
			bv(findViewById(R.id.tv_phone_number), custom_mobile);
		} else {
			bv(findViewById(R.id.tv_phone_number), StringUtils.convertToHiden(custom_mobile));

		}
	}

	@OnEvent(name = "REMARKRETUTN_CONTENT")
	public void onAddRemarkSuccess(String newRemark) {
		// Reloads from the server rather than using newRemark, so the note field is refreshed
		// along with everything else.
		this.init();
	}

}
