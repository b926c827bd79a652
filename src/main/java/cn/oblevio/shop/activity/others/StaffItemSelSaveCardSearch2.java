/*
 * Lets staff search a save card's massage items and products, one tab for each, and choose counts.
 * MyCallBack, attached to the tab indicator, sets currentType and swaps which adapter the list
 * shows. Text changes search the current tab's data, filter it with handleItemData and give it to
 * that tab's adapter. The adapters report back through AddAndMinusButtonListener and
 * NeedUpdateListener, which update selectedList (capped at 10) and the tip. OK returns the changed
 * card under RESULT with RESULT_CODE_SUCCESS.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.MyMassageAdapter;
import cn.oblevio.shop.adapter.ProductAdapter;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.interfaces.common.AddAndMinusButtonListener;
import cn.oblevio.shop.interfaces.common.NeedUpdateListener;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 充值卡搜索项目页面
 */
public class StaffItemSelSaveCardSearch2 extends BaseActivity implements View.OnClickListener, NeedUpdateListener,
		AddAndMinusButtonListener {

	public static final int RESULT_CODE_SUCCESS = 17;

	public static final String RESULT = "result_card";

	private int shopId;
	private int customId;
	private Card card;
	/**
	 * 0 means the item tab and 1 the product tab; only onCurrentItem changes it.
	 */
	private int currentType = 0;
	private List<Card.ItemBean> selectedList = new ArrayList<Card.ItemBean>();// 存放已选项目
	/**
	 * Passed in by the caller and shown as the third number in the tip; this screen never changes
	 * it.
	 */
	private int sSum;
	/**
	 * Which tab opens first; the extra key "currtentItem" must be spelled the same in the launcher
	 * and in onCreate.
	 */
	private int currentItem;

	@InjectView(id = R.id.ed_search) EditText edSearch;
	@InjectView(id = R.id.tv_empty) TextView tvEmpty;
	@InjectView(id = R.id.lv_item) XListView lvItem;
	@InjectView(id = R.id.tv_count_tip) TextView tvCountTip;
	@InjectView(id = R.id.tab_indicator) MyTabPageIndicator tabIndicator;

	private MyMassageAdapter massageAdapter;
	private ProductAdapter productAdapter;
	/**
	 * Set only in onCurrentItem, so a tab must have been selected before any text change or search
	 * calls notifyDataSetChanged on it.
	 */
	private BaseAdapter currentAdapter;

	public static void startActivity(Context context, int shopId, int customId, Card card) {
		Intent intent = new Intent(context, StaffItemSelSaveCardSearch2.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("CUSTOM_ID", customId);
		intent.putExtra("CARD", card);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity context, int shopId, int customId, Card card, int requestCode, int sSum, int currentItem) {
		Intent intent = new Intent(context, StaffItemSelSaveCardSearch2.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("CUSTOM_ID", customId);
		intent.putExtra("CARD", card);
		intent.putExtra("sSum", sSum);
		intent.putExtra("currtentItem", currentItem);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.usr_staff_item_select_search_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_item_select_savecard_search);

		shopId = getIntent().getIntExtra("SHOP_ID", 0);
		currentItem = getIntent().getIntExtra("currtentItem", 0);
		customId = getIntent().getIntExtra("CUSTOM_ID", 0);
		sSum = getIntent().getIntExtra("sSum", 0);
		card = (Card) getIntent().getSerializableExtra("CARD");

		init();
		addListener();
	}

	private void init() {
		List<Card.ItemBean> tmpList = CardParseUtil.getSelectedMassageList(card);
		if (tmpList != null) {
			selectedList.addAll(tmpList);
		}
		tmpList = CardParseUtil.getSelectedProductList(card);
		if (tmpList != null) {
			selectedList.addAll(tmpList);
		}
		// Both adapters are built up front with null lists, and they keep their contents when the
		// user switches tabs.
		massageAdapter = new MyMassageAdapter(this, card, null);
		productAdapter = new ProductAdapter(this, card, null);
		tvEmpty.setVisibility(View.GONE);

		lvItem.setPullLoadEnable(false, "");
		lvItem.setPullRefreshEnable(false);
		lvItem.getFooterView().setVisibility(View.GONE);

		MyCallBack myCallBack = new MyCallBack();

		tabIndicator.setWeightEnable(true);
		tabIndicator.setListViewCallBack(myCallBack);
		// Any value other than 1 opens the item tab.
		tabIndicator.setCurrentItem((currentItem==1)?1:0);
		setSearchHint();
	}

	private void addListener() {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if ("".equals(str)) {
					tvEmpty.setVisibility(View.GONE);
					lvItem.setVisibility(View.VISIBLE);
					// Unlike a search, clearing the text keeps the adapter's last results and only
					// redraws them.
					currentAdapter.notifyDataSetChanged();
				} else {
					searchItem(str, currentType);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		massageAdapter.setUpdateListener(this);
		productAdapter.setUpdateListener(this);
		massageAdapter.setButtonListener(this);
		productAdapter.setButtonListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.btn_ok:
				onExit();
				break;
			case R.id.btn_delete:
				edSearch.setText("");
				break;
		}
	}

	@Override
	public void onAddButtonClick(int code, Card.ItemBean bean) {
		// The adapter passes the result code of its select call; 0 means the card accepted it.
		// Once 10 distinct beans are selected, new beans are refused.
		if (!selectedList.contains(bean) && selectedList.size() >= 10) {
			toast(String.format("选择的项目最多不能超过%d个", 10));
		} else {
			if (code == 0) {
				if (!selectedList.contains(bean)) {
					selectedList.add(bean);
				}
			}
		}
	}

	@Override
	public void onMinusButtonClick(Card.ItemBean bean) {
		// Removes the bean whenever the adapter reports a minus press; the adapter decides when to
		// call this.
		selectedList.remove(bean);
	}

	@Override
	public void onUpdate() {
		// Called after an adapter changes a count, so the tip is recounted from the card and the
		// keyboard gets out of the way.
		updateSelectCountTip();
		hideKeyboardIfOpened();
	}

	private void searchItem(String key, int type) {
		List<Card.ItemBean> searchList;
		if (type == 0) {
			searchList = CardParseUtil.searchCardMassage(card, key);
		} else {
			searchList = CardParseUtil.searchCardProduct(card, key);
		}
		searchList = handleItemData(card, searchList);
		// A null result (no matches or no card) shows the empty view and resets the hint for the
		// current tab.
		if (searchList == null && !edSearch.getText().toString().equals("")) {
			tvEmpty.setVisibility(View.VISIBLE);
			lvItem.setVisibility(View.GONE);
			setSearchHint();
		} else {
			tvEmpty.setVisibility(View.GONE);
			lvItem.setVisibility(View.VISIBLE);
			// Type 1 fills the product adapter and any other type fills the massage adapter;
			// currentAdapter is the one on screen for the same type.
			if (type == 1) {
				productAdapter.setBeanList(searchList);
			} else {
				massageAdapter.setBeanList(searchList);
			}
			currentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same ordering as on the count-card screen (count items first, then preferential ones), but
	 * finished items are judged with the save-card rule.
	 */
	private List<Card.ItemBean> handleItemData(Card card, List<Card.ItemBean> beanList) {
		List<Card.ItemBean> resultList = null;
		if (beanList != null && card != null) {
			resultList = new ArrayList<Card.ItemBean>();
			// 计次项目
			for (Card.ItemBean bean : beanList) {
				if (bean.ifPreferential == 0) {
					if (!CardParseUtil.isSaveCardItemComplete(card, bean)) {
						resultList.add(bean);
					}
				}
			}
			// 优惠项目
			for (Card.ItemBean bean : beanList) {
				if (bean.ifPreferential == 1) {
					if (!CardParseUtil.isSaveCardItemComplete(card, bean)) {
						resultList.add(bean);
					}
				}
			}
		}
		return resultList;
	}

	private void updateSelectCountTip() {
		int mSum = CardParseUtil.getTotalSelectedMassageCount(card);
		int pSum = CardParseUtil.getTotalSelectedProductCount(card);
		// The string resource gets the massage count, the product count and sSum, in that order.
		String str = String.format(getResources().getString(R.string.item_select_tip_sur), mSum, pSum, sSum);
		tvCountTip.setText(Html.fromHtml(str));
	}

	private void onExit() {
		Intent intent = new Intent();
		intent.putExtra(RESULT, card);
		setResult(RESULT_CODE_SUCCESS, intent);
		finish();
	}

	private void hideKeyboardIfOpened() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen == true) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setSearchHint() {
		if (currentType == 0) {
			edSearch.setHint("搜索项目");
		} else {
			edSearch.setHint("搜索产品");
		}
	}

	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		/**
		 * Tab index 0 and 1 map to these titles and to the currentType values used by searchItem.
		 */
		private String[] titles = { "项目", "产品" };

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
		public void onCurrentItem(int i) {
			currentType = i;
			// Index 0 shows the massage adapter and 1 the product adapter; any other index changes
			// currentType but keeps the adapter already shown.
			if (i == 0) {
				lvItem.setAdapter(massageAdapter);
				currentAdapter = massageAdapter;
			} else if (i == 1) {
				lvItem.setAdapter(productAdapter);
				currentAdapter = productAdapter;
			}
			currentAdapter.notifyDataSetChanged();
			setSearchHint();
		}

		@Override
		public boolean onCurrentItemBefore(int i) {
			// Every tab change is allowed.
			return true;
		}
	}
}
