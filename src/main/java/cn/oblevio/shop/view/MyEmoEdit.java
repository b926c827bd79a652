/*
 * Emoji-capable edit text that keeps a character limit and reports how many characters are left. A
 * TextWatcher added in every constructor calls notifyLastCount after each edit. setmaxLength
 * stores the limit and the listener, installs a matching length filter and reports once
 * immediately, so the listener has a count before the first edit. check() is a separate emptiness
 * test for form validation.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 可输入表情的输入框。setmaxLength 限制字数, 每次内容变化回调剩余可输入字数;
 * check() 为空时取得焦点并以提示语作错误提示。
 */
public class MyEmoEdit extends EmojiconEditText {
	/**
	 * Stays 0 until setmaxLength runs, so until then getLastCount is the text length negated.
	 */
	private int maxLength = 0;
	private LastCallBack lastCallBack;

	public interface LastCallBack {
		void getLastCount(int lastCount);
	}

	public MyEmoEdit(Context context) {
		super(context);
		init();
	}

	public MyEmoEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEmoEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				notifyLastCount();
			}
		});
	}

	public void setmaxLength(int maxLength, LastCallBack lastCallBack) {
		this.maxLength = maxLength;
		this.lastCallBack = lastCallBack;
		// Replaces the view's whole filter array; the LengthFilter rejects input that would go
		// past maxLength.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		notifyLastCount();
	}

	public int getLastCount() {
		// Example: a limit of 140 with 12 characters entered gives 128.
		return maxLength - length();
	}

	private void notifyLastCount() {
		if (lastCallBack != null) {
			lastCallBack.getLastCount(getLastCount());
		}
	}

	public boolean check() {
		// Whitespace-only text counts as empty, and the hint text is reused as the error message.
		if (getText() == null || getText().toString().trim().equals("")) {
			requestFocus();
			setError(getHint());
			return false;
		}
		// Clears any error left by an earlier failed check.
		setError(null);
		return true;
	}
}
