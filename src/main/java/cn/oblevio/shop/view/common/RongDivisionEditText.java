/*
 * Edit text that groups its content in blocks of four separated by single spaces. After each
 * change the watcher strips all spaces and rebuilds the grouped text. If that differs from the
 * current text, it swaps the text in and puts the cursor back after the same number of non-space
 * characters.
 */
package cn.oblevio.shop.view.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 分段输入框: 输入内容每 4 个字符自动以空格分开 (如 "YYM1 2345 6"), 便于核对长串号码。
 */
public class RongDivisionEditText extends EditText {
	private static final int GROUP = 4;

	public RongDivisionEditText(Context context) {
		this(context, null);
	}

	public RongDivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces the user types are removed as well, so only the inserted separators
				// remain.
				String raw = s.toString().replace(" ", "");
				StringBuilder divided = new StringBuilder();
				for (int i = 0; i < raw.length(); i++) {
					if (i > 0 && i % GROUP == 0) {
						divided.append(' ');
					}
					divided.append(raw.charAt(i));
				}
				// Skipping equal text ends the recursion, since the replace below fires this
				// watcher again.
				if (!divided.toString().equals(s.toString())) {
					int end = getSelectionEnd();
					int keep = 0;
					// Counts the non-space characters before the cursor, so the cursor can be
					// mapped into the new text.
					for (int i = 0; i < end && i < s.length(); i++) {
						if (s.charAt(i) != ' ') {
							keep++;
						}
					}
					s.replace(0, s.length(), divided);
					int pos = 0;
					// Example: typing 5 after "1234" gives "12345" with the cursor at 5; the
					// rebuilt "1234 5" puts the cursor at 6, just after the 5.
					while (keep > 0 && pos < divided.length()) {
						if (divided.charAt(pos) != ' ') {
							keep--;
						}
						pos++;
					}
					setSelection(pos);
				}
			}
		});
	}
}
