/*
 * Lets staff search a count card's massage items and choose how many of each to use. The caller
 * passes a Card in the intent; onCreate reads it, and init adds the card's already-selected
 * entries to selectedList and binds an adapter that starts with no beans. Each text change runs
 * searchItem, which filters and reorders matches through handleItemData and hands them to the
 * adapter. The inner adapter's add and minus buttons write counts into the card through
 * CardParseUtil and keep selectedList in step, at most 10 distinct items. OK returns the changed
 * card under RESULT with RESULT_CODE_SUCCESS, and cancel finishes without setting a result.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.MassageAdapter;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.utils.CardParseUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 计次卡搜索项目页面
 */
public class StaffItemSelCountCardSearch extends BaseActivity implements View.OnClickListener {

	/**
	 * The caller should check for this code in onActivityResult, then read the card from the extra
	 * named by RESULT.
	 */
	public static final int RESULT_CODE_SUCCESS = 18;
	public static final String RESULT = "result_card";

	private int shopId;
	private int customId;
	private Card card;
	/**
	 * Distinct beans whose selected count is above zero, used only to enforce the 10-item cap;
	 * picks made before this screen opened are counted too.
	 */
	private List<Card.ItemBean> selectedList = new ArrayList<Card.ItemBean>();// 存放已选项目

	@InjectView(id = R.id.ed_search) EditText edSearch;
	@InjectView(id = R.id.tv_empty) TextView tvEmpty;
	@InjectView(id = R.id.lv_item) XListView lvItem;
	@InjectView(id = R.id.tv_count_tip) TextView tvCountTip;

	private CountCardAdapter countCardAdapter;

