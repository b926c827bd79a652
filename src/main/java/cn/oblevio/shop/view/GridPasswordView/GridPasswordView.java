/*
 * Keeps the real value in a hidden one-pixel EditText and mirrors it into six equal cells. Every
 * change, typed or set by code, goes through the text watcher, which redraws the cells and then
 * notifies the listener. Tapping anywhere on the view refocuses the hidden field and asks for the
 * keyboard. The PasswordView methods read or change the hidden field's text and input type, or
 * switch the cells between dots and real characters.
 */
package cn.oblevio.shop.view.GridPasswordView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 6 格密码输入框: 一个看不见的输入框收键盘输入, 6 个格子显示已输入的位 (默认显示为圆点)。
 * 每次变化回调 onTextChanged, 输满 6 位回调 onInputFinish。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
	/**
	 * Number of cells, and the most characters the hidden field accepts.
	 */
	private static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "\u25CF";
	private final EditText inputView;
	private final TextView[] cells = new TextView[PASSWORD_LENGTH];
	private boolean passwordVisible = false;
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inputView = new EditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length filter also applies to setText, so setPassword keeps at most the first six
		// characters.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		inputView.setBackgroundColor(Color.TRANSPARENT);
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		// One pixel wide, with transparent text and background, so it can hold focus and take
		// input without being seen.
		addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setTextColor(getResources().getColor(R.color.views_text));
			cell.setBackgroundResource(R.drawable.view_pwd_box);
			cells[i] = cell;
			// Width 0 with weight 1 shares the remaining width equally among the six cells.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cells are redrawn first. onInputFinish follows onTextChanged only at exactly six
				// characters: typing 1 to 6 gives onTextChanged("123456") and then
				// onInputFinish("123456"), while deleting a digit gives only onTextChanged.
				refreshCells();
				String psw = s.toString();
				if (listener != null) {
					listener.onTextChanged(psw);
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(psw);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceInputViewGetFocus();
			}
		});
	}

	private void refreshCells() {
		String psw = inputView.getText().toString();
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i < psw.length()) {
				// Filled cells show the character when visible and the dot otherwise; cells past
				// the end are emptied, so "12" shows two dots and four blanks.
				cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : DOT);
			} else {
				cells[i].setText("");
			}
		}
	}

	/** 让隐藏的输入框取得焦点并弹出键盘。 */
	public void forceInputViewGetFocus() {
		// Made focusable again before requestFocus, which fails on a view that cannot take focus.
		inputView.setFocusable(true);
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setPasswordVisibility(boolean visibility) {
		passwordVisible = visibility;
		refreshCells();
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		listener = onPasswordChangedListener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		// Changing the type touches neither the length filter nor the text, and any type not
		// listed gets plain text input.
		switch (passwordType) {
		case NUMBER:
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case TEXTVISIBLE:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		default:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

	@Override
	public void clearPassword() {
		// Like typing, this runs the watcher, so the listener gets onTextChanged("").
		inputView.setText("");
	}

	@Override
	public void setPassword(String password) {
		inputView.setText(password);
	}
}
