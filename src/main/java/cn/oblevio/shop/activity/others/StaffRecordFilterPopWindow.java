/*
 * Shows a full-size popup of filter buttons in three groups: order status, record type and payment
 * channel. Within a group, at most one button is selected: resetGroup clears the group's other
 * buttons, then toggle flips the clicked one. A selection is marked by a non-null view tag plus
 * the selected background, and it is mirrored as 1 or 0 into an OptionsBean. The OK button
 * dismisses the popup and hands that bean to the registered listener. The reset button clears
 * every button and replaces the bean. The constructor inflates and sets the content view before
 * init, addListener and setGroup, because all three work on contentView.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;

import com.rockerhieu.emojicon.emoji.Objects;

import java.util.ArrayList;
import java.util.List;

public class StaffRecordFilterPopWindow extends PopupWindow implements View.OnClickListener {

	// 填充视图
	private View contentView;
	private Activity context;

	/**
	 * May be null; the OK button then only dismisses.
	 */
	private CallBackListener listener;

	// 封装好的对象
	private OptionsBean optionsBean = new OptionsBean();

	// 存放 R.id
	private List<Integer> group1 = new ArrayList<>();
	private List<Integer> group2 = new ArrayList<>();
	private List<Integer> group3 = new ArrayList<>();

	public StaffRecordFilterPopWindow(Activity context) {
		super(context);

		contentView = LayoutInflater.from(context).inflate(R.layout.usr_staff_record_head_popwindow, null);

		setContentView(contentView);

		this.context = context;

		init();

		addListener();

		setGroup();
	}

	private void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopupAnimationDown);
		// Fills the parent in both directions and takes focus. showAsDropDown may later replace
		// the height.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
	}

	// 添加监听
	private void addListener() {
		contentView.findViewById(R.id.rb_yying).setOnClickListener(this);
		contentView.findViewById(R.id.rb_doing).setOnClickListener(this);
		contentView.findViewById(R.id.rb_complete).setOnClickListener(this);
		contentView.findViewById(R.id.rb_reback).setOnClickListener(this);
		contentView.findViewById(R.id.rb_paymoney).setOnClickListener(this);

		contentView.findViewById(R.id.rb_opencard).setOnClickListener(this);
		contentView.findViewById(R.id.rb_usecard).setOnClickListener(this);
		contentView.findViewById(R.id.rb_firstpay).setOnClickListener(this);
		contentView.findViewById(R.id.rb_save).setOnClickListener(this);
		contentView.findViewById(R.id.rb_nonerecord).setOnClickListener(this);
		contentView.findViewById(R.id.rb_mljiamoney).setOnClickListener(this);

		contentView.findViewById(R.id.rb_online).setOnClickListener(this);
		contentView.findViewById(R.id.rb_offfline).setOnClickListener(this);

		contentView.findViewById(R.id.btn_retry).setOnClickListener(this);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	// setGroup
	public void setGroup() {
		group1.add(R.id.rb_yying);
		group1.add(R.id.rb_doing);
		group1.add(R.id.rb_complete);
		group1.add(R.id.rb_reback);
		group1.add(R.id.rb_paymoney);

		group2.add(R.id.rb_opencard);
		group2.add(R.id.rb_usecard);
		group2.add(R.id.rb_firstpay);
		group2.add(R.id.rb_save);
		group2.add(R.id.rb_nonerecord);
		group2.add(R.id.rb_mljiamoney);

		group3.add(R.id.rb_online);
		group3.add(R.id.rb_offfline);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击确认按钮
		case R.id.btn_ok:
			// Dismisses first and then passes the live bean, so the listener receives the current
			// selections as they stand.
			dismiss();
			if (listener != null) {
				listener.onCallBack(optionsBean);
			}
			break;
		// 重置
		case R.id.btn_retry:
			reset();
			break;

		case R.id.rb_yying:
		case R.id.rb_doing:
		case R.id.rb_complete:
		case R.id.rb_reback:
		case R.id.rb_paymoney:
			// The rest of the group is cleared before toggle, so tapping a selected button
			// deselects it and leaves the whole group empty.
			resetGroup(group1, v.getId());
			toggle(v.getId());
			break;

		case R.id.rb_opencard:
		case R.id.rb_usecard:
		case R.id.rb_firstpay:
		case R.id.rb_save:
		case R.id.rb_nonerecord:
		case R.id.rb_mljiamoney:
			resetGroup(group2, v.getId());
			toggle(v.getId());
			break;

		case R.id.rb_online:
		case R.id.rb_offfline:
			resetGroup(group3, v.getId());
			toggle(v.getId());
			break;

		default:
			break;
		}
	}

	/**
	 * A null tag means unselected: the button is selected with a marker tag and a value of 1.
	 * Otherwise it is deselected with a null tag and a value of 0.
	 */
	private void toggle(int id) {
		if (contentView.findViewById(id).getTag() == null) {
			contentView.findViewById(id).setBackgroundResource(R.drawable.regrounddot9_sel);
			contentView.findViewById(id).setTag(new Objects());
			setOptionValue(id, 1);
		} else {
			contentView.findViewById(id).setBackgroundResource(R.drawable.regrounddot9_nor);
			contentView.findViewById(id).setTag(null);
			setOptionValue(id, 0);
		}
	}

	/**
	 * Maps a button id to its bean field; an id outside the three groups changes nothing.
	 */
	private void setOptionValue(int id, int value) {
		switch (id) {
		case R.id.rb_yying:
			// 预约
			optionsBean.ordering = value;
			break;
		case R.id.rb_doing:
			optionsBean.doing = value;
			break;
		case R.id.rb_complete:
			optionsBean.complete = value;
			break;
		case R.id.rb_reback:
			optionsBean.cancel = value;
			break;
		case R.id.rb_paymoney:
			optionsBean.payMoneyBefore = value;
			break;

		case R.id.rb_opencard:
			optionsBean.openCard = value;
			break;
		case R.id.rb_usecard:
			// 使用次卡（疗程卡）
			optionsBean.useCard = value;
			break;
		case R.id.rb_firstpay:
			// 首次消费
			optionsBean.firstConsume = value;
			break;
		case R.id.rb_save:
			// 充值
			optionsBean.recharge = value;
			break;
		case R.id.rb_nonerecord:
			// 散客
			optionsBean.singleCustomer = value;
			break;
		case R.id.rb_mljiamoney:
			// 美丽夹消费
			optionsBean.oblevioMoney = value;
			break;
		case R.id.rb_online:
			// 在线
			optionsBean.onlinePay = value;
			break;
		case R.id.rb_offfline:
			optionsBean.offlinePay = value;
			break;
		}
	}

	// 重置
	private void reset() {
		contentView.findViewById(R.id.rb_yying).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_doing).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_complete).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_reback).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_paymoney).setBackgroundResource(R.drawable.regrounddot9_nor);

		contentView.findViewById(R.id.rb_opencard).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_usecard).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_firstpay).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_save).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_nonerecord).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_mljiamoney).setBackgroundResource(R.drawable.regrounddot9_nor);

		contentView.findViewById(R.id.rb_online).setBackgroundResource(R.drawable.regrounddot9_nor);
		contentView.findViewById(R.id.rb_offfline).setBackgroundResource(R.drawable.regrounddot9_nor);

		// 清除选中标记，否则下次点击会被当作取消
		List<Integer> all = new ArrayList<>(group1);
		all.addAll(group2);
		all.addAll(group3);
		for (Integer id : all) {
			contentView.findViewById(id).setTag(null);
		}

		optionsBean = null;
		// A new bean starts with every field at the int default of 0, meaning nothing is selected.
		optionsBean = new OptionsBean();
	}

	public void setOnCallbackListener(CallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * 再次点击相同的，会取消这个选项，而其他的不选择
	 * 
	 * @param group
	 * @param chooseId
	 */
	private void resetGroup(List<Integer> group, int chooseId) {
		// Every other button in the group goes back to the normal background with a null tag and 0
		// in the bean; chooseId is left for toggle to flip.
		for (int i = 0; i < group.size(); i++) {
			if (group.get(i) != chooseId) {
				contentView.findViewById(group.get(i)).setBackgroundResource(R.drawable.regrounddot9_nor);
				contentView.findViewById(group.get(i)).setTag(null);
				setOptionValue(group.get(i), 0);
			}
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and above, the height becomes the space from the anchor's visible bottom to
		// the screen bottom. For example, a 1920-pixel display with an anchor bottom of 300 gives
		// 1620. Below 24, the MATCH_PARENT height from init is kept.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);

			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			setHeight(height);
		}
		super.showAsDropDown(anchor);
	}

	/**
	 * Receives the selection when OK is pressed.
	 */
	public interface CallBackListener {
		void onCallBack(OptionsBean o);
	}

	/**
	 * Each field is 1 when its button is selected and 0 otherwise, and two fields of one group are
	 * never 1 at once.
	 */
	public static class OptionsBean {

		// 预约 0 1选中
		public int ordering;
		// 中
		public int doing;
		// 完成
		public int complete;
		// 退単
		public int cancel;
		// 付款前
		public int payMoneyBefore;
		// 开卡
		public int openCard;

		// 使用卡
		public int useCard;
		// 首次消费
		public int firstConsume;
		// 充值
		public int recharge;
		// 散客
		public int singleCustomer;
		// 美丽夹消费
		public int oblevioMoney;
		// 在线支付
		public int onlinePay;
		// 离线
		public int offlinePay;
	}
}
