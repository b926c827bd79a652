/*
 * Shows a bottom popup with one wheel listing the given strings and reports the chosen entry when
 * the confirm view is tapped. The wheel only holds the selection, and scrolling it reports
 * nothing. The click handler reads the wheel's current index, looks up its text in data, calls the
 * listener and dismisses. Releasing a touch above the wheel dismisses without reporting. Build it
 * with getInstance or the constructor, then call show.
 */
package cn.oblevio.shop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;

import net.duohuo.dhroid.util.ViewUtil;
import net.simonvt.numberpicker.NumberPicker;

/**
 * 类描述：弹出式列表选择器
 */
public class PopSel extends PopupWindow {

	/**
	 * 选中项的接口
	 */
	public interface OnNumberSetListener {
		/**
		 * onNumberSet(确认选择的项)
		 * 
		 * @param reference
		 *            选中项的文本
		 * @param i
		 *            选中项的下标
		 */
		public void onNumberSet(String reference, int i);
	}

	public static PopSel getInstance(Context context, String[] data, OnNumberSetListener lsn, String title) {
		return new PopSel(context, data, lsn, title);
	}

	/**
	 * Sets the preview animation, then shows the popup at the bottom of v's window, centred
	 * horizontally.
	 */
	public void show(View v) {
		this.setAnimationStyle(R.style.AnimationPreview);
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.update();
	}

	/** 要填充的选择控件 */
	private final NumberPicker numberPicker;

	/** 当前显示值 */
	private final String[] data;
	/** 上下文 */
	private final Context context;

	/**
	 * 
	 * @param context
	 */
	public PopSel(Context context, String[] data, final OnNumberSetListener lsn, String title) {
		super(context);

		this.context = context;
		// Kept so the confirm handler can map the wheel index back to its text.
		this.data = data;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_sel_popwindow, null);
		setContentView(view);
		this.setpopupWindow(view);
		numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		// Wheel values are indexes into data, from 0 to data.length - 1.
		numberPicker.setDisplayedValues(data);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(data.length - 1);
		// Starts on the middle entry: 5 items select index 2, and 4 items also select index 2.
		numberPicker.setValue(data.length / 2);
		setInputEnable(numberPicker, false);
		// The change listener does nothing; the choice is read only on confirm.
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			}
		});

		ViewUtil.bindView(view.findViewById(R.id.act_tv_title), title);
		
		view.findViewById(R.id.ly_act_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports both text and index, e.g. with data {"A","B","C"} and the wheel on 1 the
				// listener gets ("B", 1).
				int newVal = numberPicker.getValue();
				lsn.onNumberSet(PopSel.this.data[newVal], newVal);
				dismiss();
			}
		});

	}

	private void setInputEnable(NumberPicker mNumberPicker, boolean b) {
		if (!b) {
			// Makes the wheel's inner text field unfocusable so entries can only be scrolled;
			// passing true changes nothing.
			EditText et = (EditText) mNumberPicker.findViewById(R.id.np__numberpicker_input);
			et.setFocusable(false);

		}
	}

	private String[] getString(int start, int end, String fix) {
		String[] strb = new String[end + 1 - start];
		for (int i = 0; i < strb.length; i++) {
			strb[i] = dealZero((start + i)) + fix;
		}
		return strb;
	}

	private String dealZero(int i) {
		if (i < 10) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	/**
	 * 
	 * popupWindow属性设置
	 * 
	 * @param view
	 *            弹出窗口内容视图
	 */
	private void setpopupWindow(final View view) {
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 内容视图添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the wheel's top edge dismisses without calling the listener;
				// every touch on the content view is consumed.
				int height = view.findViewById(R.id.numberPicker).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopSel.this.dismiss();
					}
				}
				return true;
			}
		});

	}
}
