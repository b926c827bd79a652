/*
 * Order-complete screen driven by a MsgData object taken from the launch extras. bindView turns
 * the reward amounts into messages formatted with DecimalFormat, shows or hides each reward row,
 * and passes the texts to a RedPackageDialog that is shown only when pay_reward is nonzero.
 * is_opencard and dinjin_flag decide which of two button pairs is visible. onClick then routes to
 * a card-opening screen, the main screen or an order detail screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.view.RedPackageDialog;

import java.text.DecimalFormat;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 订单完成 
 */
public class StaffFirstCostCmpSub extends BaseActivity implements View.OnClickListener{
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5",
	 * 3.456 gives "3.46", 5.0 gives "5".
	 */
	private DecimalFormat df;
	private MsgData msgData;
	public static final String JSON_OBJ = "JSON_OBJ";
	public static final String DATA_OBJ = "DATA_OBJ";
	private TextView btn_register,btn_register2;
	private TextView login_lookdetail,login_lookdetail2;
	private View ll_money_detailed,ll_share_reward,ll_comment_reward;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("订单完成");
		setContentView(R.layout.usr_staff_first_cost_sub1);
		// bindView dereferences msgData throughout, so the DATA_OBJ extra must be present.
		msgData = (MsgData)getExtras(DATA_OBJ);
		df = new DecimalFormat("#.##");
		// The dialog is built before bindView because bindView writes its messages and may show
		// it.
		this.dialog = new RedPackageDialog(getActivity());
		this.dialog.builder();
		ll_money_detailed = findViewById(R.id.ll_money_detailed);
		ll_share_reward  = findViewById(R.id.ll_share_reward);
		ll_comment_reward  = findViewById(R.id.ll_comment_reward);
		bindView();
	}


	/**
	 * Several branches overwrite msg1, so the text shown in money_detailed and in the dialog comes
	 * from the last branch that set it.
	 */
	private String msg1; //红包弹窗信息
	private RedPackageDialog dialog;
	private void bindView() {
		
		if (msgData.main_order_id != null) {
			bv(findViewById(R.id.tv_desc), "服务已结束");
			findViewById(R.id.tv_descsub).setVisibility(View.GONE);
		}else if (msgData.from_type == 8) {
			bv(findViewById(R.id.tv_desc), "服务已结束");
			findViewById(R.id.tv_descsub).setVisibility(View.GONE);
		}
		// A boss_reward of zero hides the row; otherwise the optional parts are added, e.g.
		// boss_count 3, boss_money 500 and boss_reward 20 give the 24-hour prefix, then "满3单,",
		// then "总金额满500,", then "店主获20元".
		if(msgData.boss_reward == 0){
			ll_money_detailed.setVisibility(View.GONE);
			dialog.setMsg1("");
		}else{
			msg1 = "在线支付24小时内";
			if(msgData.boss_count != 0){
				msg1+="满"+msgData.boss_count+"单,";
			}
			if(msgData.boss_money != 0){
				msg1+="总金额满"+df.format(msgData.boss_money)+",";
			}
			msg1+="店主获"+df.format(msgData.boss_reward)+"元";
			// 0 is the value of View.VISIBLE.
			ll_money_detailed.setVisibility(0);
			ViewUtil.bindView(findViewById(R.id.money_detailed), msg1);
		}
		// A nonzero reward_money replaces whatever boss-reward text was bound just before.
		if(msgData.reward_money != 0){
			ll_money_detailed.setVisibility(0);
			msg1 = "线上支付获补贴"+df.format(msgData.reward_money)+"元";
			ViewUtil.bindView(findViewById(R.id.money_detailed), msg1);
		}
		if(msgData.comment_reward == 0 ){
			ll_comment_reward.setVisibility(View.GONE);
			dialog.setMsg2("");
		}else{
			ll_comment_reward.setVisibility(View.VISIBLE);

			String msg2="顾客点评订单,获"+df.format(msgData.comment_reward)+"元补贴";
			ViewUtil.bindView(findViewById(R.id.comment_reward), msg2);
			dialog.setMsg2(msg2);
		}

		if(msgData.share_reward == 0 ){
			ll_share_reward.setVisibility(View.GONE);
			dialog.setMsg3("");
		}else{
			ll_share_reward.setVisibility(View.VISIBLE);

			String msg3="顾客分享订单到美丽圈,获"+df.format(msgData.share_reward)+"元补贴";
			ViewUtil.bindView(findViewById(R.id.share_reward), msg3);
			dialog.setMsg3(msg3);
		}
		// For from_type 0 msg1 becomes the card-consumption message; for other types it keeps the
		// value from earlier branches. The button listeners given here add no action of their own.
		if(msgData.pay_reward != 0){
			if(msgData.from_type == 0){
				ll_money_detailed.setVisibility(0);
				msg1="下单耗卡成功,获"+df.format(msgData.pay_reward)+"元";
			}
			ViewUtil.bindView(findViewById(R.id.money_detailed),  msg1);
			dialog.setMsg1(msg1);
			dialog.setReward(""+df.format(msgData.pay_reward));
			dialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			dialog.setNegativeButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
		}
		
		btn_register = (TextView)findViewById(R.id.btn_register);
		login_lookdetail = (TextView)findViewById(R.id.login_lookdetail);
		btn_register2 = (TextView)findViewById(R.id.btn_register2);
		login_lookdetail2 = (TextView)findViewById(R.id.login_lookdetail2);
		// is_opencard 1 with dinjin_flag 0 shows the first pair, dinjin_flag 1 shows the second
		// pair, and any other is_opencard shows the second pair; is_opencard 1 with any other
		// dinjin_flag leaves the layout's own visibility.
		if(msgData.is_opencard == 1){
			if(msgData.dinjin_flag == 0){
				btn_register.setVisibility(View.VISIBLE);
				login_lookdetail.setVisibility(View.VISIBLE);
				btn_register2.setVisibility(View.GONE);
				login_lookdetail2.setVisibility(View.GONE);
			}else if(msgData.dinjin_flag == 1){
				btn_register.setVisibility(View.GONE);
				login_lookdetail.setVisibility(View.GONE);
				btn_register2.setVisibility(View.VISIBLE);
				login_lookdetail2.setVisibility(View.VISIBLE);
			}
		}else{
			btn_register.setVisibility(View.GONE);
			login_lookdetail.setVisibility(View.GONE);
			btn_register2.setVisibility(View.VISIBLE);
			login_lookdetail2.setVisibility(View.VISIBLE);
		}
		btn_register.setOnClickListener(this);
		login_lookdetail.setOnClickListener(this);
		btn_register2.setOnClickListener(this);
		login_lookdetail2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register: //开卡
			// card_type "0" opens the count-card screen with the full jotmp; any other value opens
			// the save-card screen with a JSON of four customer fields copied out of jotmp.
			if("0".equals(msgData.card_type)) {
				Intent intent = new Intent(getApplicationContext(), StaffItemSelCountCard.class);
				intent.putExtra("JOBJ_STR", msgData.jotmp.toString());
				intent.putExtra("SHOP_ID", msgData.shop_id);
				intent.putExtra("CARD_ID", msgData.card_id);
				intent.putExtra("CUSTOM_ID", msgData.custom_id);
				intent.putExtra("PWD_FLAG", msgData.pwd_flag);
				startActivity(intent);
				
			}else{
			Intent intent = new Intent(getApplicationContext(), StaffItemSelSaveCard.class);
			String custom_mobile = JSONUtil.getString(msgData.jotmp, "custom_mobile");
			String custom_name = JSONUtil.getString(msgData.jotmp, "custom_name");
			String img_url2 = JSONUtil.getString(msgData.jotmp, "img_url2");
			String custom_id = JSONUtil.getString(msgData.jotmp, "custom_id");
			JSONObject jotmp = new JSONObject();
			try {
				jotmp.put("custom_mobile", custom_mobile);
				jotmp.put("custom_name", custom_name);
				jotmp.put("custom_id", custom_id);
				jotmp.put("img_url2", img_url2);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			intent.putExtra("JO_STR", jotmp+"");
			intent.putExtra("CUSTOM_NAME", custom_name);
			intent.putExtra("CUSTOM_MOBILE", custom_mobile);
			intent.putExtra("CUSTOM_URL", img_url2);
			intent.putExtra("CUSTOM_ID", custom_id);
			intent.putExtra("SHOP_ID", msgData.shop_id);
			intent.putExtra("CARD_ID", msgData.card_id);
			// This second CUSTOM_ID put replaces the string placed a few lines above with
			// msgData.custom_id.
			intent.putExtra("CUSTOM_ID", msgData.custom_id);
			intent.putExtra("PWD_FLAG", msgData.pwd_flag);
			startActivity(intent);
			}
			break;
		case R.id.login_lookdetail:
			toDetail();
			break;
		case R.id.btn_register2:
			Intent intent3 = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP brings back an existing MainActivity and finishes the activities stacked
			// above it.
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
		case R.id.login_lookdetail2:
			toDetail();
			break;
		}		
	}

	private void toDetail() {
		// from_type 5 and 6 open the compound order detail by main_order_id and fire an event
		// carrying it; every other type opens the card detail by order_id and force-finishes the
		// three earlier order screens.
		if(msgData.from_type != 5 && msgData.from_type !=6){
			StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
			StaffFirstCost.finishForce();
			StaffFirstCostWaitBegin.finishForce();
			StaffFirstCostWaitCmp.finishForce();
		}else{
			CompoundOrderDetail1.startActivity(getBaseActivity(),  msgData.shop_id, msgData.main_order_id,msgData.from_type);
			App.fireEvent("FORCE_FINISH_MAIN_FOR_ORDER_INT", msgData.main_order_id);	
		}
	}
	
	@Override
	public void backItemClick() {
		// Back leads to MainActivity with the stack above it cleared, not to the previous screen.
		Intent intent3 = new Intent(getApplicationContext(), MainActivity.class);
		intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent3);
	}
	
	/**
	 * Order and reward data handed in under DATA_OBJ; in the reward floats read here, zero means
	 * that reward is absent and its row is hidden.
	 */
	public static class MsgData{
		public  String phone;
		public  int shop_id;
		public  int item_flag;
		public  int custom_id;
		public  int order_id;
		public  int bed_num;
		public  int item_id;
		public  int flag;
		public  int card_id;
		public  String cage;
		public  String rom;
		public  String item_name;
		public  float human_cost;
		public  int num;
		public  int is_opencard;
		public  float price;
		public  String service_time;
		public  String order_start_time;
		public  String custom_name;
		public  String staffname;
		public  String date;
		public  String timeLong;
		public  String order_exs;
		public  String pay_url;
		public  float pre_money;
		public  int order_way;
		public  String card_type;
		public  JSONObject jo;
		public  JSONObject jotmp;
		public  int pwd_flag;
		public  JSONObject jostr;
		public String paywaystr;
		public  float pay_reward;
		public  float share_reward;
		public  float reward_money;
		public  int dinjin_flag;
		public  float boss_reward;
		public  float comment_reward;
		public String main_order_id;
		public int from_type;
		public int boss_count;
		public float boss_money;
	}
}
