/*
 * Collects and submits a complaint about one order. The order arrives as a JSON string extra whose
 * fields fill the header and supply the ids sent on submit, while complaint reasons load from the
 * server into a popup whose chosen id becomes complaints_why. Evidence photos come from the camera
 * or the gallery, are uploaded one at a time, and their returned ids gather in idSet. A claim
 * screen, started for a result, may return a pay type and amount that turn the submission into a
 * paid claim. Submit posts everything to /complaint/order and closes the screen on success.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionItem;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.TitlePopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopRecordSub extends BaseActivity {
    /**
     * TYPE carries the item kind, sent as flag and item_flag; JOBJ carries the order JSON and
     * SHOP_ID the shop.
     */
    public static final String TYPE = "TYPE";
    protected static final String JOBJ = "JOBJ";
    public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Key for the whole-number order amount passed to the claim screen.
	 */
	protected static final String MONEY="MONEY";
    public static final int NURSE_TYPE = 0;
    public static final int PRODUCT_TYPE = 1;
    public static final int CARD_TYPE = 2;
    /**
     * Id of the reason picked in the popup; it stays 0 if none is picked.
     */
    protected int ed_caseId;

    private CheckEdit ed_casecontent;
    /**
     * code_came and code_photo are handed to PhotoUtil.getPhoto and answered in onActivityResult;
     * code_photo is also the request code for the claim screen, whose reply is told apart by
     * result code 200 rather than RESULT_OK.
     */
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;
    /**
     * Path of the photo file, set before PhotoUtil.getPhoto and read back when the result arrives.
     */
    protected String path;
    private LinearLayout ly_ivcontent;
	private Integer item_id;
	private String item_name;
	private Integer staff_id;
	private String staff_name;
	private String item_img_id;
	private String order_id;
	private String user_id;
	private String user_name;
	private TextView tv_tag;
	private String money;
	private int shop_id;
	private String jobj;
	/**
	 * paytype, paytypestr and moneyresult are set only by the claim screen's reply; a non-null
	 * paytypestr is what marks the complaint as a claim.
	 */
	private int paytype;
	private String paytypestr;
	private String moneyresult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// flag must be read before initData, which posts it to fetch the reason list.
		flag = this.getIntent().getIntExtra(ShopRecordSub.TYPE, 0);
		jobj=this.getIntent().getStringExtra(ShopRecordSub.JOBJ);
		shop_id=this.getIntent().getIntExtra(ShopRecordSub.SHOP_ID, 0);
		user_id = UserDataUtils.getInstance().getUser_id();
		setContentView(R.layout.shop_record_sub);
		setTitle("投诉");
		// ed_case must be assigned before initView attaches listeners to it. initView must also
		// run before initData, because the reason callback fills the popup that initView creates.
		ed_case = (TextView) findViewById(R.id.ed_case);
		ed_casecontent = (CheckEdit) findViewById(R.id.ed_casecontent);
		View view = findViewById(R.id.ly_sel);
		initView(view);
		initData();
		ly_ivcontent = (LinearLayout) findViewById(R.id.ly_ivcontent);
		findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {// 添加图片
			@Override
			public void onClick(View v) {
				picSel(v);
			}
		});
		
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {// 提交
					@Override
					public void onClick(View v) {
						// Ids from the order JSON may still be null if parsing failed, and
						// complaints_why is 0 when no reason was picked.
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("user_id", user_id);
						par.put("order_id", order_id);
						par.put("shop_id", shop_id);
						par.put("content", ed_casecontent.getText().toString());
						// Claim fields go in only after the claim screen has replied, since that
						// reply is what sets paytypestr.
						boolean isclaim = paytypestr!=null;
						par.put("is_pay", isclaim?1:0);
						if(isclaim){
							par.put("pay_type", paytype);
							par.put("pay_money", moneyresult);	
						}
						par.put("complaints_why", ed_caseId);
						par.put("staff_id", staff_id);
						par.put("staff_name", staff_name);
						par.put("user_name", user_name);
						par.put("item_id", item_id);
						par.put("item_flag", flag);
						par.put("item_img_id", item_img_id);
						par.put("item_name", item_name);
						// Only ids whose upload callbacks have already run are in the set at this
						// point.
						if(idSet.size()>0){
							// The set prints as, for example, [3, 7]; removing brackets and spaces
							// sends 3,7, in the set's iteration order.
							String result=Pattern.compile("[\\[\\] ]").matcher(idSet.toString()).replaceAll("");
							par.put("evidence_img_id", result);
						}

						DhNet dhNet = getDhNet(ConstUrl.get("/complaint/order", 1), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									BaseActivity.toast("投诉成功");
									ShopRecordSub.this.finish();
								}else{
									// On failure, the server message is toasted here only when
									// logging is enabled, and the screen stays open.
									if(ConstUrl.LOG_ENABLE){
										App.toast(response.msg);									
									}
								}
							}
						});

					}
				});
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		findViewById(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the claim screen with request code code_photo; its reply is
						// handled by the resultCode 200 branch in onActivityResult.
						Intent it=new Intent(getApplicationContext(), ShopRecordSub1.class);
						if(money!=null){
							// A decimal amount is cut to its whole part: "128.50" passes as 128.
							// With no order_money the extra is not sent.
							int mn = (int) Double.parseDouble(money);
							it.putExtra(ShopRecordSub.MONEY,mn);
						}
						startActivityForResult(it,code_photo);
					}
				});
		tv_tag.setText(Html.fromHtml("如果此次消费严重损害了您的利益，请点击 <font color='#0088CC'>申请索赔</font>"));
		// If the order JSON is missing or malformed, the exception is printed and every field not
		// yet read stays null.
		try {
			JSONObject jo = new JSONObject(jobj);
			item_img_id = JSONUtil.getString(jo, "img_url");
			// img_url only drives the header picture; item_img_id is read again below from the
			// order's own item_img_id, which is what submit sends.
			ViewUtil.bindView(findViewById(R.id.postImg), item_img_id,"Default");
			staff_name = JSONUtil.getString(jo, "staff_name");
			ViewUtil.bindView(findViewById(R.id.tv_nametag),staff_name);
			money = JSONUtil.getString(jo, "order_money");
			ViewUtil.bindView(findViewById(R.id.tv_price), "价格：" + money + "元");
			ViewUtil.bindView(findViewById(R.id.tv_address),JSONUtil.getString(jo, "shop_addr"));
			user_name = UserDataUtils.getInstance().getUser_other_name();
			// item_name is likewise replaced below by order_content before submit.
			item_name = JSONUtil.getString(jo, "item_name");
			staff_id = JSONUtil.getInt(jo, "staff_id");
			order_id = JSONUtil.getString(jo, "order_num");
			item_id = JSONUtil.getInt(jo, "item_id");
			item_img_id = JSONUtil.getString(jo, "item_img_id");
			item_name = JSONUtil.getString(jo, "order_content");
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}


	private TitlePopup titlePopup;
	private TextView ed_case;
	private int flag;
	private Set<Integer> idSet = new HashSet<Integer>();
	private android.app.AlertDialog myDialog;

	/**
	 * Both the row and the ed_case text open the same reason popup anchored at tv_sel and flip its
	 * arrow up, and dismissing flips it back down. Picking an item shows its title and stores its
	 * data, the Integer id added in initData, as ed_caseId.
	 */
	private void initView(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(v);
				findViewById(R.id.tv_sel).setBackgroundResource(R.drawable.arrowunew);
			}
		});
		ed_case.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(findViewById(R.id.tv_sel));
				findViewById(R.id.tv_sel).setBackgroundResource(R.drawable.arrowunew);
			}
		});
		titlePopup = new TitlePopup(ShopRecordSub.this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				findViewById(R.id.tv_sel).setBackgroundResource(R.drawable.arrowdnew);
			}
		});
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				ed_case.setText(item.mTitle);
				ed_caseId = (Integer) item.data;
			}
		});
	}

	/**
	 * Shows a bottom dialog with take, pick and cancel buttons; the layout is set on the window
	 * after show(), so the buttons are looked up through the window. Both photo buttons name a new
	 * file, tmp plus the current time to the second, in the oblevio SD card folder and keep its
	 * path for onActivityResult; take passes true to PhotoUtil.getPhoto and pick passes false.
	 */
	@SuppressWarnings("deprecation")
	public void picSel(View v) {
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.pop_pic_sel);
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File dir = Utils.getSDCardDir("oblevio");
				File f = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = f.getAbsolutePath();
				PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, f);
				myDialog.dismiss();
			}
		});

		myDialog.getWindow().findViewById(R.id.sel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File dir = Utils.getSDCardDir("oblevio");
				File f = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = f.getAbsolutePath();
				PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, f);
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		// 设置动画
		myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		myDialog.getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
		// FILL_PARENT width stretches the dialog across the screen.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Photo results come back as RESULT_OK; the claim screen's reply comes as 200 and is
		// handled after the switch.
		if(resultCode==RESULT_OK){
			switch (reqCode) {
			case code_came:
				// The camera result is read from the file at path, scaled, shown as a 300x300
				// preview and uploaded; its server id joins idSet only when the upload callback
				// runs.
				File f1 = PhotoUtil.onPhotoZoom(path, 800, 99999, 30);
				Bitmap bm = PhotoUtil.getLocalImage(f1, 300, 300);
				View view = getLayoutInflater().inflate(R.layout.shop_record_sub_item, null);
				((ImageView) view.findViewById(R.id.iv_show)).setImageBitmap(bm);
				ly_ivcontent.addView(view);
				Utils.uploadFile(getBaseActivity(), "", f1, new Utils.OnUploadFileCallBack() {
					@Override
					public void finish(JSONObject obj) {
						int id = JSONUtil.getInt(obj, "id");
						idSet.add(id);
					}
				});
				break;
	
			case code_photo:
				PhotoUtil.onPhotoZoom(path, 800, 99999, 30);
				// The gallery result is read from the returned URI and turned into a file path,
				// then uploaded and previewed from a scaled copy.
				path = PhotoUtil.getRealPathFromURI(ShopRecordSub.this, data.getData());
				path=Utils.dealPath(path);
				Utils.uploadFile(getBaseActivity(), "", new File(path), new Utils.OnUploadFileCallBack() {
					@Override
					public void finish(JSONObject obj) {
						int id = JSONUtil.getInt(obj, "id");
						idSet.add(id);
					}
				});
				// 图片显示
				View view2 = getLayoutInflater().inflate(R.layout.shop_record_sub_item, null);
				((ImageView) view2.findViewById(R.id.iv_show)).setImageBitmap(PhotoUtil.getLocalImage(PhotoUtil.onPhotoZoom(path, 300, 300, 30), 300, 300));
				ly_ivcontent.addView(view2);
				break;
			default:
				break;
			}
		}
		// Stores the claim amount and pay type, ticks the tag, rewrites it with the claim summary
		// and removes its click listener, so the claim screen can't be opened a second time.
		if(reqCode==code_photo&&resultCode==200){
			moneyresult = data.getStringExtra("MONEY");
			paytype=data.getIntExtra("PAY_TYPE",0);
			paytypestr=data.getStringExtra("PAY_TYPESTR");
			Utils.setDrawbleLeft(tv_tag, getResources().getDrawable(R.drawable.checkboxyc));
			tv_tag.setText(Html.fromHtml("您已对此项商品申请<font color='#444444'>"+paytypestr+"</font>索赔，索赔金额为<font color='#444444'>"+moneyresult+"</font>元"));
			tv_tag.setOnClickListener(null);
			
		}
	}


	/**
	 * 解析原因
	 */
	private void initData() {
		// Posts flag to fetch the reasons for this item kind. Each returned object's name becomes
		// a popup item, with its id as the item data read back in initView. A failed response adds
		// no items.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("flag", flag);
		DhNet dhNet = getDhNet(ConstUrl.get("/complaint/get/why", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jr = response.jSONArray();
					for (int i = 0; i < jr.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(jr, i);
						titlePopup.addAction(new ActionItem(ShopRecordSub.this.getBaseActivity(), JSONUtil.getString(jo, "name"), JSONUtil.getInt(jo, "id")));
					}
				}
			}
		});
	}
	
	
}
