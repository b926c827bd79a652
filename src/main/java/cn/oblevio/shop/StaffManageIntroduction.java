/*
 * Edits a staff member's introduction text, capped at 300 characters, and either posts it to the
 * server or hands it back to the caller. startActivity packs the staff id, current text and a mode
 * flag into the intent. onCreate reads them, prefills the editor and wires a length callback that
 * enables save only when the trimmed text differs from the starting text. On save, INFO_WAY posts
 * to the staff modify endpoint and reopens StaffManageInfo on success, while any other mode
 * returns the text with RESULT_OK. Back and the left action-bar button both reopen StaffManageInfo
 * first in INFO_WAY mode.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyEmoEdit;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageIntroduction extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys used by startActivity, by onCreate and by the result intent; a caller
	 * reading the returned text must use INTRODUCTION_CONTENT.
	 */
	public static final String WAY = "WAY";
	public static final String STAFF_ID = "STAFF_ID";
	public static final String INTRODUCTION_CONTENT = "INTRODUCTION_CONTENT";
	private static final int ADD_POST = 1000;
	private MyEmoEdit ed_content;
	private TextView tv_hint;
	private int way;
	/**
	 * Mode that makes save post to the server and makes leaving reopen StaffManageInfo; any other
	 * value, including the default 0 when the extra is missing, returns the text through setResult
	 * instead.
	 */
	public static final int INFO_WAY = 1;
	/**
	 * Starting text from the intent, null when the extra is absent; save stays disabled while the
	 * trimmed editor text equals it.
	 */
	private String introduction_content;
	private TextView tv_right_text;
	private View ly_act_right;
	private TextView act_tv_title;
	private int staff_id;

	public static void startActivity(Context ctx, int staff_id,
			String introduction_content, int way) {
		Intent i = new Intent(ctx, StaffManageIntroduction.class);
		i.putExtra(STAFF_ID, staff_id);
		i.putExtra(INTRODUCTION_CONTENT, introduction_content);
		i.putExtra(WAY, way);
		// This helper uses plain startActivity, so the RESULT_OK branch in onClick only reaches a
		// caller that launches the activity itself for a result.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_add);

		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		ly_act_right = findViewById(R.id.ly_act_right);
		ly_act_right.setOnClickListener(this);
		// Save starts grey and unclickable; only the length callback enables it, once the text has
		// changed.
		ly_act_right.setClickable(false);

		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_right_text.setText("保存");
		tv_right_text.setTextColor(0xff888888);
		act_tv_title.setText("员工介绍");

		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		way = getIntent().getIntExtra(WAY, 0);

		ed_content.setFocusable(true);
		ed_content.setFocusableInTouchMode(true);
		ed_content.requestFocus();

		introduction_content = getIntent().getStringExtra(INTRODUCTION_CONTENT);
		// The counter is prefilled only for non-empty text, e.g. a 120-character intro shows 180
		// remaining; otherwise the hint keeps its layout text until the first edit.
		if (introduction_content != null && !introduction_content.equals("")) {
			ed_content.setText(introduction_content);
			int leng = 300 - introduction_content.length();
			tv_hint.setText("还能输入" + leng);
		}

		// The keyboard is requested once after 500 ms, when the window can take input; the timer
		// cancels itself after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_content, 0);
				timer.cancel();
			}
		}, 500);

		// MyEmoEdit reports the remaining count on each change. The comparison uses trimmed text,
		// so adding only leading or trailing spaces to the original leaves save disabled.
		ed_content.setmaxLength(300, new MyEmoEdit.LastCallBack() {
			
			@Override
			public void getLastCount(int lastcount) {

				tv_hint.setText("还能输入" + lastcount);

				String ed_text = ed_content.getText().toString().trim();
				if (!ed_text.equals(introduction_content)) {
					tv_right_text.setTextColor(0xffffffff);
					ly_act_right.setClickable(true);
				} else {
					tv_right_text.setTextColor(0xff888888);
					ly_act_right.setClickable(false);
				}

			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_right :
			// Saving is gated by ed_content.check(); empty or all-whitespace text is rejected with
			// a toast before either mode runs.
			if (ed_content.check()) {
				String text = ed_content.getText().toString().trim();
				if (text.equals("")) {
					toast("内容不能为空");
				} else {
					if (way == INFO_WAY) {
						savaData(text);
					} else {
						Intent i = new Intent();
						i.putExtra(INTRODUCTION_CONTENT, text);
						setResult(RESULT_OK, i);
						finish();
					}
				}
			}
			break;
		case R.id.ly_act_left :
			// In INFO_WAY the user is sent back to this staff member's info page before finishing;
			// onBackPressed does the same.
			if (way == INFO_WAY ) {
				StaffManageInfo.startActivity(getActivity(), staff_id);
			}
			finish();
			break;
		default :
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (way == INFO_WAY) {
			StaffManageInfo.startActivity(getActivity(), staff_id);
		}
		finish();
	}

	/**
	 * 保存数据
	 */
	private void savaData(String content) {
		// Posts only staff_introduce plus the user, shop and staff ids. On success the info screen
		// is reopened and this one finished; on failure the screen stays open so the user can
		// retry.
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("staff_introduce", content);
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					StaffManageInfo.startActivity(getActivity(), staff_id);
					finish();
				} else {
					toast("网络请求失败");
				}
			}
		});
	}

}