	/**
	 * Both launchers write the extras "SHOP_ID", "CUSTOM_ID" and "CARD", which onCreate reads
	 * back, so the keys must match in both places.
	 */
	public static void startActivity(Context context, int shopId, int customId, Card card) {
		Intent intent = new Intent(context, StaffItemSelCountCardSearch.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("CUSTOM_ID", customId);
		intent.putExtra("CARD", card);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity context, int shopId, int customId, Card card, int requestCode) {
		Intent intent = new Intent(context, StaffItemSelCountCardSearch.class);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("CUSTOM_ID", customId);
		intent.putExtra("CARD", card);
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
		setContentView(R.layout.usr_staff_item_select_countcard_search);

		// Missing int extras default to 0, and card is null if the "CARD" extra was not passed.
		shopId = getIntent().getIntExtra("SHOP_ID", 0);
		customId = getIntent().getIntExtra("CUSTOM_ID", 0);
		card = (Card) getIntent().getSerializableExtra("CARD");

		init();
		addListener();
	}

	private void init() {
		// Seeds selectedList from both the massage and product selections already stored on the
		// card, so earlier picks count against the cap.
		List<Card.ItemBean> tmpList = CardParseUtil.getSelectedMassageList(card);
		if (tmpList != null) {
			selectedList.addAll(tmpList);
		}
		tmpList = CardParseUtil.getSelectedProductList(card);
		if (tmpList != null) {
			selectedList.addAll(tmpList);
		}
		// The bean list starts as null, so the list stays empty until the user types.
		countCardAdapter = new CountCardAdapter(this, card, null);
		lvItem.setAdapter(countCardAdapter);
		tvEmpty.setVisibility(View.GONE);

		// Paging and pull-to-refresh are turned off because each search result is shown as one
		// whole list.
		lvItem.setPullLoadEnable(false, "");
		lvItem.setPullRefreshEnable(false);
		lvItem.getFooterView().setVisibility(View.GONE);
	}

	private void addListener() {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// Clearing the field empties the list instead of showing every item.
				if ("".equals(str)) {
					tvEmpty.setVisibility(View.GONE);
					lvItem.setVisibility(View.VISIBLE);
					countCardAdapter.setBeanList(null);
					countCardAdapter.notifyDataSetChanged();
				} else {
					searchItem(str);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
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

	/**
	 * Only the card's massage items are searched here. A null list from handleItemData (no
	 * matches, or no card) shows the empty view, but an empty list is shown as an empty list.
	 */
	private void searchItem(String key) {
		List<Card.ItemBean> searchList;
		searchList = CardParseUtil.searchCardMassage(card, key);
		searchList = handleItemData(card, searchList);
		String str = edSearch.getText().toString();
		if (searchList == null && !str.equals("")) {
			tvEmpty.setVisibility(View.VISIBLE);
			lvItem.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
			lvItem.setVisibility(View.VISIBLE);
			countCardAdapter.setBeanList(searchList);
			countCardAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns matches with count items (ifPreferential 0) first and preferential items (1) after
	 * them, leaving out finished items; beans with any other ifPreferential value are dropped.
	 * Example: [P1(1), C1(0), C2(0, finished)] becomes [C1, P1].
	 */
	private List<Card.ItemBean> handleItemData(Card card, List<Card.ItemBean> beanList) {
		List<Card.ItemBean> resultList = null;
		if (beanList != null && card != null) {
			resultList = new ArrayList<Card.ItemBean>();
			// 计次项目
			for (Card.ItemBean bean : beanList) {
				if (bean.ifPreferential == 0) {
					if (!CardParseUtil.isCountCardItemComplete(card, bean)) {
						resultList.add(bean);
					}
				}
			}
			// 优惠项目
			for (Card.ItemBean bean : beanList) {
				if (bean.ifPreferential == 1) {
					if (!CardParseUtil.isCountCardItemComplete(card, bean)) {
						resultList.add(bean);
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * Adds the selected massage and product counts from the card, formats the sum into the string
	 * resource and renders it as HTML.
	 */
	private void updateSelectCountTip() {
		int mSum = CardParseUtil.getTotalSelectedMassageCount(card);
		mSum += CardParseUtil.getTotalSelectedProductCount(card);
		String str = String.format(getResources().getString(R.string.item_select_tip_count_card), mSum);
		tvCountTip.setText(Html.fromHtml(str));
	}

	/**
	 * Selections were written into card in place, so returning it hands every change back to the
	 * caller.
	 */
	private void onExit() {
		Intent intent = new Intent();
		intent.putExtra(RESULT, card);
		setResult(RESULT_CODE_SUCCESS, intent);
		finish();
	}

	private class CountCardAdapter extends MassageAdapter {

		public CountCardAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
			super(context, card, beanList);
		}

		@Override
		protected void showItem(ViewHolder holder, Card.ItemBean bean) {
			// A NotDonateClassInfoBean is drawn as a class header row with the item row hidden. An
			// availableCount of -1 shows as unlimited; otherwise, for example, name "A" with 3
			// items and 5 uses reads "A(3个项目，共5次)".
			if (bean instanceof StaffItemSelSaveCard2.NotDonateClassInfoBean) {
				StaffItemSelSaveCard2.NotDonateClassInfoBean classInfoBean = (StaffItemSelSaveCard2.NotDonateClassInfoBean) bean;
				holder.lyTop.setVisibility(View.VISIBLE);
				holder.lyTopClassInfo.setVisibility(View.VISIBLE);
				holder.tvClassInfo.setVisibility(View.VISIBLE);
				holder.lyItem.setVisibility(View.GONE);
				holder.viewBottomLine.setVisibility(View.GONE);
				String str;
				if (classInfoBean.availableCount == -1) {
					str = String.format("%s(%d个项目,无限次)", classInfoBean.name, classInfoBean.totalNum);
				} else {
					str = String.format("%s(%d个项目，共%d次)", classInfoBean.name, classInfoBean.totalNum, classInfoBean
							.availableCount);
				}
				holder.tvClassInfo.setText(str);
			} else {
				super.showItem(holder, bean);
				if (bean.ifPreferential == 0) { // 计次项目
					holder.tvRemainTip.setVisibility(View.VISIBLE);
					holder.tvRemainNum.setVisibility(View.VISIBLE);
					// An itemNum of -1 (after the int cast) shows "无限次"; any other value shows the
					// remaining count worked out from the card.
					if ((int) bean.itemNum == -1) {
						holder.tvRemainNum.setText("无限次");
					} else {
						holder.tvRemainNum.setText(CardParseUtil.getCountCardItemRemainNum(card, bean) + "");
					}
				} else { // 优惠项目
					holder.tvRemainTip.setVisibility(View.VISIBLE);
					holder.tvRemainNum.setVisibility(View.VISIBLE);
					if ((int) bean.itemNum == -1) {
						holder.tvRemainNum.setText("无限次");
					} else {
						holder.tvRemainNum.setText(CardParseUtil.getCountCardItemRemainNum(card, bean) + "");
					}
				}
				holder.tvPrice.setTextColor(context.getResources().getColor(R.color.c_text_gray));
			}
		}

		@Override
		public boolean isComplete(Card.ItemBean bean) {
			// An item counts as finished when itemNum is 0 or its date has passed relative to
			// card.nowTime.
			return bean.itemNum == 0 || isOutOfDate(card.nowTime, bean.itemData);
		}

		@Override
		protected void addSelectListener(final ViewHolder holder, final Card.ItemBean bean) {
			holder.ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current count is read back from the on-screen text, so that TextView is
					// where the count is held.
					int num = Integer.parseInt(holder.tvCount.getText().toString());
					num++;
					// The cap only blocks adding a new distinct bean once 10 are selected; a bean
					// already in the list can still go up.
					if (!selectedList.contains(bean) && selectedList.size() >= 10) {
						BaseActivity.toast(String.format("选择的项目最多不能超过%d个", 10));
					} else {
						int code = selectItemBean(holder, bean, num);
						// A code of 0 means the card accepted the new count, and only then is the
						// bean recorded; a code of -1 has already shown the insufficient-uses
						// toast.
						if (code == 0) {
							if (!selectedList.contains(bean)) {
								selectedList.add(bean);
							}
						}
						// The tip and rows are refreshed even when the selection failed.
						updateSelectCountTip();
						notifyDataSetChanged();
					}
				}
			});
			holder.ivMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(holder.tvCount.getText().toString());
					// The count never goes below 0.
					if (num > 0) {
						num--;
					}
					deSelectItemBean(holder, bean, num);
					updateSelectCountTip();
					// The bean leaves selectedList only when its count reaches 0.
					if (num == 0) {
						selectedList.remove(bean);
					}
					notifyDataSetChanged();
				}
			});
		}

		@Override
		protected int selectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
			int errCode = CardParseUtil.selectCountCardMassageItem(card, bean, count);
			if (errCode == -1) {
				BaseActivity.toast("项目次数不足");
			}
			return errCode;
		}

		@Override
		protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
			// Deselecting calls the same card method with the lower count, so the count is set to
			// a value, not reduced by one, and no toast is shown.
			return CardParseUtil.selectCountCardMassageItem(card, bean, count);
		}

	}
}
