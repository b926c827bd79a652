/*
 * Payment password entry built entirely in code: a title, a row of six boxes and a three-column
 * keypad. Each key calls onKey, which edits the password buffer and redraws the boxes with one dot
 * per digit entered. onKey then tells the listener whether all six digits are present. setPwdNull
 * empties the buffer and the boxes without calling the listener, and getStrPassword returns the
 * digits entered so far.
 */
package cn.oblevio.shop.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 支付密码输入: 上方提示语 (setText), 中间 6 个格子显示已输入的位 (圆点),
 * 下方自带数字键盘 (0~9 与删除)。输满 6 位回调 inputFinish, 不足 6 位时每次变化回调 inputNotFinish。
 */
public class PassWordText extends LinearLayout {
	private static final int PASSWORD_LENGTH = 6;
	private final TextView tvTitle;
	private final TextView[] cells = new TextView[PASSWORD_LENGTH];
	/**
	 * Holds the digits typed so far; onKey keeps its length at six or less.
	 */
	private final StringBuilder password = new StringBuilder();
	private OnPasswordInputFinish onFinishInput;

	public interface OnPasswordInputFinish {
		void inputFinish();

		void inputNotFinish();
	}

	public PassWordText(Context context) {
		this(context, null);
	}

	public PassWordText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(pad, pad, pad, pad);
		tvTitle.setTextSize(16);
		addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout boxes = new LinearLayout(context);
		boxes.setPadding(pad, 0, pad, pad);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setBackgroundResource(R.drawable.view_pwd_box);
			cells[i] = cell;
			// A zero width with weight 1 splits the row evenly among the six boxes, each 44 dp
			// tall.
			boxes.addView(cell, new LayoutParams(0, (int) (44 * getResources().getDisplayMetrics().density), 1));
		}
		addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Twelve keys make four rows of three; the empty key sits left of 0 and is disabled.
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// Indexes 0, 3, 6 and 9 start a new row, and index 0 comes first, so row is never null
			// when a button is added.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final String key = keys[i];
			Button button = new Button(context);
			button.setText(key);
			button.setEnabled(key.length() > 0);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onKey(key);
				}
			});
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void onKey(String key) {
		if ("删除".equals(key)) {
			// Deleting from an empty buffer returns without a callback.
			if (password.length() == 0) {
				return;
			}
			password.deleteCharAt(password.length() - 1);
		} else {
			// A seventh digit is dropped without a callback.
			if (password.length() >= PASSWORD_LENGTH) {
				return;
			}
			password.append(key);
		}
		refreshCells();
		if (onFinishInput != null) {
			// Example: with five digits entered, pressing 7 reaches six and fires inputFinish;
			// pressing delete then fires inputNotFinish.
			if (password.length() == PASSWORD_LENGTH) {
				onFinishInput.inputFinish();
			} else {
				onFinishInput.inputNotFinish();
			}
		}
	}

	private void refreshCells() {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Shows a filled circle in the first password.length() boxes and blanks the rest.
			cells[i].setText(i < password.length() ? "\u25CF" : "");
		}
	}

	/** 设置提示语。 */
	public void setText(String text) {
		tvTitle.setText(text);
	}

	public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
		this.onFinishInput = onFinishInput;
	}

	public String getStrPassword() {
		return password.toString();
	}

	/** 清空已输入的密码。 */
	public void setPwdNull() {
		password.setLength(0);
		refreshCells();
	}
}
