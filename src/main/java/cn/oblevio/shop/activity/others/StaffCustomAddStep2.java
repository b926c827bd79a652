/*
 * Shows the second step of adding a customer: a summary of the customer passed in as JSON, plus a
 * QR code for the shop's public account. onCreate starts the QR request, then parses the JOBJ
 * intent extra into the name, phone, member-number and birthday rows. It then wires two
 * permission-gated buttons and may open a distribution-agent dialog. The network callback in
 * queryShopWechatPublicNum fills the QR image and tip later, independently of the parsing. The
 * JSON and the values read from it are kept in fields, because the click listeners and the dialog
 * read them after onCreate returns.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.distribute.IntroducerEntity;
import cn.oblevio.shop.interfaces.distribution.AgentUpdateListener;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.presenter.distribution.DistributionShowDialogPresenter;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.QrCodeUtil;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomAddStep2 extends BaseActivity {
	public static final String SHOP_ID = "SHOP_ID";
	public static final String JOBJ = "JOBJ";
	@InjectView(id = R.id.iv_erweima)
	ImageView ivQrCode;
	@InjectView(id = R.id.tv_tip)
	TextView tvTip;
	private int pubStatus;
	private String pubUrl;
	private String pubName;
	private String logoUrl;
	private int isStaff;
	private int flag;
	private String jobjstr;
	private String custom_name;
	private String custom_weight;
	private String custom_height = "";
	private String custom_phone;
	private JSONObject jo;
	private int isHiddenCustomerMobileInfo;
	private int isHiddenCustomerMobileList;
	private boolean isPopAgent;
	private int tenantId;
	private DistributionShowDialogPresenter presenter;
	private int parentMemberId=-1;
	private String idCard;
	private boolean isMerge;
	
	private int custom_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("添加顾客");
		setContentView(R.layout.usr_staff_customeradd_new2);
		// tenantId gates the agent dialog further down, where 0 is treated as having no tenant.
		tenantId = new SharePreferencesUtils(getActivity()).getInt("TENANTID");
		queryShopWechatPublicNum();
		try {
			isPopAgent = getIntent().getBooleanExtra("isPopAgent", false);
			isMerge = getIntent().getBooleanExtra("isMerge", false);
			jobjstr = getIntent().getStringExtra(JOBJ);
			// When the caller sends no parentMemberId it stays -1, and that -1 is what the
			// presenter receives.
			parentMemberId =getIntent().getIntExtra("parentMemberId",-1);
			idCard = getIntent().getStringExtra("idCard");
			jo = new JSONObject(jobjstr);
			isHiddenCustomerMobileInfo = JSONUtil.getInt(jo,"isHiddenCustomerMobileInfo");
			isHiddenCustomerMobileList = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");
			ViewUtil.bindView(findViewById(R.id.tv_name),"顾客：" + (custom_name = JSONUtil.getString(jo, "custom_name")));
			custom_phone = JSONUtil.getString(jo, "custom_phone");
			// A flag of 1 in the passed JSON masks the number through Utils.hiddenPhone; any other
			// value shows it in full.
			if (isHiddenCustomerMobileInfo == 1) {
				ViewUtil.bindView(findViewById(R.id.tv_phone),"电话：" + Utils.hiddenPhone(custom_phone));
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_phone),"电话：" + custom_phone);
			}
			ViewUtil.bindView(findViewById(R.id.tv_weight),"会员号：" + (custom_weight = JSONUtil.getString(jo, "custom_weight")));
			// The entity gets only id, mobile, name and url from the JSON, and is handed to
			// ActivityParamUtils for use outside this screen.
			CustomEntity customer = new CustomEntity();
			customer.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
			customer.setCustom_mobile(JSONUtil.getString(jo, "custom_mobile"));
			customer.setCustom_name(JSONUtil.getString(jo, "custom_name"));
			customer.setCustom_url(JSONUtil.getString(jo, "custom_url"));
			ActivityParamUtils.putParam(customer);
			custom_height = JSONUtil.getString(jo, "custom_height");
			// The date is split on hyphens: "1990-05-12" is shown unchanged, while "1904-05-12"
			// becomes "05-12"; an empty value skips both branches and leaves the label blank.
			String[] split = custom_height.split("\\-");
			String time = "";
			if(!"".equals(custom_height)){
				if (split[0].equals("1904")) {
					// 表明没有填写生日年份
					time = split[1] + "-" + split[2];
				} else {
					time = custom_height;
				}
			}
			ViewUtil.bindView(findViewById(R.id.tv_height),"生日：" + time);
				
			final ImageView view = (ImageView) findViewById(R.id.iv_erweima);
			String code_url = JSONUtil.getString(jo, "code_url");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// custom_id is kept in a field because the presenter below takes it as a constructor
		// argument.
		this.custom_id = JSONUtil.getInt(jo, "custom_id");
		View btn_next = findViewById(R.id.ly_exinfo);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without transaction rights the user gets only the limits toast and no screen
				// opens.
				if(!RightsCentre.getInstance().IsTransaction()) {
					toast(getResources().getString(R.string.limits_text));
				}else{
					// The name, phone and hidden-list flag are passed from the values parsed in
					// onCreate, with an empty string as the third text argument.
					OpenCardAddRecord.startActivity(getActivity(), custom_name, custom_phone, "",JSONUtil.getInt(jo, "custom_id"),isHiddenCustomerMobileList);
				}
			}
		});

		findViewById(R.id.ly_checkadd111).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!RightsCentre.getInstance().IsTransaction()) {
					toast(getResources().getString(R.string.limits_text));
				}else{
					// SHOP_ID falls back to 0 if absent; this screen finishes after starting
					// StaffItemSelect2, so Back does not return to it.
					int shopid = getIntent().getIntExtra("SHOP_ID", 0);
					StaffItemSelect2.startActivity(getActivity(), shopid, 1);
					finish();
				}
			}
		});
		
		
		// The dialog opens only when all three hold: a non-zero tenant, distribution-manager
		// rights and an isPopAgent request from the caller. Id card and parent member id are set
		// before queryMemberId and showDialog, so both calls see them.
		if(tenantId != 0 &&RightsCentre.getInstance().isDistributionManager() && isPopAgent){
			presenter = new DistributionShowDialogPresenter(getActivity(), 0, tenantId,custom_id,custom_name,custom_phone,isMerge);
			presenter.setIdCard(idCard);
			presenter.setMemberId(parentMemberId);
			presenter.queryMemberId();
			presenter.showDialog();
			presenter.setListener(new AgentUpdateListener() {
				@Override
				public void onUpdate(IntroducerEntity introducerEntity) {
					toast("添加成功");
				}
			});
		}
	}

	/**
	 * Posts the shop id from UserDataUtils while a progress dialog shows, then stores the reply
	 * fields on success; on failure the views keep their layout defaults.
	 */
	private void queryShopWechatPublicNum() {
		String url = ConstUrl.get("/shop/get/pubnum", 6);
		DhNet net = getDhNet();
		net.setUrl(url);
		net.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		net.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					pubStatus = JSONUtil.getInt(jo, "pub_status");
					pubUrl = JSONUtil.getString(jo, "pub_url");
					pubName = JSONUtil.getString(jo, "pub_name");
					isStaff = JSONUtil.getInt(jo, "is_staff");
			
					flag = JSONUtil.getInt(jo, "flag");
					
					logoUrl = JSONUtil.getString(jo, "logo");
					// If flag is 0, pub_url is bound straight into the image view; otherwise a
					// 400×400 QR code is drawn from it with the logo and the server tip text is
					// set.
					if(flag == 0){
						ViewUtil.bindView(ivQrCode, pubUrl);
					}else{
						QrCodeUtil.showQRImage(getActivity(), ivQrCode, pubUrl, logoUrl, 400, 400);
						tvTip.setText(R.string.wechat_server_tip);
					}
				} 
			}
		});
	}
}
