/*
 * Edits an existing customer's profile on two swipeable pages, with two action-bar tabs kept in
 * step with the pager. The customer id and shop id arrive through startActivity's extras. onCreate
 * builds the pager and asks the server for the customer's info, which it writes into the left
 * page's views. The left fragment supplies the form parameters and an optional picture path, and
 * the right fragment supplies the selected item ids. Any route that calls finish posts those
 * values first, and the activity closes only once the post's response arrives.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.StaffCustomerExInfoLeftFra;
import cn.oblevio.shop.frament.StaffCustomerExInfoRightFra;
import cn.oblevio.shop.utils.Utils;

import java.io.File;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCustomBaseModify extends BaseActivity implements
		View.OnClickListener {

	private static final String CUSTOM_ID = "CUSTOM_ID";
	private static final String SHOP_ID = "SHOP_ID";
	private TextView act_tv_left, act_tv_right;
	private ViewPager vp;
	/**
	 * These fields point at the live page fragments; both getItem and instantiateItem update them,
	 * and finish, onActivityResult and the info callback read them.
	 */
	private StaffCustomerExInfoLeftFra curFraLeft;
	private StaffCustomerExInfoRightFra curFraRigth;
	private int custom_id;
	private int shopId;

	private View ly_act_left;

	/**
	 * Entry point for other screens; both ids are read back in onCreate and default to 0 if
	 * missing.
	 */
	public static void startActivity(Context c, int customerId, int shopId) {
		Intent intent = new Intent(c, StaffCustomBaseModify.class);
		intent.putExtra(CUSTOM_ID, customerId);
		intent.putExtra(SHOP_ID, shopId);
		c.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_customer_exinfo_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		shopId = getIntent().getIntExtra(SHOP_ID, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_customer_exinfo);
		act_tv_left = (TextView) findViewById(R.id.act_tv_left);
		act_tv_right = (TextView) findViewById(R.id.act_tv_right);
		act_tv_right.setOnClickListener(this);
		act_tv_left.setOnClickListener(this);
		// Selects the left tab to match the pager's first page, before the pager itself is set up.
		onTabSel(false);

		ly_act_left = findViewById(R.id.ly_act_left);
		ly_act_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				if (i == 0) {
					onTabSel(false);
				} else {
					onTabSel(true);
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}

		});
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int i) {
				if (i == 0) {
					curFraLeft = new StaffCustomerExInfoLeftFra();
					// The left page gets every extra of this intent, so it also sees CUSTOM_ID and
					// SHOP_ID.
					curFraLeft.setArguments(getIntent().getExtras());
					return curFraLeft;
				} else {
					curFraRigth = new StaffCustomerExInfoRightFra();
					// The right page gets only the customer id, plus a reference to the pager.
					Bundle args = new Bundle();
					args.putInt(CUSTOM_ID, getIntent().getIntExtra(CUSTOM_ID,
							0));
					curFraRigth.setArguments(args);
					curFraRigth.setVp(vp);
					return curFraRigth;
				}
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// FragmentPagerAdapter reuses fragments the fragment manager already holds, for
				// example after the activity is recreated, and then skips getItem. Capturing them
				// here keeps both fields pointing at the fragments actually on screen.
				Object o = super.instantiateItem(container, position);
				if (position == 0) {
					curFraLeft = (StaffCustomerExInfoLeftFra) o;
				} else {
					curFraRigth = (StaffCustomerExInfoRightFra) o;
					curFraRigth.setVp(vp);
				}
				return o;
			}

		});
		getUserBaseInfo();
	}

	private void onTabSel(boolean isRight) {
		act_tv_left.setSelected(!isRight);
		act_tv_right.setSelected(isRight);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_tv_left:
			vp.setCurrentItem(0);
			break;

		case R.id.act_tv_right:
			vp.setCurrentItem(1);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the left page, whatever its request code.
		curFraLeft.onActivityResult(requestCode, resultCode, data);
	}

	// Saves the edited data (uploading a new figure first, if one was picked) before closing
	@Override
	public void finish() {
		// Final so the upload callback can add img_id to this same request.
		final DhNet dhNet = new DhNet();

		dhNet.setUrl(ConstUrl.get("/custom/update/data",
				ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.addParam("custom_id", custom_id);

		// The request carries custom_id, all of the left page's parameters and the right page's
		// selected ids under items.
		dhNet.addParams(curFraLeft.getParams());
		dhNet.addParam("items", curFraRigth.getSelIds());

		String pathToUpload = curFraLeft.getPathToUpload();

		if (pathToUpload != null) {
			// The chosen picture goes through Utils.comPress with 300 and 300 and is uploaded as
			// "figure". Only when the upload callback runs is the returned id added as img_id and
			// the update posted.
			File file = Utils.comPress(pathToUpload, 300, 300);
			Utils.uploadFile(getBaseActivity(), "figure", file,
					new Utils.OnUploadFileCallBack() {

						@Override
						public void finish(JSONObject jo) {
							String url = JSONUtil.getString(jo, "url");
							dhNet.addParam("img_id",
									JSONUtil.getInt(jo, "id"));
							dhNet.doPostInDialog(new NetCallBack(
									getBaseActivity()) {
								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									// super.finish is reached through the outer class so that this
									// override is skipped; calling finish() here would post the
									// update again.
									StaffCustomBaseModify.super.finish();
								}
							});
						}
					});
		} else {
			// Without a new picture the update is posted at once, and the activity still closes
			// only in the response callback.
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					StaffCustomBaseModify.super.finish();
				}
			});
		}
	}

	/**
	 * Fetches the customer by custom_id and shop_id and, on success, fills the left page's views,
	 * which the callback reaches through curFraLeft.getView().
	 */
	private void getUserBaseInfo() {
		String url = ConstUrl.get("/custom/info", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("custom_id", custom_id);
		dhNet.addParam("shop_id", shopId);
		dhNet.doPost(new NetCallBack(getActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					View view = curFraLeft.getView();
					bv(view.findViewById(R.id.ed_nick),
							JSONUtil.getString(jo, "custom_name"));
					bv(view.findViewById(R.id.ed_phone),
							JSONUtil.getString(jo, "custom_mobile"));
					bv(view.findViewById(R.id.userImg),
							JSONUtil.getString(jo, "img_url"));
					// A sex value of 0 shows the first label; any other value shows the second.
					bv(view.findViewById(R.id.tv_sex),
							JSONUtil.getInt(jo, "sex") == 0 ? "男" : "女");
					bv(view.findViewById(R.id.tv_date),
							JSONUtil.getString(jo, "birthday"));
					bv(view.findViewById(R.id.tv_location),
							JSONUtil.getString(jo, "address"));
					// Height and weight are read as integers, unlike the string reads used for the
					// other fields.
					bv(view.findViewById(R.id.tv_height),
							JSONUtil.getInt(jo, "custom_height"));
					bv(view.findViewById(R.id.tv_weight),
							JSONUtil.getInt(jo, "custom_weight"));
				}
			}

		});
	}

}
