/*
 * Edits a customer's extra details on two swipeable pages, one fragment each, and saves them when
 * the screen is left. The customer fields come from the launching intent and are copied into each
 * fragment's arguments. The tab labels and the ViewPager stay in step in both directions. Leaving
 * by the back key or the left action-bar area runs closed(). It gathers parameters from the left
 * fragment and selected ids from the right one, and can upload a picked image first. It then posts
 * one update request and finishes with a success or failure result code.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.StaffCustomerExInfoLeftFra;
import cn.oblevio.shop.frament.StaffCustomerExInfoRightFra;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.util.Map;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCustomAddCmp extends BaseActivity implements View.OnClickListener{
	private ViewPager vp;
	@Inject
	EventBus bus;
	private TextView act_tv_left;
	private TextView act_tv_right;
	private View ly_act_left;
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String CUSTOM_NAME = "CUSTOM_NAME";
	public static final String CUSTOM_PHONE = "CUSTOM_PHONE";
	public static final String CUSTOM_WEIGHT = "CUSTOM_WEIGHT";
	public static final String CUSTOM_HEIGHT = "CUSTOM_HEIGHT";
	public static final String CUSTOM_IMG = "CUSTOM_IMG";
	public static final String SHOP_ID="SHOP_ID";
	public static final String IS_EDIT_BL="IS_EDIT_BL";
	/**
	 * Customer id from the intent, 0 when the extra is absent; sent as custom_id by closed().
	 */
	private int custom_id;
	private String custom_name;
	private String custom_phone;
	private String custom_weight;
	private String custom_height;
	
	/**
	 * Set in both getItem and instantiateItem, because a FragmentPagerAdapter skips getItem when
	 * the FragmentManager already holds a fragment for that page, such as after a restore.
	 */
	private StaffCustomerExInfoLeftFra curFraLeft;
	private StaffCustomerExInfoRightFra curFraRigth;
	public StaffCustomAddCmp() {
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_customer_exinfo_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so they are ready before any base-class setup
		// runs.
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		custom_phone = getIntent().getStringExtra(CUSTOM_PHONE);
		custom_name = getIntent().getStringExtra(CUSTOM_NAME);

		custom_weight = getIntent().getStringExtra(CUSTOM_WEIGHT);
		custom_height = getIntent().getStringExtra(CUSTOM_HEIGHT);
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staff_customer_exinfo);
	
		act_tv_left = (TextView) this.findViewById(R.id.act_tv_left);
		act_tv_left.setOnClickListener(this);
		act_tv_right = (TextView) this.findViewById(R.id.act_tv_right);
		act_tv_right.setOnClickListener(this);
		// Marks the left label selected at start, matching page 0.
		onTabSel(false);

		ly_act_left=findViewById(R.id.ly_act_left);
		// The left action-bar area routes through closed() as the back key does, so leaving this
		// way also sends the update before finishing.
		ly_act_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closed();
			}
		});
		
		vp = (ViewPager) this.findViewById(R.id.vp);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			    // Page 0 selects the left label; any other index, here only 1, selects the right
			    // one.
			    if(arg0==0){
			    	onTabSel(false);
			    }else{
			    	onTabSel(true);
			    }
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// instantiateItem is where curFraLeft and curFraRigth get assigned. closed() dereferences both, so
		// both pages must have been created before closing.
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The superclass returns either the fragment the manager already holds or a new
				// one from getItem. The casts rely on page 0 always being the left fragment type.
				Object item = super.instantiateItem(container, position);
				if (position == 0) {
					curFraLeft = (StaffCustomerExInfoLeftFra) item;
				} else {
					curFraRigth = (StaffCustomerExInfoRightFra) item;
				}
				return item;
			}

			@Override
			public Fragment getItem(int index) {
				 BaseFrament frament;
				   if (index == 0) {
				        curFraLeft = new StaffCustomerExInfoLeftFra();
				       Bundle bundle = new Bundle();
				       // Missing ids default to 0 in both bundles.
				       bundle.putInt(CUSTOM_ID, getIntent().getIntExtra(CUSTOM_ID, 0));
				       bundle.putInt(SHOP_ID, getIntent().getIntExtra(SHOP_ID, 0));
						bundle.putString(CUSTOM_NAME,
								getIntent().getStringExtra(CUSTOM_NAME));
						 bundle.putString(CUSTOM_PHONE,
									getIntent().getStringExtra(CUSTOM_PHONE));
						
						bundle.putString(CUSTOM_WEIGHT,
								getIntent().getStringExtra(CUSTOM_WEIGHT));
						bundle.putString(CUSTOM_HEIGHT,
								getIntent().getStringExtra(CUSTOM_HEIGHT));
						bundle.putString(CUSTOM_IMG,
								getIntent().getStringExtra(CUSTOM_IMG));
						// Read from the literal extra "IS_EDIT_BL", which has the same text as the
						// IS_EDIT_BL constant, and stored under the separate key "IS_EDIT",
						// defaulting to false.
						bundle.putBoolean("IS_EDIT",getIntent().getBooleanExtra("IS_EDIT_BL", false));
				   
						   curFraLeft.setArguments(bundle);
						   frament = curFraLeft;
				   }else{
					   curFraRigth = new StaffCustomerExInfoRightFra();
					   Bundle bundle = new Bundle();
					   bundle.putInt(CUSTOM_ID, getIntent().getIntExtra(CUSTOM_ID,0));
					  
						bundle.putString(CUSTOM_NAME, getIntent().getStringExtra(CUSTOM_NAME));
						bundle.putString(CUSTOM_PHONE, getIntent().getStringExtra(CUSTOM_PHONE));
					
						curFraRigth.setArguments(bundle);
						// The right fragment is handed the pager itself.
						curFraRigth.setVp(vp);
					   frament =curFraRigth;
				   }
				   return frament;
			}
		});
	}
	
	/**
	 * Keeps exactly one label selected: true selects the right one, false the left one.
	 */
	private void onTabSel(final boolean right){
		act_tv_left.setSelected(!right);
		act_tv_right.setSelected(right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_tv_left:
				 // The label highlight changes through the page listener's onPageSelected, not
				 // here.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only the left fragment receives forwarded activity results, and only once it exists.
		 if(curFraLeft!=null)curFraLeft.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the activity finishes only from closed()'s response callbacks.
		closed();
	}
	
	public void closed(){
		// Parameters are collected in this order: the URL and custom_id, then the left fragment's
		// map, then the right fragment's selected ids as items.
		Map<String, Object> pareams = curFraLeft.getPareams();
		final DhNet dhNet = new DhNet();
		dhNet.setUrl(ConstUrl.get("/custom/update/data",ConstUrl.TYPE.SHOP_CLIENT)).addParam("custom_id", custom_id);
		dhNet.addParams(pareams);
		dhNet.addParam("items", curFraRigth.getSelIds());

		// A non-null path means a new image must be uploaded before the update is posted.
		final String url = curFraLeft.getPathToUpload();
	
		if(url!=null){
			File  file2   = Utils.comPress(url, 300, 300);
			Utils.uploadFile(getBaseActivity(), "figure", file2,new Utils.OnUploadFileCallBack() {
				
				@Override
				public void finish(JSONObject jo) {
					String imgurl = JSONUtil.getString(jo, "url");//没用
					int  imgid = JSONUtil.getInt(jo, "id");
					// img_id exists only after the upload answers, so the post is issued from
					// inside the upload callback.
					dhNet.addParam("img_id", imgid);
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

						@Override
						public void doInUI(Response response,
								Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								// Success and failure both finish the screen; only the result code
								// and an optional toast of the server message differ.
								setResult(StaffCustomListDetail.MODIFICATION_S);
								getActivity().finish();
							}else{
								
								String msg = response.getMsg();
								if(msg!=null)
								toast(msg);
								setResult(StaffCustomListDetail.MODIFICATION_F);
								getActivity().finish();
							}
						}
					});
				}
			});
		}else{
			
			// With no new image, the same request is posted at once without img_id.
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

				@Override
				public void doInUI(Response response,
						Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						setResult(StaffCustomListDetail.MODIFICATION_S);
						getActivity().finish();
					}else{
						String msg = response.getMsg();
						if(msg!=null)
						toast(msg);
						setResult(StaffCustomListDetail.MODIFICATION_F);
						getActivity().finish();
					}
				}
			});
			
		}
	}
}
