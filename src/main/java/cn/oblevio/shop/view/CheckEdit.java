/*
 * An EditText that checks its own content on demand and reports typing progress to a listener.
 * check() runs its tests in a fixed order: empty, then minimum length, then phone or ID format by
 * editType. It stops at the first failure, focusing the field and showing an inline error or a
 * toast. The overridden setError shows any message in red. onTextChanged notifies an
 * OnPasswordInputFinish listener around a six-character mark.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.utils.Utils;

/**
 * 带检查功能的edit
 *
 */
public class CheckEdit extends EditText {
	/**
	 * Minimum length used by check(); 0 turns the length test off. Both setTextLeng and setMinLen
	 * write this field.
	 */
	private int textLeng = 0;
	private CharSequence errorMsg;
	private CharSequence lengMsg;
	private EditType editType;
	private OnPasswordInputFinish mOnInputFinishListener; // 输入完毕监听

	public enum EditType {
		Phone, IDCARD, CODE
	}

	public CheckEdit(Context context) {
		super(context);
	}

	public CheckEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public CheckEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean check() {
		// An empty CODE field fails quietly, with no focus change or error, before the general
		// empty test below runs.
		if (editType == EditType.CODE) {
			if (getText() == null || getText().toString().trim().equals("")) {
				return false;
			}
		}
		if (getText()==null||getText().toString().trim().equals("")) {
			requestFocus();
			if (errorMsg != null) {
				setError(errorMsg);
			} else {
				setError(getHint());
			}
			return false;
		}
		// Length is counted untrimmed: with textLeng 11, "1380" has length 4 and fails, and spaces
		// count toward the minimum.
		if (textLeng != 0 && getText().toString().length() < textLeng) {
			requestFocus();
			if (lengMsg != null) {
				setError(lengMsg);
			} else {
				setError(getHint());
			}
			return false;
		}
		// Format failures use a toast instead of setError, so no inline error marks the field for
		// them.
		if (editType == EditType.Phone) {
			String phone = getText().toString();
			if (!Utils.isMobileNO(phone)) {
				requestFocus();
				App.toast("手机号格式有误，请重输");
				return false;
			}
		}
		setError(null);
		if (editType == EditType.IDCARD) {
			String phone = getText().toString();
			if (!Utils.isIDCard(phone)) {
				requestFocus();
				App.toast("请输入正确的身份证号");
				return false;
			}
		}
		setError(null);
		return true;
	}

	public CharSequence getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(CharSequence errorMsg) {
		this.errorMsg = errorMsg;
	}

	/** The current text length, which ShopOwnSub reads to check optional fields only when filled. */
	public int getTextLeng() {
		return getText().toString().length();
	}

	public void setmOnInputFinishListener(
			OnPasswordInputFinish mOnInputFinishListener) {
		this.mOnInputFinishListener = mOnInputFinishListener;
	}

	public void setTextLeng(int textLeng) {
		this.textLeng = textLeng;
	}

	public CharSequence getLengMsg() {
		return lengMsg;
	}

	public void setLengMsg(CharSequence lengMsg) {
		this.lengMsg = lengMsg;
	}

	public EditType getEditType() {
		return editType;
	}

	public void setEditType(EditType editType) {
		this.editType = editType;
	}

	@Override
	public void setError(CharSequence error) {
		// The message is wrapped in a red font tag and parsed with Html.fromHtml before
		// TextView.setError shows it; null clears only when an error is currently shown.
		if (error != null) {
			super.setError(Html.fromHtml("<font color='red'>" + error
					+ "</font>"));
		} else {
			if (getError() != null) {
				super.setError(null);
			}
		}
	}

	public void setMinLen(int minLen) {
		this.textLeng = minLen;
	}

	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The current length is kept apart from the minimum set by setMinLen and setTextLeng.
		int curLen = text.toString().length();
		invalidate();
		// Exactly 6 characters fires inputFinish and fewer fires inputNotFinish; more than 6 fires
		// neither.
		if (curLen == 6 && mOnInputFinishListener != null)
			mOnInputFinishListener.inputFinish();
		if (curLen < 6 && mOnInputFinishListener != null) {
			mOnInputFinishListener.inputNotFinish();
		}
	}

	public interface OnPasswordInputFinish {
		public void inputFinish();

		public void inputNotFinish();
	}

}
