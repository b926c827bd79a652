/*
 * Records the opening of a card for one customer: the user picks a card, edits its price, deposit
 * and gift money, chooses gifted items, staff and a note, and then hands everything to the payment
 * screen. The card choice returns through onActivityResult. Edited prices, the remark and gifted
 * items arrive as bus events, and the handlers are injected only from onResume to onStop. A shared
 * text watcher keeps tot_money equal to the deposit, or to the price when there is no deposit, and
 * each change reruns the staff split through static StaffFromStaffList calls. toPay checks the
 * form and packs it into a SendDataEntity.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.utils.UserDataUtils;

import com.meg7.widget.CircleImageView;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;

import org.json.JSONObject;

public class OpenCardAddRecord extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys read from the SELECT_CARD result intent: ITEM_JOBJ_STR by the calc setup methods, and
	 * the other seven in onActivityResult.
	 */
	public static final String CARD_COST = "card_cost";
	public static final String CARD_CUT = "card_cut";
	public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
	public static final String CARD_STORE_MONEY = "card_store_money";
	public static final String CARD_NAME = "card_name";
	public static final String CARD_PRICE = "card_price";
	public static final String CARD_TYPE_ID = "card_type_id";
	public static final String CARD_TYPE = "card_type";
	private CircleImageView head_pic;
	private TextView name, phone_number, tv_title_select_card,
			select_card_name, tv_phone_arr, tv_presentation,
			tv_presentation_count, tv_car_price, tv_front_money, tv_staff,
			tv_remark, tv_submit, tot_money, tv_presentation_money;
	private LinearLayout select_card, ll_look_card, ll_presentation,
			ll_car_price, ll_front_money, ll_staff, ll_remark,ll_presentation_money;
	/**
	 * Label for the chosen card's type, also sent as the card type in toPay; it stays a single
	 * space when card_type is neither 0 nor 1.
	 */
	private String card_type_name;
	private View ll_presentation_money_line;
	private View select_card_line, show_presentation_count;
	private String card_preferential_ex;
	private int totalCardNum;//赠送项目
	private float card_store_money;
	/**
	 * Private keys shared by startActivity and onCreate for the launch extras.
	 */
	private static final String NAME = "name";
	private static final String PHONE = "phone";
	private static final String IMG_URL = "img_url";
	private static final String CUSTOM_ID = "custom_id";
	private String name_str;
	private String phone_str;
	private String img_url;
	private int custom_id;
	private float card_price;
	private int card_type;
	private String card_name;
	private float card_cost;
	private float card_cut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEven_inject_enable(true);
		// Launch extras from startActivity; custom_id falls back to 0 when absent.
		name_str = getIntent().getStringExtra(NAME);
		phone_str = getIntent().getStringExtra(PHONE);
		img_url = getIntent().getStringExtra(IMG_URL);
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		super.onCreate(savedInstanceState);
		setTitle("新增记录");
		setContentView(R.layout.open_card_addrecord_1);
		// initView must run before bindView, because bindView fills views that initView looks up.
		initView();
		bindView();
	}

	/**
	 * Builds the launch intent; the four values come back in onCreate under the private keys
	 * above.
	 */
	public static void startActivity(Context context, String name, String phone,
			String img_url, int custom_id) {
		Intent intent = new Intent(context, OpenCardAddRecord.class);
		intent.putExtra(NAME, name);
		intent.putExtra(PHONE, phone);
		intent.putExtra(IMG_URL, img_url);
		intent.putExtra(CUSTOM_ID, custom_id);
		context.startActivity(intent);
	}

	private void initView() {
		head_pic = (CircleImageView) findViewById(R.id.head_pic);
		name = (TextView) findViewById(R.id.name);
		phone_number = (TextView) findViewById(R.id.phone_number);
		select_card = (LinearLayout) findViewById(R.id.select_card);
		tv_title_select_card = (TextView) findViewById(R.id.tv_title_select_card);
		select_card_name = (TextView) findViewById(R.id.select_card_name);
		select_card_line = findViewById(R.id.select_card_line);
		ll_look_card = (LinearLayout) findViewById(R.id.ll_look_card);
		tv_phone_arr = (TextView) findViewById(R.id.tv_phone_arr);
		ll_presentation = (LinearLayout) findViewById(R.id.ll_presentation);
		tv_presentation = (TextView) findViewById(R.id.tv_presentation);
		tv_presentation_count = (TextView) findViewById(R.id.tv_presentation_count);
		ll_car_price = (LinearLayout) findViewById(R.id.ll_car_price);
		tv_car_price = (TextView) findViewById(R.id.tv_car_price);
		ll_front_money = (LinearLayout) findViewById(R.id.ll_front_money);
		tv_front_money = (TextView) findViewById(R.id.tv_front_money);
		ll_staff = (LinearLayout) findViewById(R.id.ll_staff);
		tv_staff = (TextView) findViewById(R.id.tv_staff);
		ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tot_money = (TextView) findViewById(R.id.tot_money);
		ll_presentation_money = (LinearLayout) findViewById(R.id.ll_presentation_money);
		tv_presentation_money = (TextView) findViewById(R.id.tv_presentation_money);
		ll_presentation_money_line = findViewById(R.id.ll_presentation_money_line);
		show_presentation_count = findViewById(R.id.show_presentation_count);
		select_card.setOnClickListener(this);
		ll_look_card.setOnClickListener(this);
		ll_presentation.setOnClickListener(this);
		ll_staff.setOnClickListener(this);
		ll_remark.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// addListener wires the three price rows; the card, look, gift, staff, remark and submit
		// views are wired just above.
		addListener();
		// One watcher serves both the price and the deposit fields, so editing either recomputes
		// tot_money; gift money gets the decimal filter but no watcher, so gift edits leave
		// tot_money alone.
		MTextWatcher mTextWatcher = new MTextWatcher();
		MInputFilter mInputFilter = new MInputFilter();
		InputFilter[] inputFilters = {mInputFilter};
		tv_car_price.addTextChangedListener(mTextWatcher);
		tv_front_money.addTextChangedListener(mTextWatcher);
		tv_car_price.setFilters(inputFilters);
		tv_front_money.setFilters(inputFilters);
		tv_presentation_money.setFilters(inputFilters);
	}
	private void bindView() {
		bv(head_pic, img_url, "USER_IMG_TYPE1");
		bv(name, name_str);
		bv(phone_number, phone_str);
	}
	/**
	 * Selected item data parsed from the card result, kept so resetDataEdit() can recompute on
	 * later text edits without an intent.
	 */
	private StaffFromStaffList.CalEntity joItemObj;
	private float recentmoney;
	/**
	 * First-time staff split setup: it parses ITEM_JOBJ_STR, then registers selCallBack through
	 * resetDataDefault. The two steps sit in separate try blocks, so bad JSON still lets the reset
	 * run with the previous joItemObj, while an unparseable tot_money, for example empty text,
	 * skips the reset.
	 */
	private void initDeFaultDataCal(Intent data) {
		String item_sel_jostr=data.getStringExtra(ITEM_JOBJ_STR);
		try {
			JSONObject jo = new JSONObject(item_sel_jostr);
			joItemObj = StaffFromStaffList.getSelItemEntityDataForCardListForOpenCard(jo);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int from_typetmp=7;
		float money;
		try {
			money = Float.parseFloat(tot_money.getText().toString());
			StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(money, 1, from_typetmp, joItemObj)
					, selCallBack);
		}catch(RuntimeException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Used for card results after the first: same parse, but in one try block, so a JSON failure
	 * also skips the recompute; resetData is called without passing selCallBack again.
	 */
	private void resetDataEdit(Intent data) {
		try {
			String item_sel_jostr=data.getStringExtra(ITEM_JOBJ_STR);
			JSONObject jo = new JSONObject(item_sel_jostr);
			joItemObj = StaffFromStaffList.getSelItemEntityDataForCardListForOpenCard(jo);
			int from_typetmp=7;
			float money;
			money = Float.parseFloat(tot_money.getText().toString());
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(money, 1, from_typetmp, joItemObj));
		}catch(RuntimeException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Recompute for text edits, reusing the stored joItemObj and the current tot_money.
	 */
	private void resetDataEdit() {
		int from_typetmp=7;
		float money;
		try {
			money = Float.parseFloat(tot_money.getText().toString());
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(money, 1, from_typetmp, joItemObj));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True until the first card result, so initDeFaultDataCal runs once and resetDataEdit(data)
	 * handles every later card.
	 */
	private boolean first_in=true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_CARD :
					card_name = data.getStringExtra(CARD_NAME);
					card_type = data.getIntExtra(CARD_TYPE, 0);
					card_type_id = data.getIntExtra(CARD_TYPE_ID, 0);
					card_price = data.getFloatExtra(CARD_PRICE, 0.0f);
					card_cost = data.getFloatExtra(CARD_COST, 0.0f);
					card_cut = data.getFloatExtra(CARD_CUT, 0.0f);
					card_store_money = data.getFloatExtra(CARD_STORE_MONEY, 0.0f);
					// A blank name skips the view updates, but the values read above are still
					// stored and the calc step below still runs.
					if (card_name != null && !"".equals(card_name)) {
						card_type_name = " ";
						if (card_type == 0) {
							card_type_name = "次卡";
							tv_presentation_money.setText("0");
							ll_presentation_money.setVisibility(View.GONE);
							ll_presentation_money_line.setVisibility(View.GONE);
						} else if (card_type == 1) {
							card_type_name = "储值卡";
							ll_presentation_money.setVisibility(View.VISIBLE);
							ll_presentation_money_line.setVisibility(View.VISIBLE);
							// Gift money is stored value minus price, e.g. 1200 - 1000 shows
							// "200.0".
							float money = card_store_money - card_price;
							tv_presentation_money.setText(money + "");
						}
						// Setting the price fires MTextWatcher, so tot_money is already current
						// when the calc step below reads it; e.g. price 1000.0 with no deposit
						// gives tot_money "1000.0".
						tv_car_price.setText(card_price + "");
						select_card_all_name = card_name + "(" + card_type_name + ")";
						select_card_name.setText(select_card_all_name);
						ll_look_card.setVisibility(View.VISIBLE);
						select_card_line.setVisibility(View.VISIBLE);
					}
					String front_money = tv_front_money.getText().toString();
					String card_price = tv_car_price.getText().toString();
					getFront(front_money);
					getFront(card_price);
					if(this.first_in){
						initDeFaultDataCal(data);
						this.first_in=!this.first_in;
					}else{
						resetDataEdit(data);
					}
					break;
				default :
					break;
			}
		}
	}
	/**
	 * Full "name(type)" label, passed to the card detail screen.
	 */
	private String select_card_all_name;
	private int presentation_count;
	/**
	 * Gifted-item tree from the ADD_ITEM_RESULT event; it is null until that event arrives and is
	 * passed back to StaffDonateItemList on the next open.
	 */
	private MassageNode rootNode;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_card :
				Intent intent = new Intent(this, OpenCardSelectCard.class);
				startActivityForResult(intent, SELECT_CARD);
				break;
			case R.id.ll_look_card:
				// card_type_id and card_type hold 0 until a card result has been read.
				cn.oblevio.shop.OpenCardOutContent.startActivity(this, card_type_id, select_card_all_name, card_type);
				break;
			case R.id.ll_presentation:
				StaffDonateItemList.startActivity(this,rootNode);//取赠送数量
				break;
			case R.id.ll_presentation_money:
				// The three EditActivity rows differ only in title, current text and request code;
				// the edited text returns through KEY_EVEN_CALL_BACK and is matched by that code.
				EditActivity.startActivity(getBaseActivity(), "赠送金额".toString(),
						tv_presentation_money.getText().toString(), "请输入赠送金额",
						1005, EVEN_REQUEST_PRICE_GIVE);
				break;
			case R.id.ll_car_price :
				EditActivity.startActivity(getBaseActivity(), "卡项价格".toString(),
						tv_car_price.getText().toString(), "请输入卡项价格",
						1005, EVEN_REQUEST_PRICE);
				break;
			case R.id.ll_front_money :
				EditActivity.startActivity(getBaseActivity(), "预付定金".toString(),
						tv_front_money.getText().toString(), "请输入预付定金",
						1005, EVEN_REQUEST_PRICE_FRONT);
				break;
			case R.id.ll_staff :
				toStaff();
				break;
			case R.id.ll_remark :
				toRemark();
				break;
			case R.id.tv_submit :
				toPay();
				break;
			default :
				break;
		}
	}
	/**
	 * The remark comes back as a bus event rather than an activity result, and is kept in
	 * order_note for toPay.
	 */
	@OnEvent(name = "REMARKRETUTN_CONTENT", ui = true)
	public boolean onResult(String str) {
		tv_remark.setText(str);
		order_note=str;
		return false;
	}

	private void toRemark() {
		String s = tv_remark.getText().toString();
		RemarkAdd2.startActivity(getActivity(), s, "订单备注");
	}
	private float human_cost;
	/**
	 * Staff choice needs a chosen card. recentmoney is card_cut percent of the entered price, e.g.
	 * cut 10 on price 1000 gives 100, or card_cost when card_cut is 0.
	 */
	private void toStaff() {
		if(card_name!=null&&!"".equals(card_name)){
			String s = tv_car_price.getText().toString();
			String d = tv_front_money.getText().toString();
			float v = getFront(s);
			float d2 = getFront(d);
			recentmoney = 0;
			if(card_cut!=0){
				recentmoney = card_cut * v / 100;
			}else {
				recentmoney=card_cost;
			}
			// The chosen staff text comes back through selCallBack into tv_staff, which toPay
			// requires to be non-empty.
			StaffFromStaffList.startActvity(getBaseActivity(),selCallBack);
		}else{
			toast("请先选择开卡卡项");
		}
	}

	/**
	 * Callback that delivers a chosen value together with its id.
	 */
	public static interface SelResultCallBack {
		void onResult(String value, String id);
	}
	
	/**
	 * Checks run in order (card label, staff, then deposit against price), and each failure shows
	 * a toast and returns before anything is sent.
	 */
	private void toPay() {
		String card_price = tv_car_price.getText().toString();
		String front_money = tv_front_money.getText().toString();
		String cname = select_card_name.getText().toString();
		String money = tot_money.getText().toString();
		String tv_presentation_moneystr = tv_presentation_money.getText().toString();
		if (cname.equals("")) {
			toast("请选择卡项");
			return;
		}
		from_staff = tv_staff.getText().toString();
		if (from_staff.equals("")) {
			toast("请选择员工");
			return;
		}
		// Empty fields are written back as 0, which fires the watcher; the local strings stay
		// empty, but getFront reads "" as 0.
		if ("".equals(card_price)) {
			tv_car_price.setText("0");
		}
		if ("".equals(front_money)) {
			tv_front_money.setText("0");
		}
		float v1 = getFront(card_price);
		float v2 = getFront(front_money);
		// A deposit above the price is rejected, e.g. price 1000 with deposit 1200.
		if(v2>v1){
			toast("预付定金不能大于卡项价格");
			return;
		}
		StaffMainPayWaitForCard.SendDataEntity sendData=new StaffMainPayWaitForCard.SendDataEntity();
		sendData.setShop_id(""+UserDataUtils.getInstance().getShop_id());
		sendData.setCustom_name(name_str);
		sendData.setCustom_mobile(phone_str);
		sendData.setCardType(card_type_name);			
		sendData.setCard_preferential_ex(card_preferential_ex);
		sendData.setGive_item_num(""+totalCardNum);
		sendData.setPresentation_count(presentation_count);
		sendData.setGive_money(getFront(tv_presentation_moneystr));		
		sendData.setGive_dingjing(v2);
		sendData.setCard_money(""+v1);
		sendData.setFrom_staff(from_staff);
		sendData.setOrder_exs(StaffFromStaffList.getOrder_exs());
		sendData.setOrder_exs_withstaffname(StaffFromStaffList.getOrder_exs_with_staffname());
		sendData.setCard_name(card_name);
		// Stored value sent is gift plus price, e.g. 200 + 1000 = 1200.
		sendData.setCard_store_money(""+(getFront(tv_presentation_moneystr)+v1));
		sendData.setStaff_id(""+UserDataUtils.getInstance().getStaff_id());
		sendData.setCustom_id(""+custom_id);
		sendData.setCard_type_id(""+card_type_id);
		sendData.setPay_money(getFront(money));
		sendData.setOrder_note(order_note);
		sendData.setHuman_cost(human_cost);
		sendData.setRootNode(rootNode);
		// The count set earlier is replaced with a fresh count from rootNode, so it matches the
		// tree being sent.
		presentation_count=TreeOperator.getAvailableNum(rootNode);
		sendData.setPresentation_count(presentation_count);
		// Flag is 0 when there is no deposit and 1 otherwise.
		sendData.setFlag(v2==0?0:1);
		sendData.setImg_url2(img_url);
		sendData.setOrder_exs_data(StaffFromStaffList.getOrder_exs_data());
		sendData.setOrder_exs_inner_data(StaffFromStaffList.getInnerDataEntity());
		// The payment screen opens only when checkIsOrder_exsNull() returns false; otherwise toPay
		// returns without a message.
		if(!StaffFromStaffList.checkIsOrder_exsNull()){
			StaffMainPayWaitForCard.startActivity(getBaseActivity(),sendData
					,new StaffMainPayWaitForCard.PayCallBack() {
				
						@Override
						public void onResult(StaffMainPayWaitForCard.SendDataEntity data, boolean finish) {
						}
					});	
		}
	}

	private int card_type_id;
	private String from_staff = "";
	private String order_note;
	/**
	 * Empty text reads as 0; anything else goes to Float.parseFloat, which throws
	 * NumberFormatException on non-numeric text and NullPointerException on null, and neither is
	 * caught here.
	 */
	private float getFront(String front_money) {
		float v2;
		if ("".equals(front_money)) {
			v2 = 0;
		} else {
			v2 = Float.parseFloat(front_money);
		}
		return v2;
	}


	/**
	 * Receives the gifted-item choice. The available-count row is hidden with INVISIBLE, which
	 * keeps its space, when TreeOperator finds no available uses or when any selected node is
	 * timeless.
	 */
	@OnEvent(name = "ADD_ITEM_RESULT", ui = true)
	public void onEvent(String card_preferential_ex, int card_number,MassageNode rootNode) {
		this.card_preferential_ex = card_preferential_ex;
		this.totalCardNum=card_number;//赠送
		this.rootNode=rootNode;
		tv_presentation.setText(totalCardNum+"");//设置赠送数量
		presentation_count=TreeOperator.getAvailableNum(rootNode);
		boolean isLimitedTime=TreeOperator.isSelectedNodeAnyOneTimeless(rootNode);
		if(presentation_count==0||isLimitedTime){
			show_presentation_count.setVisibility(View.INVISIBLE);
		}else{
			tv_presentation_count.setText(presentation_count+"");//设置可用赠送次数
			show_presentation_count.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes edited text by request code: price and deposit fire the watcher, gift money does not,
	 * and unknown codes are ignored.
	 */
	@OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true)
	public boolean onResult(String str, int request_code) {
		switch (request_code) {
			case EVEN_REQUEST_PRICE :
				tv_car_price.setText(str);
				break;
			case EVEN_REQUEST_PRICE_FRONT :
				tv_front_money.setText(str);
				break;
			case EVEN_REQUEST_PRICE_GIVE:
				tv_presentation_money.setText(str);
				break;
		}
		return false;
	}

	/**
	 * These codes are the only key that tells the returned edits apart, so they must stay
	 * distinct.
	 */
	private static final int EVEN_REQUEST_PRICE = 200;
	private static final int EVEN_REQUEST_PRICE_FRONT = 300;
	private static final int EVEN_REQUEST_PRICE_GIVE = 400;
	private static final int SELECT_CARD = 1;
	/**
	 * Shared by toStaff and initDeFaultDataCal, so the staff list writes its result into tv_staff
	 * either way.
	 */
	private StaffFromStaffList.SelCallBack selCallBack=new StaffFromStaffList.SelCallBack() {

		@Override
		public void result(String mString) {
			tv_staff.setText(mString);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Handlers here are injected on resume and removed in onStop, so they only receive events
		// while the screen is between those calls.
		EventInjectUtil.inject(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// StaffFromStaffList is driven through static calls, so it is told when this screen goes
		// away.
		StaffFromStaffList.onDestroyCall();
	}

	@Inject
	EventBus bus;

	@Override
	protected void onStop() {
		super.onStop();
		EventInjectUtil.unInject(this);
	}

	private void addListener() {
		ll_car_price.setOnClickListener(this);
		ll_front_money.setOnClickListener(this);
		ll_presentation_money.setOnClickListener(this);
	}
	
	/**
	 * Limits the decimal part to two digits, judging the whole current text rather than the cursor
	 * position; deletions pass through because the source is empty.
	 */
	class MInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned desc, int arg4, int arg5) {
			int v = -1;
			CharSequence source2=null;
			if(!"".equals(source.toString())){
				String deststr = desc.toString();
				String[] split = deststr.split("\\.");
				// limit input to two decimal places
				if (split.length > 1) {
					String string = split[1];
					// E.g. current text "12.5" and typing "3": fraction length 1 gives v=1, so "3"
					// is kept; on "12.53" v=0 keeps nothing. With no dot, or more than two
					// fraction digits, null accepts the input as typed.
					int i = 2 - string.length();
					v=i;
					if(v>=0){
						  source2=source.subSequence(start, v);
					}
				} 
			}
            return source2;
		}
		
	}
	/**
	 * After each change tot_money shows the deposit unless it is empty or exactly "0", otherwise
	 * the price; e.g. price 1000 with deposit 200 shows 200. resetDataEdit() then reruns the staff
	 * split with that amount.
	 */
	class MTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String front_money = tv_front_money.getText().toString();
			String car_price = tv_car_price.getText().toString();
			if (!"".equals(front_money)&&!front_money.equals("0")) {
				tot_money.setText(front_money);
			} else {
				tot_money.setText(car_price);
			}
			getFront(front_money);
			getFront(car_price);
			resetDataEdit();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
}
