/*
 * Shows a card's items as list rows of four kinds, all built from one layout: a donated-items
 * summary header, an item-category header, a blank row with a bottom banner, and a plain item row
 * with add and minus controls. getView reuses the row view and its ViewHolder, and ViewHolder.init
 * resets every view before showItem shows only what that kind of row needs. Selected counts live
 * in the Card, which CardParseUtil reads and writes. A click writes the new count to the card, and
 * notifyDataSetChanged then redraws the rows from that state. The protected hooks let subclasses
 * change how selection and clicks are handled.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard2;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Date;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class MassageAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * May be null, in which case getCount reports 0. showItem picks each row's look from the
	 * runtime subclass of its bean. setBeanList only swaps the reference, so callers refresh the
	 * list themselves.
	 */
	protected List<Card.ItemBean> beanList;
	/**
	 * Shared state: its nowTime is the reference time for every expiry check, and CardParseUtil
	 * keeps the selected counts in it, so the count a row shows comes from here and not from the
	 * row's view.
	 */
	protected Card card;

	public MassageAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
		this.context = context;
		this.beanList = beanList;
		this.card = card;
	}

	@Override
	public int getCount() {
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_savecard_litem, null);
			holder = new ViewHolder(convertView);
			// init runs for new and recycled views alike because showItem sets only the views its
			// row kind uses; without the reset a recycled view would keep another row's
			// visibility, colours, mask and click listeners.
			holder.init();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.init();
		}

		final Card.ItemBean bean = beanList.get(position);
		showItem(holder, bean);
		return convertView;
	}

	protected void showItem(final ViewHolder holder, final Card.ItemBean bean) {
		// Summary row: the item body is hidden and only the top block with the donated totals is
		// shown.
		if (bean instanceof StaffItemSelSaveCard2.DonateInfoBean) {
			StaffItemSelSaveCard2.DonateInfoBean tmpBean = (StaffItemSelSaveCard2.DonateInfoBean) bean;

			holder.viewBottomLine.setVisibility(View.GONE);

			holder.lyItem.setVisibility(View.GONE);

			holder.lyTopClassInfo.setVisibility(View.GONE);// 项目分类名称

			holder.lyTopDonateItem.setVisibility(View.VISIBLE);

			holder.lyTop.setVisibility(View.VISIBLE);

			String str = null;// 剩余项目的信息
			// An availableNum of -1 means unlimited, so the format without an available count is
			// used; otherwise both totalItemNum and availableNum fill donate_item_total_num.
			if (tmpBean.availableNum == -1) {
				str = String.format(context.getResources().getString(R.string.donate_item_total_num_3), tmpBean.totalItemNum);

			} else {
				str = String.format(context.getResources().getString(R.string.donate_item_total_num), tmpBean.totalItemNum, tmpBean.availableNum);

			}
			// The formatted resource text is parsed as HTML, so any markup it holds is rendered
			// instead of shown literally.
			holder.tvDonateInfo.setText(Html.fromHtml(str));
		} else if (bean instanceof StaffItemSelSaveCard2.DonateClassInfoBean) {// 项目父分类显示

			StaffItemSelSaveCard2.DonateClassInfoBean classInfoBean = (StaffItemSelSaveCard2.DonateClassInfoBean) bean;
			String str;
			if (classInfoBean.availableCount == -1) {
				// An availableCount of -1 is shown as unlimited; e.g. name A, totalNum 4,
				// availableCount 6 gives "A (4个项目，6次)".
				str = String.format("%s (%d个项目，无限次)", classInfoBean.name, classInfoBean.totalNum);
			} else {
				str = String.format("%s (%d个项目，%d次)", classInfoBean.name, classInfoBean.totalNum, classInfoBean.availableCount);
			}
			holder.tvClassInfo.setText(str);

			holder.lyTop.setVisibility(View.VISIBLE);
			holder.lyTopClassInfo.setVisibility(View.VISIBLE);

			holder.tvClassInfo.setVisibility(View.VISIBLE);

			holder.lyItem.setVisibility(View.GONE);
			holder.viewBottomLine.setVisibility(View.GONE);
		} else if (bean instanceof StaffItemSelSaveCard2.BlankBean) {
			// Blank row: everything is hidden except the bottom banner.
			holder.lyTop.setVisibility(View.GONE);
			holder.lyItem.setVisibility(View.GONE);
			holder.viewBottomLine.setVisibility(View.GONE);

			holder.lyBottomBanner.setVisibility(View.VISIBLE);
		} else {

			ViewUtil.bindView(holder.ivImage, bean.itemUrl);
			holder.tvName.setText(bean.itemName);
			holder.tvPrice.setText(Utils.formatDouble2(bean.itemPrice) + "元");
			holder.tvTimeLimit.setText(bean.massageTime + "分钟");

			// 是否被选中
			if (isItemSelected(holder, bean)) {
				// When the item is not selected, tvCount keeps the "0" set by init, which the add
				// handler parses so that the first tap asks for 1.
				int count = getSelectedItemCount(holder, bean);
				holder.ivMinus.setVisibility(View.VISIBLE);
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvCount.setText(count + "");
			} else {
				holder.ivMinus.setVisibility(View.GONE);
				holder.tvCount.setVisibility(View.GONE);
			}
			((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture

			// 优惠内容需要显示剩余次数(这里的itemNum就是剩余可用次数)
			if (bean.ifPreferential == 1) {// itemNum只对优惠内容有意义
				// The remaining count appears only for ItemTree beans. -1 means unlimited;
				// otherwise the number is worked out from the card.
				if (bean instanceof Card.ItemTree) {
					holder.tvRemainNum.setVisibility(View.VISIBLE);
					holder.tvRemainTip.setVisibility(View.VISIBLE);
					if ((int) (bean.itemNum) == -1) {
						holder.tvRemainNum.setText("无限次");
					} else {
						holder.tvRemainNum.setText(CardParseUtil.getDonateItemRemainNum(card, bean) + "");
					}
				}
				holder.ivDonateTip.setVisibility(View.VISIBLE);

				holder.tvPrice.setTextColor(context.getResources().getColor(R.color.c_text_gray));
				// A preferential item with no uses left or past its date is greyed and gets no
				// listeners, so its controls stay inert after init cleared them.
				if (bean.itemNum == 0 || isOutOfDate(card.nowTime, bean.itemData)) {
					showCompleteCard(holder, bean);
				} else {
					addSelectListener(holder, bean);
				}
			} else { // 非优惠内容
				// For non-preferential items only the expiry date decides whether the row is still
				// selectable.
				holder.viewBottomLine.setVisibility(View.VISIBLE);
				if (isComplete(bean)) {
					showCompleteCard(holder, bean);
				} else {
					addSelectListener(holder, bean);
				}
			}
		}

	}

	public boolean isComplete(Card.ItemBean bean) {

		// True only when the item's date has passed card.nowTime.
		return isOutOfDate(card.nowTime, bean.itemData);// 时间过期
	}

	private void showCompleteCard(ViewHolder holder, Card.ItemBean bean) {

		// Greys the text and donate tip and shows the half-transparent mask. No listeners are set
		// here, which is what keeps the row unclickable.
		holder.ivDonateTip.setBackgroundResource(R.drawable.icon_donate_gray);
		int color = context.getResources().getColor(R.color.c_text_gray);
		holder.tvName.setTextColor(color);
		holder.tvPrice.setTextColor(color);
		holder.tvRemainNum.setTextColor(color);

		holder.viewMask.setVisibility(View.VISIBLE);
		holder.viewMask.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
	}

	/**
	 * 传入时间对比，当前的时间是否过期
	 */
	protected boolean isOutOfDate(String serverTimeStr, String time) {
		// Returns true only when the item date is strictly before the server time. A time of "-1",
		// or null on either side, means no limit and gives false.
		boolean flag = false;
		// 没有时间限制"-1"
		if (!"-1".equals(time) && serverTimeStr != null && time != null) {
			Date beanDate = TimeUtils.getDateFromTimeStr(time);
			Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
			// before is strict, so an item dated exactly at the server time still counts as valid.
			if (beanDate.before(serverTime)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 当前item可以被加或减的情况
	 */
	protected void addSelectListener(final ViewHolder holder, final Card.ItemBean bean) {
		// Each tap reads the count back from tvCount and asks the card to hold one more; e.g. "2"
		// requests 3. The redraw then shows whatever count the card holds.
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				num++;
				selectItemBean(holder, bean, num);
				notifyDataSetChanged();
			}
		});

		holder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				// The count never drops below 0; at 0 the call still goes through with 0.
				if (num > 0) {
					num--;
				}
				// Deselection uses the same card call as selection, passing the lowered count as
				// the new total.
				deSelectItemBean(holder, bean, num);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 判断item是否被选中
	 */
	protected boolean isItemSelected(ViewHolder holder, Card.ItemBean bean) {
		return CardParseUtil.isMassageItemSelected(card, bean);
	}

	/**
	 * 获得选中的个数
	 */
	protected int getSelectedItemCount(ViewHolder holder, Card.ItemBean bean) {
		return CardParseUtil.getMassageSelectedCount(card, bean);
	}

	/**
	 * 选中操作
	 */
	protected int selectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {

		// -1 from the card utility means the donated allowance is used up. The code is returned so
		// that subclasses can react to it.
		int errCode = CardParseUtil.selectSaveCardMassageItem(card, bean, count);
		if (errCode == -1) {
			BaseActivity.toast("赠送项目次数不足");
		}
		return errCode;
	}

	/**
	 * 取消选中操作
	 */
	protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
		return CardParseUtil.selectSaveCardMassageItem(card, bean, count);
	}

	public List<Card.ItemBean> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Card.ItemBean> beanList) {
		this.beanList = beanList;
	}

	/**
	 * Inner class so that init can reach the adapter's context for colours. One instance is
	 * created per inflated view and kept in its tag.
	 */
	public class ViewHolder {
		public View lyTop;
		public View lyTopDonateItem;
		public TextView tvDonateInfo;

		public View lyTopClassInfo;
		public TextView tvClassInfo;

		public View lyItem;
		public ImageView ivImage;
		public TextView tvName;
		public TextView ivDonateTip;
		public TextView tvPrice;
		public View lyTimeLimit;
		public TextView tvTimeLimit;
		public TextView tvRemainTip;
		public TextView tvRemainNum;
		public TextView tvAllowanceTip;
		public View viewMask;
		public View viewBottomLine;
		public View lyBottomBanner;

		public ImageView ivMinus;
		public TextView tvCount;
		public ImageView ivAdd;

		public ViewHolder(View convertView) {
			// Looked up once per inflated view, so recycled rows skip findViewById.
			lyTop = convertView.findViewById(R.id.ly_top);
			lyTopDonateItem = convertView.findViewById(R.id.ly_top_donate_item);
			tvDonateInfo = (TextView) convertView.findViewById(R.id.tv_donate_info);

			lyTopClassInfo = convertView.findViewById(R.id.ly_top_class_info);
			tvClassInfo = (TextView) convertView.findViewById(R.id.tv_class_info);

			lyItem = convertView.findViewById(R.id.ly_item);
			ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			ivDonateTip = (TextView) convertView.findViewById(R.id.iv_donate_tip);
			tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			lyTimeLimit = convertView.findViewById(R.id.ly_time_limit_tip);
			tvTimeLimit = (TextView) convertView.findViewById(R.id.tv_time_limit);
			tvRemainTip = (TextView) convertView.findViewById(R.id.tv_remain_tip);
			tvRemainNum = (TextView) convertView.findViewById(R.id.tv_remain_num);
			tvAllowanceTip = (TextView) convertView.findViewById(R.id.tv_allowance_tip);
			viewMask = convertView.findViewById(R.id.view_mask);
			viewBottomLine = convertView.findViewById(R.id.view_bottom_line);
			lyBottomBanner = convertView.findViewById(R.id.ly_bottom_banner);
			ivMinus = (ImageView) convertView.findViewById(R.id.iv_minus);
			tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
		}

		public void init() {

			// Restores the look of a plain item row: headers and banner hidden, body and bottom
			// line shown, normal colours, no mask.
			lyTop.setVisibility(View.GONE);
			lyTopDonateItem.setVisibility(View.GONE);

			lyTopClassInfo.setVisibility(View.GONE);
			lyTopClassInfo.setBackgroundColor(context.getResources().getColor(R.color.background));
			tvClassInfo.setText("");

			lyItem.setVisibility(View.VISIBLE);
			ivDonateTip.setVisibility(View.GONE);
			ivDonateTip.setBackgroundResource(R.drawable.staffcs);

			tvRemainTip.setVisibility(View.GONE);
			tvRemainNum.setVisibility(View.GONE);

			tvName.setTextColor(context.getResources().getColor(R.color.tclrNormal));
			tvPrice.setTextColor(context.getResources().getColor(R.color.tclrTipRed));
			tvRemainNum.setTextColor(context.getResources().getColor(R.color.tclrTipRed));

			ivMinus.setVisibility(View.GONE);
			tvCount.setVisibility(View.GONE);
			// The add and minus handlers parse this text, so it has to be a number before any
			// click.
			tvCount.setText("0");
			// Cleared so that header rows and completed rows ignore taps left over from a previous
			// row.
			ivMinus.setOnClickListener(null);
			ivAdd.setOnClickListener(null);

			viewMask.setVisibility(View.GONE);

			tvAllowanceTip.setVisibility(View.GONE);

			viewBottomLine.setVisibility(View.VISIBLE);
			lyBottomBanner.setVisibility(View.GONE);
		}
	}

}
