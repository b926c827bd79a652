/*
 * Full-screen popup of filter buttons in three groups, status, consumption type and payment, where
 * each group allows at most one selected button. A button counts as selected while its view tag is
 * non-null, and each change is mirrored into an OptionsBean field as 1 or 0. The OK button
 * dismisses the popup and hands the current bean to the registered listener. The reset button
 * clears every button and replaces the bean. The constructor inflates the layout, sets popup
 * properties, attaches click handlers and then fills the group id lists.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rockerhieu.emojicon.emoji.Objects;

import java.util.ArrayList;
import java.util.List;

public class StaffRecordFilterPopWindow extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private Activity context;

	/**
	 * reset swaps in a new instance, so a bean already handed to the listener keeps its values.
	 */
	private OptionsBean optionsBean = new OptionsBean();
	/**
	 * View ids per group, filled once by setGroup from the constructor; calling setGroup again
	 * appends the ids a second time.
	 */
	private List<Integer> group1 = new ArrayList<>();// 状态
	private List<Integer> group2 = new ArrayList<>();// 消费类型
	private List<Integer> group3 = new ArrayList<>();// 支付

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
		// A non-null background together with focusable lets the popup close on an outside touch
		// or the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
	}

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

	/**
	 * One int per button, set through setOptionValue.
	 */
	public static class OptionsBean {

		// 1表示选中，0表示未选中
		public int ordering; // 预约
		public int doing; // 正在
		public int complete; // 完成
		public int cancel; // 取消
		public int payMoneyBefore; // 营前付款

		public int openCard; // 开卡
		public int useCard; // 护理含卡
		public int firstConsume; // 首次消费
		public int recharge; // 储值含卡
		public int singleCustomer; // 无记录随心记
		public int oblevioMoney; // 一键通支付
		
		public int onlinePay;   //线上支付
		public int offlinePay;	//线下支付
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no listener set, OK only closes the popup.
		case R.id.btn_ok:// 确定
			dismiss();
			if (listener != null) {
				listener.onCallBack(optionsBean);
			}
			break;
		case R.id.btn_retry:// 重置
			reset();
			break;
		case R.id.rb_yying:
		case R.id.rb_doing:
		case R.id.rb_complete:
		case R.id.rb_reback:
		case R.id.rb_paymoney:
			// Other buttons in the group are cleared first, then the clicked one flips: with
			// rb_doing selected, tapping rb_complete deselects rb_doing and selects rb_complete,
			// and tapping rb_complete again leaves the group empty.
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
	 * The tag is the only selection state; any non-null marker means selected, and each flip
	 * updates the background and the bean together.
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
	 * Ids not listed here are ignored.
	 */
	private void setOptionValue(int id, int value) {
		switch (id) {
		case R.id.rb_yying:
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
			optionsBean.useCard = value;
			break;
		case R.id.rb_firstpay:
			optionsBean.firstConsume = value;
			break;
		case R.id.rb_save:
			optionsBean.recharge = value;
			break;
		case R.id.rb_nonerecord:
			optionsBean.singleCustomer = value;
			break;
		case R.id.rb_mljiamoney:
			optionsBean.oblevioMoney = value;
			break;
		case R.id.rb_online:
			optionsBean.onlinePay=value;
			break;
		case R.id.rb_offfline:
			optionsBean.offlinePay = value;
			break;
		default:
			break;
		}
	}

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

		// 清除选中标记，否则重置后再次点击会被当作取消选中
		List<Integer> all = new ArrayList<>(group1);
		all.addAll(group2);
		all.addAll(group3);
		for (Integer id : all) {
			contentView.findViewById(id).setTag(null);
		}

		optionsBean = null;
		optionsBean = new OptionsBean();
	}

	public interface CallBackListener {
		void onCallBack(OptionsBean optionsBean);
	}

	public void setOnCallbackListener(CallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * Stays null until setOnCallbackListener is called.
	 */
	private CallBackListener listener;

	/**
	 * The chosen id is skipped so toggle decides its new state; the Integer from the list is
	 * unboxed, so ids are compared by value.
	 */
	private void resetGroup(List<Integer> group, int chooseId) {
		for (int i = 0; i < group.size(); i++) {
			if (group.get(i) != chooseId) {
				contentView.findViewById(group.get(i)).setBackgroundResource(R.drawable.regrounddot9_nor);
				contentView.findViewById(group.get(i)).setTag(null);
				setOptionValue(group.get(i), 0);
			}
		}
	}
}
