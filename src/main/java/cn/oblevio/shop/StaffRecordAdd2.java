/*
 * Shows the cards a customer can use at one shop as a server-loaded list, under a header with the
 * customer's masked mobile, name and avatar plus buttons for a first purchase, opening a card and
 * a free-form record. The customer JSON string from the intent is stored in onCreate and parsed by
 * initHead, which bindListItem calls before reading the shop and customer ids and configuring the
 * adapter's request and row binding. Tapping a row opens one of two card screens chosen by
 * card_type. callBack then shows the card total and toggles the empty hint.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 显示顾客在本店可用的卡项
 */
public class StaffRecordAdd2 extends JsonListActivity {
	/**
	 * Intent extra keys; CUSTOM_ID, SHOP_ID and PWD_FLAG are read here and passed on under the
	 * same keys, while JOBJ carries the customer JSON string.
	 */
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String JOBJ = "JOBJ";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String PWD_FLAG = "PWD_FLAG";

	/**
	 * Customer object parsed from jobjstr in initHead; the row binder declares its own local jo,
	 * so references inside fix mean the row, not this.
	 */
	private JSONObject jo;
	private String jobjstr;
	public View head;
	private TextView cardtotal;
	private View cardnone;
	private TextView addFirst;
	private TextView openCard;

	/**
	 * Read from the intent with default 0 and only forwarded to the card screens.
	 */
	private int pwd_flag;
	private int custom_id, shop_id;
	private String custom_mobile, custom_name, img_url2;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		jobjstr = getIntent().getStringExtra(JOBJ);

		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);

		setTitle("新添记录");

		setContentView(0);

	}

	/**
	 * True when Integer.parseInt accepts the text: "12" gives true, "1.5" false, and "99999999999"
	 * false because it overflows int; null also gives false because parseInt throws
	 * NumberFormatException.
	 */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * True only when the text parses as a double and contains a dot: "3.0" gives true, while "3"
	 * and "1e3" give false.
	 */
	public static boolean isDouble(String value) {
		try {
			Double.parseDouble(value);
			if (value.contains("."))
				return true;
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * "12" passes through isInteger, "2.5" through isDouble; "1e3" fails both and gives false.
	 */
	public static boolean isNumber(String value) {
		return isInteger(value) || isDouble(value);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_customeradd2_head2, null);
		initHead(head);
		// The header is added as a list header so it scrolls with the cards; initHead has already
		// wired its views.
		listView.addHeaderView(head);

		// Missing extras default to 0; these fields are read later by the header and row click
		// handlers.
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		pwd_flag = getIntent().getIntExtra(PWD_FLAG, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("custom_id", custom_id);
		adapter.addparam("type", 0);
		adapter.seturl(ConstUrl.get("/custom/card/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.setmResource(R.layout.usr_staff_customeradd2_litem2);
		adapter.addField("card_img2", R.id.postImg, "Default");
		// fix returns data unchanged and uses the whole row object jobj to fill the row's other
		// views and its click handling.
		adapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			@Override
			public Object fix(View itemV, Integer resId, Object data, final Object jobj) {

				final JSONObject jo = (JSONObject) jobj;
				ViewUtil.bindView(itemV.findViewById(R.id.card_name),
						EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name")));
				ViewUtil.bindView(itemV.findViewById(R.id.price), "价格：" + JSONUtil.getString(jo, "card_price") + "元");
				ViewUtil.bindView(itemV.findViewById(R.id.pricelv), "剩余：" + JSONUtil.getString(jo, "item"));

				int card_type = JSONUtil.getInt(jo, "card_type");
				if (card_type == 0) {
					try {
						ViewUtil.bindView(itemV.findViewById(R.id.tv_cardtype), "类型：护理次卡");
						// The remaining count arrives as text such as "5.0次"; removing 次 leaves a
						// number, and -1 means unlimited, so "-1.0次" becomes -1.0 and shows 无限次.
						// If parsing fails the exception is only printed and the label set above
						// stays.
						float j = Float.parseFloat(JSONUtil.getString(jo, "item").replace("次", ""));
						if (j == -1) {
							ViewUtil.bindView(itemV.findViewById(R.id.pricelv), "剩余：无限次");
						} else {
							ViewUtil.bindView(itemV.findViewById(R.id.pricelv), "剩余：" + JSONUtil.getString(jo, "item"));
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ViewUtil.bindView(itemV.findViewById(R.id.tv_cardtype), "类型：储值卡");
				}

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// card_type 1 opens the stored-value screen with the customer JSON under
						// JO_STR; every other value opens the count-card screen, which also gets
						// the remaining count as SEL_COUNT and the JSON under JOBJ_STR.
						if (JSONUtil.getInt(jo, "card_type") == 1) {
							Intent intent = new Intent(getApplicationContext(), StaffItemSelSaveCard.class);
							intent.putExtra("CARD_ID", JSONUtil.getInt(jo, "card_id"));
							intent.putExtra(SHOP_ID, JSONUtil.getInt(jo, "shop_id"));
							intent.putExtra(CUSTOM_ID, custom_id);
							intent.putExtra("JO_STR", jobjstr);
							intent.putExtra(PWD_FLAG, pwd_flag);
							startActivity(intent);
						} else {
							Intent intent2 = new Intent(getApplicationContext(), StaffItemSelCountCard.class);
							intent2.putExtra("CARD_ID", JSONUtil.getInt(jo, "card_id"));
							intent2.putExtra(SHOP_ID, JSONUtil.getInt(jo, "shop_id"));
							intent2.putExtra("SEL_COUNT", JSONUtil.getString(jo, "item"));
							intent2.putExtra(CUSTOM_ID, custom_id);
							intent2.putExtra("JOBJ_STR", jobjstr);
							intent2.putExtra(PWD_FLAG, pwd_flag);
							startActivity(intent2);
						}
					}
				});

				if (JSONUtil.getInt(jo, "open_type") == 1) {// 显示开卡额度
					itemV.findViewById(R.id.ly_allowance_tip).setVisibility(View.VISIBLE);
					// An exact string match, so only the text "-1.0次" hides the second tip line.
					if ("-1.0次".equals(JSONUtil.getString(jo, "item"))) {// 无限次
						itemV.findViewById(R.id.tv_allowance_tip2).setVisibility(View.INVISIBLE);
					} else {
						itemV.findViewById(R.id.tv_allowance_tip2).setVisibility(View.VISIBLE);
					}
				} else {
					itemV.findViewById(R.id.ly_allowance_tip).setVisibility(View.GONE);
				}

				return data;
			}
		});

	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// The empty hint was hidden in initHead and is shown here only when the response reports
		// zero cards; three cards give the label 现可用卡项(3).
		if (response.total == 0) {
			cardnone.setVisibility(View.VISIBLE);
		} else {
			cardnone.setVisibility(View.GONE);
		}
		cardtotal.setText("现可用卡项(" + response.total + ")");
	}

	/**
	 * Caches the header views and fills them from jobjstr; if parsing fails the exception is only
	 * printed, the name, mobile and image fields stay null and none of the three button listeners
	 * are set.
	 */
	private void initHead(View head) {
		cardtotal = ((TextView) head.findViewById(R.id.cardtotal));
		cardnone = head.findViewById(R.id.cardnone);
		cardnone.setVisibility(View.GONE);
		addFirst = (TextView) head.findViewById(R.id.addFirst);
		openCard = (TextView) head.findViewById(R.id.openCard);
		cardtotal.setVisibility(View.VISIBLE);
		addFirst.setVisibility(View.VISIBLE);
		openCard.setVisibility(View.VISIBLE);

		try {
			jo = new JSONObject(jobjstr);
			custom_mobile = JSONUtil.getString(jo, "custom_mobile");
			Utils.secretMobileWithView(head.findViewById(R.id.tv_content), custom_mobile);
			custom_name = JSONUtil.getString(jo, "custom_name");
			ViewUtil.bindView(head.findViewById(R.id.tv_staff), custom_name);
			img_url2 = JSONUtil.getString(jo, "img_url2");
			ViewUtil.bindView(head.findViewById(R.id.norImg), img_url2, "USER_IMG_TYPE");

			// 首消
			head.findViewById(R.id.addFirst).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent jumpInt = new Intent(getApplicationContext(), StaffItemSel4FirstCost.class);
					jumpInt.putExtra(SHOP_ID, shop_id);
					jumpInt.putExtra("JO_STR", jobjstr);
					startActivity(jumpInt);
				}

			});
			// 开卡
			head.findViewById(R.id.openCard).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// custom_id is assigned in bindListItem after initHead returns, but it is read
					// here only on click, so it holds the intent value by then.
					OpenCardAddRecord.startActivity(getBaseActivity(), custom_name, custom_mobile, img_url2, custom_id);
				}
			});
			// 店员随心记
			head.findViewById(R.id.addCustomerRadom).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent jumpInt2 = new Intent(getApplicationContext(), StaffAnCost.class);
					// This screen receives the shop id under SHOP_ID_INT, not SHOP_ID.
					jumpInt2.putExtra("SHOP_ID_INT", shop_id);
					jumpInt2.putExtra("JOBJ_STR", jobjstr);
					startActivity(jumpInt2);
				}
			});

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
