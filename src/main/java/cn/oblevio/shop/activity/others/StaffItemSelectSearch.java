/*
 * Lets staff pick service items (massage) and products with per-item quantities by searching the
 * shop's catalogue, then returns the chosen counts to the caller. A caller opens it through
 * startActivityForResult with the shop id, the starting tab, a prior selection and a surcharge
 * count. onCreate reads these, splits the prior selection into per-type maps keyed by id, and
 * points the list adapter at the massage or product search URL. The tab callback and the text
 * watcher both reset the adapter and refresh it, and each bound row reads and writes the shared
 * count maps through its plus and minus buttons. The ok button merges all maps into one
 * bean-to-count result.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 员工的项目产品多选搜索界面
 */
public class StaffItemSelectSearch extends JsonListActivity implements View.OnClickListener {

	@InjectView(id = R.id.ed_search)
	EditText edSearch;

	@InjectView(id = R.id.btn_delete)
	View btnDel;

	@InjectView(id = R.id.tv_count_tip)
	TextView tvCountTip;

	@InjectView(id = R.id.tv_empty)
	TextView tvEmpty;


	/**
	 * Defaults to 0 when the extra is missing, and is sent as shop_id on every search request.
	 */
	private int shopId;
	private int currentType = 0;//0:服务,1:产品

	/**
	 * Each kind keeps two maps keyed by item id, one for the chosen count and one for the bean to
	 * return. Every put writes both maps together, so onExit can always find a count for each bean
	 * key.
	 */
	private Map<Integer, Integer> selectMassageCountMap = new HashMap<>();
	private Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();

	private Map<Integer, Integer> selectProductCountMap = new HashMap<>();
	private Map<Integer, ItemBean> selectProductBeanMap = new HashMap<>();

	/**
	 * Surcharge maps are filled only from the caller's map and passed back unchanged, since no row
	 * on this screen edits them.
	 */
	private Map<Integer, Integer> selectSurCountMap = new HashMap<>();
	private Map<Integer, ItemBean> selectSurBeanMap = new HashMap<>();

	/**
	 * Prior selection from the intent; null when the caller passed none, which initSelectedMap
	 * checks for.
	 */
	private HashMap<ItemBean, Integer> itemCountMap;

	/**
	 * Surcharge total shown in the tip exactly as given; nothing here changes it.
	 */
	private int surSum = 0;

	private MyTabPageIndicator tabIndicator;

	/**
	 * Result codes for the caller's onActivityResult. RESULT is the extra key for the
	 * HashMap<ItemBean, Integer> sent with RESULT_SUCCESS.
	 */
	public final static int RESULT_SUCCESS = 16;
	public final static int RESULT_CANCEL = 17;
	public static final String RESULT = "result_map";


	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.usr_staff_item_select_search_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras use the keys written in startActivityForResult, and missing ints default to 0, so
		// an absent CURRENT_TYPE opens the service tab.
		shopId = getIntent().getIntExtra("SHOP_ID", 0);
		surSum = getIntent().getIntExtra("SUR_CHARGE_COUNT", 0);
		currentType = getIntent().getIntExtra("CURRENT_TYPE", 0);
		itemCountMap = (HashMap<ItemBean, Integer>) getIntent().getSerializableExtra("ITEM_COUNT_MAP");

