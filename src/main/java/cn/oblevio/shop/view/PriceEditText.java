/*
 * Decimal amount input. The constructors set a numeric-decimal keyboard and attach
 * PriceTextWatcher. After each edit the watcher rewrites the text so that at most two decimals
 * remain, a leading dot gains a zero, and one leading zero before a digit is dropped. The watcher
 * needs only an EditText reference, so other fields can reuse it.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框: 只能输入数字和小数点, 小数点后最多两位。
 * PriceTextWatcher 可单独挂到任何 EditText 上起同样的限制。
 */
public class PriceEditText extends EditText {

	public PriceEditText(Context context) {
		super(context);
		init();
	}

	public PriceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PriceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		addTextChangedListener(new PriceTextWatcher(this));
	}

	public static class PriceTextWatcher implements TextWatcher {
		private EditText editText;

		public PriceTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			String fixed = text;
			int dot = fixed.indexOf('.');
			// 小数点后最多两位
			if (dot >= 0 && fixed.length() - dot - 1 > 2) {
				// Example: in "12.345" the dot is at index 2 and three decimals follow, so the
				// text is cut to its first 5 characters, "12.34".
				fixed = fixed.substring(0, dot + 3);
			}
			// ".5" -> "0.5"
			if (fixed.startsWith(".")) {
				fixed = "0" + fixed;
			}
			// "05" -> "5"
			if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
				// Only one zero is removed per pass: "005" becomes "05" here, and that change
				// fires this watcher again, which then gives "5".
				fixed = fixed.substring(1);
			}
			if (!fixed.equals(text)) {
				// Replacing the text fires this method again; that pass finds nothing to fix,
				// which ends the recursion. The cursor is then put at the end.
				s.replace(0, s.length(), fixed);
				editText.setSelection(s.length());
			}
		}
	}
}
