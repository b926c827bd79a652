/*
 * A search bar built from an inflated layout that holds a text field, a clear control and a cancel
 * control. Typing toggles the clear control. Pressing Enter, or calling setSearchText, passes the
 * current text to the SearchViewCallBack's onSearch, and the cancel control calls onCancelClick.
 * The callback is optional; with none set, search and cancel do nothing beyond their view changes.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;

public class CustomerSearchView extends LinearLayout implements View.OnClickListener, TextWatcher {
	private View contentView;
	private EditText ed_search;
	private View v_close, v_cancel;
	private SearchViewCallBack viewCallBack;

	public CustomerSearchView(Context context) {
		super(context);
		init();
	}

	public CustomerSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflated without a parent, so the layout root's own params are not applied; addView
		// gives it full width and wrapped height instead.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_custom_search_log_search, null);
		addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ed_search = (EditText) contentView.findViewById(R.id.ed_search);
		v_close = contentView.findViewById(R.id.v_close);
		v_cancel = contentView.findViewById(R.id.v_cancel);

		ed_search.addTextChangedListener(this);
		v_close.setOnClickListener(this);
		v_cancel.setOnClickListener(this);
		ed_search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up is acted on, so one Enter press searches once even though the
				// listener sees both the down and up events.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					if (getContext() instanceof Activity) {
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (null != viewCallBack) {
						viewCallBack.onSearch(ed_search.getText().toString());
					}
				}
				// Returning false leaves the key event to the field's default handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_close:
			// Clearing the text triggers onTextChanged, which hides this clear control again.
			ed_search.setText("");
			break;
		case R.id.v_cancel:
			if (null != viewCallBack) {
				viewCallBack.onCancelClick();
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text counts as empty, so the clear control stays hidden for it.
		if (!s.toString().trim().equals("")) {
			v_close.setVisibility(View.VISIBLE);
		} else {
			v_close.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setSearchViewCallBack(SearchViewCallBack viewCallBack) {
		this.viewCallBack = viewCallBack;
	}

	public interface SearchViewCallBack {
		public void onSearch(String key_word);

		public void onCancelClick();
	}

	public void setSearchText(String key_word) {
		ed_search.setText(key_word);
		Editable etext = ed_search.getText();
		// Moves the cursor to the end of the new text before the search runs.
		Selection.setSelection(etext, etext.length());
		if (null != viewCallBack) {
			viewCallBack.onSearch(ed_search.getText().toString());
		}
	}

}
