/*
 * Shows the services on a customer's count card and lets staff pick one to use. onCreate takes the
 * shop, card and customer ids from intent extras, or from a CallPar when the JSON-based starter
 * was used. queryCardInfo then posts them to the card-info endpoint. StaffItemSelSaveCard parses
 * the reply into a Card and flattens its service tree into rows for CountCardAdapter. Tapping a
 * usable row opens StaffCountCard with that row, this activity's intent, the card and the raw
 * response text, and a pull-to-refresh runs the same query again.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.BlankBean;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.Card;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.DonateClassInfoBean;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.DonateInfoBean;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.ItemBean;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.ItemTree;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.MassageAdapter;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard.NotDonateClassInfoBean;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffItemSelCountCard extends BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra keys; onCreate reads SHOP_ID, CARD_ID, CUSTOM_ID, IS_FOR_SEL, SEL_COUNT,
	 * PWD_FLAG and JOBJ_STR, and any missing int extra falls back to 0.
	 */
	public final static String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
	public final static String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
	public final static String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICE";
	public final static String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
	public final static String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
 	public final static String SHOP_ID = "SHOP_ID";
	public final static String CARD_ID = "CARD_ID";
	public final static String CUSTOM_ID = "CUSTOM_ID";
	public final static String IS_FOR_SEL = "IS_FOR_SEL";
	public final static String SEL_COUNT = "SEL_COUNT";
	public final static String PWD_FLAG = "PWD_FLAG";
	public final static String JOBJ_STR = "JOBJ_STR";
	
	public final static int REQUEST_CODE = 501;
	public final static int RESULT_SUCCESS = 601;
	@InjectView(id = R.id.lv_item)
	XListView lvItem;
	@InjectView(id = R.id.tv_card_name)
	TextView tvCardName;
	@InjectView(id = R.id.tv_sale_price)
	TextView tvSalePrice;
	@InjectView(id = R.id.tv_remain_num)
	TextView tvRemainNum;
	@InjectView(id = R.id.tv_remain_date)
	TextView tvRemainDate;

	private int shop_id;
	private int card_id;
	private int custom_id;
	private Integer order_way;
 	private CountCardAdapter countCardAdapter;
	private Card card;
	private String count;
	private boolean is_for_sel;
	private String request_return_str;
	private int pwd_flag;
	private String jostrstr;
	private String card_name;
	
	

	private int flag;
	private int openType;
	private boolean isUnlimitedCard = false;
	
	/**
	 * Starts the screen with plain int extras and no CallPar, so onCreate keeps these ids as
	 * given.
	 */
	public static void startActivity(final Context context, int shop_id,
			int custom_id, int card_id) {
		Intent intent = new Intent(context, StaffItemSelCountCard.class);
		intent.putExtra(SHOP_ID, shop_id);
		intent.putExtra(CUSTOM_ID, custom_id);
		intent.putExtra(CARD_ID, card_id);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_item_sel_card_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the ids are set before the layout and the
		// first query exist.
		jostrstr = getIntent().getStringExtra(JOBJ_STR);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		card_id = getIntent().getIntExtra(CARD_ID, 0);
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		is_for_sel = getIntent().getBooleanExtra(IS_FOR_SEL, false);
		count = getIntent().getStringExtra(SEL_COUNT);
		pwd_flag = getIntent().getIntExtra(PWD_FLAG, 0);
		
		CallPar par = (CallPar)getIntent().getSerializableExtra(PAR_KEY);
		
		
		// A CallPar from the JSON starter overrides the plain extras, and the shop id then comes
		// from the logged-in user data rather than the intent.
		if(par!=null){
			card_id = par.getCard_id();
			shop_id = UserDataUtils.getInstance().getShop_id();
			pwd_flag = par.getPwd_flag();
			CustomEntity ce = par.getCustomEntity();
			custom_id = ce.getCustom_id();
			JSONObject jotmp = new JSONObject();
			try {
				jotmp.put("custom_mobile", ce.getCustom_mobile());
				jotmp.put("custom_name", ce.getCustom_name());
				jotmp.put("custom_url", ce.getCustom_url());
				jotmp.put("custom_id", ce.getCustom_id());
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// Only the exact SEL_COUNT text "-1.0次" marks an unlimited card; a null or any other value
		// leaves the flag false.
		if("-1.0次".equals(count)){
			isUnlimitedCard = true;
		}

 		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_item_sel_countcard);

		// Runs after setContentView because init and addListener work on views from this layout,
		// and the first query must come after the refresh listener is in place.
		init();
		addListener();
		queryCardInfo();
	}

	private void init() {
		lvItem.setDivider(null);
		// Load-more is turned off, so only pull-to-refresh triggers a new query.
		lvItem.setPullLoadEnable(false);
	}

	private void addListener() {
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_add_right).setOnClickListener(this);
 
		lvItem.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				queryCardInfo();
			}

			@Override
			public void onLoadMore() {
			}
		});

		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list counts its header row in the click position, so subtracting one gives
				// the index into the adapter's bean list; a tap on the first data row (position 1)
				// maps to index 0.
				ItemBean bean = countCardAdapter.getBeanList().get(position - 1);
				// Donate and class info rows, blank rows and complete items (none left or out of
				// date) do nothing when tapped.
				if (bean instanceof DonateInfoBean
						|| bean instanceof DonateClassInfoBean
						|| bean instanceof NotDonateClassInfoBean
						|| bean instanceof BlankBean
						|| countCardAdapter.isComplete(bean)) {
					return;
				}

				if (bean.ifPreferential == 1) {
					doDonateItemClick(card, bean);
				} else {
					doNotDonateItemClick(card, bean);
				}
			}
		});

	}

	/**
	 * Posts shop, card and customer ids in a dialog-backed request. On success it rebuilds the
	 * header and replaces the adapter with a fresh one built from the new card.
	 */
	private void queryCardInfo() {
		String url = ConstUrl.get("/custom/card/info", 6);
		DhNet dhnet = getDhNet();
		dhnet.setUrl(url);
		dhnet.addParam("shop_id", shop_id);
		dhnet.addParam("card_id", card_id);
		dhnet.addParam("custom_id", custom_id);
		dhnet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					if (jo != null) {
						// Keeps the raw response so it can be handed to StaffCountCard on item
						// clicks; a null body leaves the earlier string in place.
						request_return_str = jo.toString();
					}
   					card = StaffItemSelSaveCard.parseCard(jo);

					initHead();
					List<ItemBean> beanList = StaffItemSelSaveCard.handleTreeData(
							card, card.massageTree, false);
					countCardAdapter = new CountCardAdapter(getActivity(), card,
							beanList);
					lvItem.setAdapter(countCardAdapter);
				}
				// Called whether or not the request succeeded, so the pull-to-refresh indicator
				// always stops.
				lvItem.stopRefresh();
			}
		});
	}

	/**
	 * 初始化顶部view
	 */
	private void initHead() {
		tvCardName.setText(card.cardName);
		tvSalePrice.setText(""+card.cardOpenPrice);
		// A left count of -1 means unlimited and shows "无限"; for example 3 shows "3".
		tvRemainNum.setText(card.leftNum == -1?"无限":"" + card.leftNum);
		tvRemainDate.setText(card.cardDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			finish();
			break;
		
		case R.id.ly_add_right:
 			// Opens the in-card search for this card and customer, passing 0 for both trailing
 			// arguments.
 			StaffItemInsideSearch.startActivity(getActivity(), card_id, custom_id, 0, 0);
			break;
		default:
			break;
		}
	}

	private void doDonateItemClick(
			Card card, ItemBean bean) {
		// Hands the tapped row, this screen's own intent (with all its extras), the parsed card
		// and the raw response to StaffCountCard.
		StaffCountCard.startActivity(getBaseActivity(), bean, getIntent(),
							card, request_return_str);
		
	}

	private void doNotDonateItemClick(Card card,
			ItemBean bean) {
		StaffCountCard.startActivity(getBaseActivity(), bean, getIntent(),
						card, request_return_str);
		
	}

	/**
	 * Packs the customer fields, card id, "num" count and password flag from the JSON into a
	 * CallPar under PAR_KEY. onCreate unpacks it there.
	 */
	public static void startActivity(final BaseActivity baseActivity, JSONObject jo) {
		  
		String  custom_mobile = JSONUtil.getString(jo, "custom_mobile");
		String  custom_name = JSONUtil.getString(jo, "custom_name");
		String  custom_url = JSONUtil.getString(jo, "custom_url");
		int  custom_id = JSONUtil.getInt(jo, "custom_id");        
       
        int  card_id = JSONUtil.getInt(jo, "card_id");
        int  count = JSONUtil.getInt(jo, "num");
        int  pwd_flag = JSONUtil.getInt(jo, "pwd_flag"); 
        CallPar par = new CallPar();
        
        Intent intent = new Intent(baseActivity, StaffItemSelCountCard.class);
        
        par.setCustomEntity(new CustomEntity(custom_mobile, custom_name, custom_url, custom_id)); 
        par.setCard_id(card_id);
        par.setCount(count);
        par.setPwd_flag(pwd_flag);
        intent.putExtra(PAR_KEY, par);
         
        baseActivity.startActivity(intent);
	}

	/**
	 * Serializable so it can travel as a single intent extra under PAR_KEY.
	 */
	public static class CallPar implements Serializable {
        private int card_id;
        private int count;
        private CustomEntity customEntity;
        private int pwd_flag;
 
		
		public CustomEntity getCustomEntity() {
			return customEntity;
		}
		public void setCustomEntity(CustomEntity customEntity) {
			this.customEntity = customEntity;
		}
		
        
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public int getPwd_flag() {
			return pwd_flag;
		}
		public void setPwd_flag(int pwd_flag) {
			this.pwd_flag = pwd_flag;
		}
		public int getCard_id() {
			return card_id;
		}
		public void setCard_id(int card_id) {
			this.card_id = card_id;
		}
	           
		
	}

	/**
	 * Extra key for the CallPar; onCreate treats its absence as a launch from the int-extra
	 * starter.
	 */
	private static final String PAR_KEY = "PAR_KEY";

	/**
	 * Count-card rows: class headers show the class summary line, and service rows show their
	 * remaining uses with a gray price.
	 */
	private class CountCardAdapter extends MassageAdapter {

		
		
		public CountCardAdapter(Context c, Card card,
				List<ItemBean> beanList) {
			super(c, card, beanList);
		}

		@Override
		protected void showItem(ViewHolder holder, ItemBean item) {
			// A class header hides the service row and shows only its summary line, e.g. name "A"
			// with 5 services and 2 uses gives "A(5个项目，共2次)", and -1 uses gives "A(5个项目,无限次)".
			if (item instanceof NotDonateClassInfoBean) {
				NotDonateClassInfoBean bean = (NotDonateClassInfoBean) item;
				holder.lyTop.setVisibility(View.VISIBLE);
				holder.lyTopClassInfo.setVisibility(View.VISIBLE);
				holder.tvClassInfo.setVisibility(View.VISIBLE);
				holder.lyItem.setVisibility(View.GONE);
				holder.viewBottomLine.setVisibility(View.GONE);
				
				String str = null;
				if (bean.availableCount == -1) {
					//xx(5 个项目,无限次)
					str = String.format("%s(%d个项目,无限次)", bean.name, bean.totalNum);
				} else {
					//xx(5 个项目，共2次)
					str = String.format("%s(%d个项目，共%d次)", bean.name, bean.totalNum, bean.availableCount);
				}
				holder.tvClassInfo.setText(str);
			} else {
				super.showItem(holder, item);

				if (item.ifPreferential == 0) {
					if (item instanceof ItemTree) {
						holder.tvRemainTip.setVisibility(View.VISIBLE);
						holder.tvRemainNum.setVisibility(View.VISIBLE);
						String tmpStr ;
						// itemNum is truncated to int before testing, so -1 shows "无限次" and 3.0
						// shows "3次".
						if((int)item.itemNum == -1){
							tmpStr = "无限次";
						}else{
							tmpStr = (int)item.itemNum + "次";
						}							

						holder.tvRemainNum.setText(tmpStr);
					}
				} else {
					if (item instanceof ItemTree) {
						holder.tvRemainTip.setVisibility(View.VISIBLE);
						holder.tvRemainNum.setVisibility(View.VISIBLE);
						String str;
						if((int)item.itemNum == -1){
							str = "无限次";
						}else{
							str = (int)item.itemNum + "次";
						}							
						holder.tvRemainNum.setText(str);
					}
				}
				holder.tvPrice.setTextColor(context.getResources().getColor(R.color.c_text_gray));
			}
		}

		@Override
		public boolean isComplete(ItemBean item) {
			// A row is complete when it has zero uses left or has expired relative to the card's
			// server time; complete rows ignore taps.
			return item.itemNum == 0
					|| isOutOfDate(card.nowTime, item.itemData);
		}

 
	}

}
