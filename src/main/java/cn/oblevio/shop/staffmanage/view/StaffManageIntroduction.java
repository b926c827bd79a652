/*
 * Edits a staff member's introduction in an emoji-capable text box capped at 300 characters. With
 * way 1 a non-empty text is posted as staff_introduce to the staff-modify endpoint, and success
 * reopens StaffInfoActivity; otherwise the text goes out as an "Introduce" bus event and the
 * screen finishes. The hint showing how many characters remain and the Save button are both
 * updated from the editor's length callback. Save stays grey and unclickable until the trimmed
 * text differs from the passed-in introduction.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyEmoEdit;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageIntroduction extends BaseActivity implements View.OnClickListener {

	public static final String INTRODUCTION_CONTENT = "INTRODUCTION_CONTENT";
	private MyEmoEdit ed_content;
	private TextView tv_hint;

	private View ly_act_right;
	private TextView act_tv_title;

	private TextView tv_right_text;

	private String introduction_content;
	private int staff_id;

	public static final String STAFF_ID = "STAFF_ID";
	public static final String WAY = "WAY";
	public static final int INFO_WAY = 1;

	private int way;

	public static void startActivity(Context c, int staff_id, String introduction_content, int way) {
		Intent intent = new Intent(c, StaffManageIntroduction.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(INTRODUCTION_CONTENT, introduction_content);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * Sets no staff id or way, so way reads as 0 and saving goes through the bus event.
	 */
	public static void startActivity(Context c, String introduce) {
		Intent intent = new Intent(c, StaffManageIntroduction.class);
		intent.putExtra(INTRODUCTION_CONTENT, introduce);
		c.startActivity(intent);
	}

	// 保存修改
	private void savaData(String content) {

		// On failure only a toast appears and the screen stays open.
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("staff_introduce", content);
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", 6));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					StaffInfoActivity.startActivity(getActivity(), staff_id);
					finish();
				} else {
					toast("网络请求失败");
				}
			}
		});
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_add);

		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		ly_act_right = findViewById(R.id.ly_act_right);
		ly_act_right.setOnClickListener(this);
		// Comes after setOnClickListener, which makes the view clickable again, so Save starts
		// disabled.
		ly_act_right.setClickable(false);

		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		// 隐藏下拉标记
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);

		act_tv_title = (TextView) findViewById(R.id.act_tv_title);

		tv_right_text.setText("保存");
		tv_right_text.setTextColor(Color.GRAY);

		act_tv_title.setText("员工介绍");

		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

		way = getIntent().getIntExtra(WAY, 0);

		ed_content.setFocusable(true);
		ed_content.setFocusableInTouchMode(true);
		ed_content.requestFocus();

		introduction_content = getIntent().getStringExtra(INTRODUCTION_CONTENT);

		// A null or empty introduction leaves the hint as the layout sets it; with 120 characters
		// the hint reads "还能输入180字".
		if (introduction_content != null && !introduction_content.equals("")) {

			ed_content.setText(introduction_content);
			int leng = 300 - introduction_content.length();
			tv_hint.setText("还能输入" + leng + "字");

		}

		// 弹出输入法
		final Timer timer = new Timer();
		// The keyboard request waits 500 ms and runs on the Timer's own thread, not the UI thread;
		// cancel() ends that thread after this single run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_content, 0);
				timer.cancel();
			}
		}, 500);

		// The callback's count is shown as the characters still allowed, and Save is checked again
		// on each call.
		ed_content.setmaxLength(300, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int count) {
				tv_hint.setText("还能输入" + count + "字");
				String content = ed_content.getText().toString().trim();

				if (!content.equals(introduction_content)) {
					tv_right_text.setTextColor(Color.WHITE);
					ly_act_right.setClickable(true);
				} else {
					tv_right_text.setTextColor(Color.GRAY);
					ly_act_right.setClickable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			// Works like onBackPressed: the info screen is reopened only for way 1, and this
			// screen always finishes.
			if (way == 1) {
				StaffInfoActivity.startActivity(getActivity(), staff_id);
			}
			finish();
			break;
		case R.id.ly_act_right: // 保存操作
			// Nothing is saved unless the editor's check() passes; an empty trimmed text is
			// refused with a toast.
			if (ed_content.check()) {
				String content = ed_content.getText().toString().trim();
				if (content.equals("")) {
					toast("内容不能为空");
				} else {
					if (way == 1) {
						savaData(content);
					} else {
						bus.fireEvent("Introduce", content);
						finish();
					}
				}
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called; the screen finishes itself and reopens the info screen first only
		// for way 1.
		if (way == 1) {
			StaffInfoActivity.startActivity(getActivity(), staff_id);
		}
		finish();
	}

}
