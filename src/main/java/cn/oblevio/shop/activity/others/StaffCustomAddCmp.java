/*
 * Edits a customer record on a two-page ViewPager screen, with a left info page and a right
 * item-selection page. Swiping or tapping either action bar tab changes the page, and the tabs'
 * selected state follows it. Each page fragment is built from this activity's intent extras, and
 * both fragment references are refreshed whenever the adapter creates or restores them. Leaving
 * the screen runs closed(), which gathers parameters from both pages, uploads a new picture first
 * when the left page has one, then posts the update and finishes with a result code.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.StaffCustomerExInfoLeftFra;
import cn.oblevio.shop.frament.StaffCustomerExInfoRightFra;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.io.File;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCustomAddCmp extends BaseActivity implements View.OnClickListener {
	/**
	 * These keys name both the incoming intent extras and the fragment argument entries built from
	 * them.
	 */
	public static final String CUSTOM_PHONE = "CUSTOM_PHONE";// 顾客手机号
	public static final String CUSTOM_NAME = "CUSTOM_NAME";// 顾客姓名
	public static final String SHOP_ID = "SHOP_ID";// shop_id
	public static final String IS_HIDDEN_PHONE = "IS_HIDDEN_PHONE";
	public static final String CUSTOM_ID = "CUSTOM_ID";// 顾客
	public static final String CUSTOM_WEIGHT = "CUSTOM_WEIGHT";// 体重
	public static final String CUSTOM_HEIGHT = "CUSTOM_HEIGHT";// 身高
	public static final String CUSTOM_IMG = "CUSTOM_IMG";// 图片
	/**
	 * Forwarded to the left page under the argument key "IS_EDIT", not under this key, defaulting
	 * to false.
	 */
	public static final String IS_EDIT_BL = "IS_EDIT_BL";// 是否编辑状态 顾客植入
	private TextView act_tv_left;
	private TextView act_tv_right;
	private ViewPager vp;
	/**
	 * Assigned in both getItem and instantiateItem, so each field points at the live page even
	 * when the FragmentManager restores a fragment without calling getItem.
	 */
	private StaffCustomerExInfoRightFra curFraRigth;
	private StaffCustomerExInfoLeftFra curFraLeft;

	private View ly_act_left;

	/**
	 * Taken from the CUSTOM_ID extra, 0 when absent, and sent as custom_id when leaving.
	 */
	private int custom_id;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_customer_exinfo_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_customer_exinfo);

		act_tv_left = (TextView) findViewById(R.id.act_tv_left);
		act_tv_left.setOnClickListener(this);
		act_tv_right = (TextView) findViewById(R.id.act_tv_right);
		act_tv_right.setOnClickListener(this);
		// Page 0 is shown first, so the left tab starts selected.
		onTabSel(false);

		ly_act_left = findViewById(R.id.ly_act_left);
		ly_act_left.setOnClickListener(this);

		vp = (ViewPager) findViewById(R.id.vp);
		setViewPager();
	}

	private void setViewPager() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only two pages exist, so any position other than 0 is the right page.
				if (position == 0) {
					onTabSel(false);
				} else {
					onTabSel(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					// The left page gets the full customer data set: ids, name, phone and its
					// hidden flag, weight, height, image and edit flag.
					curFraLeft = new StaffCustomerExInfoLeftFra();
					Bundle args = new Bundle();
					args.putInt(CUSTOM_ID, getIntent().getIntExtra(CUSTOM_ID, 0));
					args.putInt(SHOP_ID, getIntent().getIntExtra(SHOP_ID, 0));
					args.putString(CUSTOM_NAME, getIntent().getStringExtra(CUSTOM_NAME));
					args.putString(CUSTOM_PHONE, getIntent().getStringExtra(CUSTOM_PHONE));
					args.putInt(IS_HIDDEN_PHONE, getIntent().getIntExtra(IS_HIDDEN_PHONE, 0));
					args.putString(CUSTOM_WEIGHT, getIntent().getStringExtra(CUSTOM_WEIGHT));
					args.putString(CUSTOM_HEIGHT, getIntent().getStringExtra(CUSTOM_HEIGHT));
					args.putString(CUSTOM_IMG, getIntent().getStringExtra(CUSTOM_IMG));
					args.putBoolean("IS_EDIT", getIntent().getBooleanExtra(IS_EDIT_BL, false));
					curFraLeft.setArguments(args);
					return curFraLeft;
				}

				// The right page gets only id, name and phone data, plus the pager itself through
				// setVp.
				curFraRigth = new StaffCustomerExInfoRightFra();
				Bundle args = new Bundle();
				args.putInt(CUSTOM_ID, getIntent().getIntExtra(CUSTOM_ID, 0));
				args.putString(CUSTOM_NAME, getIntent().getStringExtra(CUSTOM_NAME));
				args.putString(CUSTOM_PHONE, getIntent().getStringExtra(CUSTOM_PHONE));
				args.putInt(IS_HIDDEN_PHONE, getIntent().getIntExtra(IS_HIDDEN_PHONE, 0));
				curFraRigth.setArguments(args);
				curFraRigth.setVp(vp);
				return curFraRigth;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// When the fragment already exists, super returns it instead of calling getItem,
				// so the cast refreshes the field and setVp is applied again to the restored right
				// page.
				Object item = super.instantiateItem(container, position);
				if (position == 0) {
					curFraLeft = (StaffCustomerExInfoLeftFra) item;
				} else {
					curFraRigth = (StaffCustomerExInfoRightFra) item;
					curFraRigth.setVp(vp);
				}
				return item;
			}
		});
	}

	/**
	 * Keeps exactly one tab selected; false selects the left tab, true the right.
	 */
	private void onTabSel(boolean isRight) {
		act_tv_left.setSelected(!isRight);
		act_tv_right.setSelected(isRight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			closed();
			break;
		case R.id.act_tv_left:
			// Changing the page fires onPageSelected, which updates the tab highlight.
			vp.setCurrentItem(0);
			break;
		case R.id.act_tv_right:
			vp.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go only to the left page, and only once it has been created.
		if (curFraLeft != null) {
			curFraLeft.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		closed();
	}

	/**
	 * Runs on back press and on a tap of the left action bar area, so leaving this screen always
	 * posts the customer data. The activity finishes after any response: result MODIFICATION_S on
	 * success, MODIFICATION_F on failure.
	 */
	public void closed() {
		final DhNet dhNet = new DhNet();
		// The request is filled from custom_id, the left page's params, the right page's selected
		// ids and the user's shop id before any upload starts, so only img_id is added afterwards.
		dhNet.setUrl(ConstUrl.get("/custom/update/data", 6));
		dhNet.addParam("custom_id", custom_id);
		// Both page fragments must already exist here. Their fields are set when the adapter
		// creates or restores the pages.
		dhNet.addParams(curFraLeft.getParams());
		dhNet.addParam("items", curFraRigth.getSelIds());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		String upPath = curFraLeft.getPathToUpload();

		// Upload the new picture first, then post the data with its image id
		if (upPath != null) {
			// The picture is compressed with the arguments 300 and 300 before uploading as
			// "figure"; the upload response's "id" becomes img_id.
			File file = Utils.comPress(upPath, 300, 300);
			Utils.uploadFile(this.getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
				@Override
				public void finish(JSONObject jo) {
					String url = JSONUtil.getString(jo, "url");
					String img_id = JSONUtil.getString(jo, "id");
					dhNet.addParam("img_id", img_id);
					dhNet.doPostInDialog(new NetCallBack(StaffCustomAddCmp.this.getBaseActivity()) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								StaffCustomAddCmp.this.setResult(StaffCustomListDetail.MODIFICATION_S);
								StaffCustomAddCmp.this.getActivity().finish();
							} else {
								String msg = response.getMsg();
								// A toast appears only when the server sent a message, and the
								// activity still finishes with MODIFICATION_F.
								if (msg != null) {
									BaseActivity.toast(msg);
								}
								StaffCustomAddCmp.this.setResult(StaffCustomListDetail.MODIFICATION_F);
								StaffCustomAddCmp.this.getActivity().finish();
							}
						}
					});
				}
			});
		} else {
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						StaffCustomAddCmp.this.setResult(StaffCustomListDetail.MODIFICATION_S);
						StaffCustomAddCmp.this.getActivity().finish();
					} else {
						// Failure shows the server message and finishes with MODIFICATION_F, just
						// as success finishes with MODIFICATION_S.
						BaseActivity.toast(response.getMsg());
						StaffCustomAddCmp.this.setResult(StaffCustomListDetail.MODIFICATION_F);
						StaffCustomAddCmp.this.getActivity().finish();
					}
				}
			});
		}

	}
}
