/*
 * Switches a chat input between the soft keyboard and an emoji panel held in the view fl_emo. bind
 * attaches focus and touch listeners to one or more EditTexts, so ed_cur follows whichever field
 * has focus and a touch closes the panel. togle adds the EmojiconsFragment into the flEmoId
 * container on its first call and then alternates. Showing the panel hides the keyboard for
 * ed_cur, and hiding the panel brings the keyboard back.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.Timer;
import java.util.TimerTask;

public class EmoUtils {
	private InputMethodManager imm;
	private int flEmoId;
	private View fl_emo;
	private FragmentManager supportFragmentManager;

	private EditText ed_cur;

	public EditText getEdCur() {
		return ed_cur;
	}

	private Activity activity;

	EmojiconsFragment eFragment;

	public EmoUtils(Activity activity, FragmentManager supportFragmentManager,
			int flEmoId, View fl_emo) {
		this.activity = activity;
		this.supportFragmentManager = supportFragmentManager;
		this.flEmoId = flEmoId;
		this.fl_emo = fl_emo;
		initimm();
	}

	public void bind(TouchCallBack c, EditText... views) {
		for (int i = 0; i < views.length; i++) {
			// ed_cur starts as the first bound field and changes later only through focus; bind
			// must run before togle or hide, which both use ed_cur.
			if (ed_cur == null)
				ed_cur = views[0];
			initView(views[i], c);
		}
	}

	private TouchCallBack callBack;

	private void initView(EditText view, final TouchCallBack c) {
		// The shared callBack keeps the last one passed to bind and is what the listener installed
		// by onShowSolfKeyBoard calls; each field's own listener below calls its c.
		this.callBack = c;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					EmoUtils.this.ed_cur = (EditText) v;
				}
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (fl_emo.getVisibility() == View.VISIBLE) {
						fl_emo.setVisibility(View.GONE);
					}
				}
				if (c != null) {
					c.onTouch(v);
				}
				// Returning false leaves the event to the EditText itself, so focus and cursor
				// placement still happen.
				return false;
			}
		});
	}

	public void togle() {
		if (eFragment == null) {
			eFragment = new EmojiconsFragment();
			supportFragmentManager.beginTransaction()
					.replace(flEmoId, eFragment).commit();// 只执行一次
		}
		if (fl_emo.getVisibility() == View.VISIBLE) {
			fl_emo.setVisibility(View.GONE);
			onShowSolfKeyBoard(ed_cur);

		} else {
			fl_emo.setVisibility(View.VISIBLE);
			onHideKeyBoard(ed_cur);
		}

	}

	public void hide() {
		if (fl_emo.getVisibility() == View.VISIBLE) {
			fl_emo.setVisibility(View.GONE);
			onShowSolfKeyBoard(ed_cur);
		}
	}

	private void initimm() {
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
	}

	private Context getActivity() {
		return activity;
	}

	/*
	 * 开启软键盘 在editext 获取焦点后延迟调用开启才有效
	 */
	public void onShowSolfKeyBoard(final EditText et_sendmessage) {
		initimm();
		et_sendmessage.requestFocus();
		// Each call starts a new Timer thread just for this one delayed request; the task cancels
		// it once it has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				imm.showSoftInput(et_sendmessage,
						InputMethodManager.SHOW_IMPLICIT);
				timer.cancel();
			}
		}, 300);

		// This replaces the touch listener that initView set on the field: from here on, a touch
		// hides the panel only when showSoftInput reports the keyboard was shown.
		et_sendmessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean showSoftInput = imm.showSoftInput(v,
						InputMethodManager.SHOW_FORCED);
				if (showSoftInput) {
					// 强制隐藏emo;
					fl_emo.setVisibility(View.GONE);
				}
				if (callBack != null) {
					callBack.onTouch(v);
				}
				return false;
			}
		});

	}

	/*
	 * 隐藏 软键盘
	 */
	public void onHideKeyBoard(EditText et_sendmessage) {
		initimm();
		imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);

	}

	public interface TouchCallBack {

		public void onTouch(View view);

	}

}
