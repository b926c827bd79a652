/*
 * Same amount field as PriceEditText, written as its own EditText subclass: it sets the
 * numeric-decimal keyboard and attaches the shared PriceTextWatcher.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可编辑的金额输入框 (列表项与编辑页用): 数字键盘, 小数点后最多两位。
 */
public class PriceEditTextEdit extends EditText {

	public PriceEditTextEdit(Context context) {
		super(context);
		init();
	}

	public PriceEditTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PriceEditTextEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The watcher is given this view so it can move the cursor to the end after rewriting the
		// text.
		addTextChangedListener(new PriceEditText.PriceTextWatcher(this));
	}
}