		// The layout is set before init and addListener because both look up views in it.
		setContentView(R.layout.usr_staff_item_select_search);
		init();
		addListener();
	}


	private void init() {
		// Counts are loaded before the first refresh, so rows bound from the first response
		// already show prior quantities.
		initSelectedMap();
		// The tab indicator sits in a list header, so it scrolls with the results.
		View headView = getLayoutInflater().inflate(R.layout.usr_staff_item_select_2_head, null);
		listView.addHeaderView(headView);
		tabIndicator = (MyTabPageIndicator) headView.findViewById(R.id.tab_indicator);
		MyCallBack myCallBack = new MyCallBack();
		tabIndicator.setWeightEnable(true);
		// Only 0 and 1 are tabs; for example a 5 falls back to 0, so the indicator, the hint and
		// the search URL agree.
		if (currentType != 0 && currentType != 1) {
			currentType = 0;
		}
		tabIndicator.setCurrentItem(currentType);
		tabIndicator.setListViewCallBack(myCallBack);

		setSearchHint();


		if (currentType == 0) {
			adapter.clear();
			adapter.seturl(ConstUrl.get("/massage/search", 6));
			adapter.addparam("shop_id", shopId);
			adapter.setmResource(R.layout.usr_staff_item_select_2_item);
			adapter.refresh();
		} else {
			adapter.clear();
			adapter.seturl(ConstUrl.get("/product/search", 6));
			adapter.addparam("shop_id", shopId);
			adapter.setmResource(R.layout.usr_staff_item_select_2_item);
			adapter.refresh();
		}

	}

	private void addListener() {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);


		// Every text change clears the list and sends a new request with the full text as
		// key_word.
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				adapter.clear();
				if (!str.equals("")) {
					adapter.addparam("key_word", str);
					adapter.refresh();
					btnDel.setVisibility(View.VISIBLE);
				} else {
					// Empty text still refreshes with an empty key_word rather than removing it;
					// loading more pages is turned off and the delete button is hidden.
					adapter.addparam("key_word", str);
					adapter.refresh();
					listView.setPullLoadEnable(false);
					btnDel.setVisibility(View.GONE);
					setSearchHint();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Any change of scroll state closes the keyboard.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideKeyboardIfOpened();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Splits the caller's previous selection by bean type (附加费 too) so counts survive into this
	 * screen and come back from onExit; entries with count 0 are kept as given.
	 */
	private void initSelectedMap() {
		if (itemCountMap != null) {
			Iterator<Map.Entry<ItemBean, Integer>> it = itemCountMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ItemBean, Integer> entry = it.next();
				ItemBean bean = entry.getKey();
				int count = entry.getValue();

				// Only these three bean types are kept; any other ItemBean in the caller's map is
				// dropped and is not returned by onExit.
				if (bean instanceof MassageItemBean) {
					MassageItemBean mBean = (MassageItemBean) bean;
					selelctMassageBeanMap.put(mBean.getId(), mBean);
					selectMassageCountMap.put(mBean.getId(), count);
				}

				if (bean instanceof ProductItemBean) {
					ProductItemBean pBean = (ProductItemBean) bean;
					selectProductBeanMap.put(pBean.getId(), pBean);
					selectProductCountMap.put(pBean.getId(), count);
				}

				if (bean instanceof SurchargeItemBean) {
					selectSurBeanMap.put(bean.getId(), bean);
					selectSurCountMap.put(bean.getId(), count);
				}
			}

			// The tip is refreshed here so prior counts show before any row is touched, but only
			// when a prior map was passed.
			updateSelectCountTip();
		}
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// The field is keyed on massage_name, but fix rebuilds the whole row from the raw JSON for
		// whichever tab is current, reading currentType at bind time.
		adapter.addField(new FieldMap("massage_name", R.id.tv_name) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {

				if (currentType == 0) {

					final MassageItemBean massageBean = ItemParseUtil.parseMassageItemBean((JSONObject) jo);
					final ViewHolder holder = new ViewHolder(itemV);
					// init resets the row first because ListView reuses row views, and the bind
					// methods change minus and count visibility only for ids already in the count
					// map. Without the reset, a reused row could show another item's count.
					holder.init();

					bindMassageView(holder, massageBean);
					// The name is returned as the field's value for tv_name, matching the text the
					// bind just set.
					o = massageBean.getMassageName();
				} else if (currentType != 0) {
					final ProductItemBean productBean = ItemParseUtil.parseProductItemBean((JSONObject) jo);
					final ViewHolder holder = new ViewHolder(itemV);
					holder.init();

					bindProductView(holder, productBean);
					o = productBean.getProductName();
				}
				return o;
			}
		});
	}

	private void bindMassageView(final ViewHolder holder, final MassageItemBean bean) {
		ViewUtil.bindView(holder.ivPic, bean.getMassageImgUrl());
		holder.tvName.setText(bean.getMassageName());
		holder.tvPrice.setText(Utils.formatDouble2(bean.getMassagePrice()) + "元");
		holder.tvTime.setText(bean.getMassageTime() + "分钟");

		// Items missing from the map keep the reset state: count text "0", with minus and count
		// hidden.
		if (selectMassageCountMap.containsKey(bean.getId())) {
			int num = selectMassageCountMap.get(bean.getId());
			if (num == 0) {
				holder.ivMinus.setVisibility(View.GONE);
				holder.tvCount.setVisibility(View.GONE);
			} else if (num > 0) {
				holder.ivMinus.setVisibility(View.VISIBLE);
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvCount.setText(num + "");
			}
		}
		((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read back from the row's tvCount text, which is "0" after init or
				// the stored count; for example, a stored 2 becomes 3.
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				num++;

				// The select call may refuse because of the item limit. notifyDataSetChanged
				// rebinds rows from the maps, so the row shows the stored count, not the attempted
				// one.
				selectMassageItem(bean, num);
				updateSelectCountTip();
				adapter.notifyDataSetChanged();

				hideKeyboardIfOpened();
			}
		});

		holder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				// Counts stop at 0. A count of 0 is stored rather than removed, so the entry stays
				// and onExit returns it with 0.
				if (num > 0) {
					num--;
				}

				deSelectMassageItem(bean, num);
				updateSelectCountTip();
				adapter.notifyDataSetChanged();

				hideKeyboardIfOpened();
			}
		});
	}

	private void bindProductView(final ViewHolder holder, final ProductItemBean bean) {
		// Product rows reuse the service row layout: the "时长" label set by init is overwritten
		// with the brand label, and tvTime shows "company(net)".
		holder.tvTimeTip.setText("品牌：");
		ViewUtil.bindView(holder.ivPic, bean.getProductImgUrl());
		holder.tvName.setText(bean.getProductName());
		holder.tvPrice.setText(Utils.formatDouble2(bean.getProductPrice()) + "元");
		holder.tvTime.setText(String.format("%s(%s)", bean.getProductCompany(), bean.getProductNet()));


		if (selectProductCountMap.containsKey(bean.getId())) {
			int num = selectProductCountMap.get(bean.getId());
			if (num == 0) {
				holder.ivMinus.setVisibility(View.GONE);
				holder.tvCount.setVisibility(View.GONE);
			} else if (num > 0) {
				holder.ivMinus.setVisibility(View.VISIBLE);
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvCount.setText(num + "");
			}
		}
		((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same read-increment-store path as for services, but against the product maps.
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				num++;

				selectProductItem(bean, num);
				updateSelectCountTip();
				adapter.notifyDataSetChanged();

				hideKeyboardIfOpened();
			}
		});
		holder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				if (num > 0) {
					num--;
				}

				deSelectProductItem(bean, num);
				updateSelectCountTip();
				adapter.notifyDataSetChanged();

				hideKeyboardIfOpened();
			}
		});
	}

	/**
	 * Holds the row views found for one bind. init always hides ly_title, so every result shows as
	 * a plain item.
	 */
	class ViewHolder {
		View lyTitle;
		TextView tvTitle;
		View lyItem;

		ImageView ivPic;
		TextView tvName;
		TextView tvPrice;
		TextView tvTimeTip;
		TextView tvTime;
		ImageView ivMinus;
		ImageView ivAdd;
		TextView tvCount;
		View lyBottomLine;

		public ViewHolder(View v) {
			lyTitle = v.findViewById(R.id.ly_title);
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
			lyItem = v.findViewById(R.id.ly_item);
			ivPic = (ImageView) v.findViewById(R.id.iv_pic);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvPrice = (TextView) v.findViewById(R.id.tv_price);
			tvTimeTip = (TextView) v.findViewById(R.id.tv_time_tip);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
			ivMinus = (ImageView) v.findViewById(R.id.iv_minus);
			ivAdd = (ImageView) v.findViewById(R.id.iv_add);
			tvCount = (TextView) v.findViewById(R.id.tv_count);
			lyBottomLine = v.findViewById(R.id.ly_bottom_line);
		}


		public void init() {
			lyTitle.setVisibility(View.GONE);
			lyItem.setVisibility(View.VISIBLE);
			ivMinus.setVisibility(View.GONE);
			tvCount.setVisibility(View.GONE);
			tvCount.setText("0");
			tvTimeTip.setText("时长：");
			lyBottomLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// The empty-result notice shows only when a keyword is typed; a total of 0 for the blank
		// search leaves it hidden.
		int total = response.getTotal();
		String str = edSearch.getText().toString();
		if (total == 0 && !"".equals(str)) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				// Cancel returns no data, so changes made on this screen are dropped.
				setResult(RESULT_CANCEL);
				finish();
				break;

			case R.id.btn_ok:
				onExit();
				break;

			case R.id.btn_delete:
				// Clearing the text goes through the text watcher, which refreshes the list and
				// hides this button.
				edSearch.setText("");
				break;

			default:
				break;
		}
	}

	/**
	 * The limit applies only to adding a new item; an id already above 0 is simply updated.
	 * Otherwise, if 10 or more distinct services and products are already above 0, a toast shows
	 * and nothing is stored. For example, with 10 selected, + on an eleventh is refused, while +
	 * on one already at 2 stores 3.
	 */
	private void selectMassageItem(ItemBean item, int count) {
		int totalItemNum = getTotalSelectedItemNum();
		if (selectMassageCountMap.get(item.getId()) != null && selectMassageCountMap.get(item.getId()) > 0) {
			selectMassageCountMap.put(item.getId(), count);
			selelctMassageBeanMap.put(item.getId(), item);
		} else {
			if (totalItemNum >= 10) {
				toast(String.format("添加项目个数不能超过%d个", 10));
			} else {
				selectMassageCountMap.put(item.getId(), count);
				selelctMassageBeanMap.put(item.getId(), item);
			}
		}
	}

	/**
	 * No limit check here, and the stored count may be 0.
	 */
	private void deSelectMassageItem(ItemBean item, int count) {
		selectMassageCountMap.put(item.getId(), count);
		selelctMassageBeanMap.put(item.getId(), item);
	}

	private void selectProductItem(ItemBean item, int count) {
		int totalItemNum = getTotalSelectedItemNum();
		if (selectProductCountMap.get(item.getId()) != null && selectProductCountMap.get(item.getId()) > 0) {
			selectProductCountMap.put(item.getId(), count);
			selectProductBeanMap.put(item.getId(), item);
		} else {
			if (totalItemNum >= 10) {
				toast(String.format("添加项目个数不能超过%d个", 10));
			} else {
				selectProductCountMap.put(item.getId(), count);
				selectProductBeanMap.put(item.getId(), item);
			}
		}
	}

	private void deSelectProductItem(ItemBean item, int count) {
		selectProductCountMap.put(item.getId(), count);
		selectProductBeanMap.put(item.getId(), item);
	}

	/**
	 * Counts distinct ids with a positive count, not quantities, and ignores surcharges; for
	 * example, id 3 with a count of 4 adds only 1.
	 */
	private int getTotalSelectedItemNum() {
		int total = 0;

		Iterator<Map.Entry<Integer, Integer>> it = selectMassageCountMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Integer> entry = it.next();
			int id = entry.getKey();
			int count = entry.getValue();
			if (count > 0) {
				total++;
			}
		}

		Iterator<Map.Entry<Integer, Integer>> pIt = selectProductCountMap.entrySet().iterator();
		while (pIt.hasNext()) {
			Map.Entry<Integer, Integer> entry = pIt.next();
			int id = entry.getKey();
			int count = entry.getValue();
			if (count > 0) {
				total++;
			}
		}

		return total;
	}

	/**
	 * Sums quantities rather than distinct ids. For example, services {1:2, 5:1}, products {3:4}
	 * and surSum 2 pass 3, 4 and 2 into the item_select_tip_sur string, which is rendered as HTML.
	 */
	private void updateSelectCountTip() {
		int mSum = 0;
		int pSum = 0;

		Iterator<Map.Entry<Integer, Integer>> mIt = selectMassageCountMap.entrySet().iterator();
		while (mIt.hasNext()) {
			Map.Entry<Integer, Integer> entry = mIt.next();
			mSum += entry.getValue();
		}

		Iterator<Map.Entry<Integer, Integer>> pIt = selectProductCountMap.entrySet().iterator();
		while (pIt.hasNext()) {
			Map.Entry<Integer, Integer> entry = pIt.next();
			pSum += entry.getValue();
		}

		String str = String.format(getResources().getString(R.string.item_select_tip_sur), mSum, pSum, surSum);
		tvCountTip.setText(Html.fromHtml(str));
	}


	/**
	 * Merges all three groups into one map, including entries with count 0. If every map is empty,
	 * no result is set, so the caller gets the activity's default RESULT_CANCELED with no data.
	 */
	private void onExit() {
		HashMap<ItemBean, Integer> resultMap = new HashMap<>();

		Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
		while (mIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = mIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			// The lookup always finds a value because the bean and count maps are written in
			// pairs.
			int count = selectMassageCountMap.get(key);
			resultMap.put(bean, count);
		}
		Iterator<Map.Entry<Integer, ItemBean>> pIt = selectProductBeanMap.entrySet().iterator();
		while (pIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = pIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			int count = selectProductCountMap.get(key);
			resultMap.put(bean, count);
		}
		Iterator<Map.Entry<Integer, ItemBean>> sIt = selectSurBeanMap.entrySet().iterator();
		while (sIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = sIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			int count = selectSurCountMap.get(key);
			resultMap.put(bean, count);
		}

		if (resultMap.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra(RESULT, resultMap);
			setResult(RESULT_SUCCESS, intent);
		}

		finish();
	}

	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		/**
		 * Title index 0 is services and 1 is products, matching the values of currentType.
		 */
		private String[] titles = {"项目", "产品"};

		public MyCallBack() {

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public int getIconResId(int i) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// currentType is updated before the refresh because fix reads it when the new rows are
			// bound.
			currentType = item;

			if (item == 0) {
				adapter.clear();
				adapter.seturl(ConstUrl.get("/massage/search", 6));
				adapter.addparam("shop_id", shopId);
				adapter.setmResource(R.layout.usr_staff_item_select_2_item);
				adapter.refresh();
			} else if (item != 0) {
				adapter.clear();
				adapter.seturl(ConstUrl.get("/product/search", 6));
				adapter.addparam("shop_id", shopId);
				adapter.setmResource(R.layout.usr_staff_item_select_2_item);
				adapter.refresh();
			}

			setSearchHint();
		}

		@Override
		public boolean onCurrentItemBefore(int itemIndex) {
			// Every tab change is allowed.
			return true;
		}

	}


	/**
	 * The hint follows currentType. It is set on init, on tab change and when the search text is
	 * cleared.
	 */
	private void setSearchHint() {
		if (currentType == 0) {
			edSearch.setHint("搜索项目");
		} else {
			edSearch.setHint("搜索产品");
		}
	}


	/**
	 * Hides the soft keyboard if the input method is currently active.
	 */
	private void hideKeyboardIfOpened() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// Uses the focused view's window token. HIDE_NOT_ALWAYS leaves up a keyboard that was
			// shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * 打开 员工项目 产品 选择界面
	 *
	 * @param context
	 * @param shopId
	 * @param itemCountMap
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity context, int shopId, HashMap<ItemBean, Integer> itemCountMap, int currentType, int requestCode, int sSum) {
		// These extra keys must match the ones read in onCreate; sSum becomes SUR_CHARGE_COUNT,
		// which only feeds the tip.
		Intent intent = new Intent(context, StaffItemSelectSearch.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("CURRENT_TYPE", currentType);
		intent.putExtra("ITEM_COUNT_MAP", itemCountMap);
		intent.putExtra("SUR_CHARGE_COUNT", sSum);

		context.startActivityForResult(intent, requestCode);
	}


}
