/*
 * Runs a shop application form: the user picks a shop type from a fixed list, optionally a
 * franchise brand fetched from the server, a cascading province/city/county/street region, a map
 * point, and three document photos, then submits everything to /shop/application. Photo selection
 * is split across calls: picSel stores the tapped ImageView in curImageView, and onActivityResult
 * compresses and uploads the chosen picture, then writes the returned server id into that view's
 * tag. The submit handler treats a non-null tag as proof of a finished upload and posts the tag.
 * Map coordinates reach the form the same way, through the lat, lont and address fields set in
 * onActivityResult.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.Utils.OnUploadFileCallBack;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.CheckEdit.EditType;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.DownSelctWindow.SelectCallBack;
import cn.oblevio.shop.view.MySelDialog;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopOwnSub extends BaseActivity {

	private AlertDialog myDialog;
	/**
	 * Image view whose photo is being chosen; set by picSel before leaving for the camera or
	 * gallery and read when the upload callback finishes, so it must still point at the tapped
	 * view when the result arrives.
	 */
	protected ImageView curImageView;
	/**
	 * Absolute path of the timestamped temp file made in picSel; the camera branch compresses this
	 * file, while the gallery branch overwrites it with the path resolved from the returned URI.
	 */
	protected String path;

	/**
	 * code_came and code_photo are the request codes handed to PhotoUtil.getPhoto; code_photo has
	 * the same value as the map picker's request code (100), so onActivityResult also looks at the
	 * result code to tell the two apart.
	 */
	public static final int code_came = 101;
	public static final int code_photo = 100;
	public static final int code_zoom = 102;
	private ImageView iv_shop_licenses_name;
	private ImageView iv_user_idcards_name;
	private ImageView iv_shop_brand_imgnum;
	private TextView tv_shop_licenses_name;
	private TextView tv_user_idcards_name;
	private TextView tv_shop_brand_imgnum;
	/**
	 * Filled with the address returned from the map picker and validated by check() on submit like
	 * the other text fields.
	 */
	private CheckEdit ed_shop_address;
	private TextView ed_shop_type;
	private TextView ed_brand_id;
	/**
	 * Shows the picked coordinates; submit requires it to be non-empty, and only a map result ever
	 * writes text into it.
	 */
	private TextView ed_map;
	/**
	 * address, lat and lont stay null until a map result arrives; lont is posted as shop_x and lat
	 * as shop_y.
	 */
	private String address;
	private String lat;
	private String lont;
	/**
	 * Cached location fix: the first map tap requests a location, and later taps reuse it without
	 * asking again.
	 */
	private BDLocation blocation;
	/**
	 * Shop-type dialog, created lazily by whichever of the two type listeners runs first and then
	 * shared by both.
	 */
	protected MySelDialog heightDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_own_sub);
		setTitle("申请店铺");
		// 店铺类型
		ed_shop_type = (TextView) findViewById(R.id.ed_shop_type);
		ed_brand_id = (TextView) findViewById(R.id.ed_brand_id);
		// The row and the text view below open the same dialog. The chosen index goes into the
		// text view's tag and is later posted as shop_type. Index 2 (the third entry, the
		// franchise option) shows ly_addbran, and submit uses that visibility to decide whether a
		// brand licence and brand id are required.
		findViewById(R.id.ly_ed_shop_type).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (heightDialog == null) {
							heightDialog = MySelDialog
									.getInstance(getBaseActivity());
							heightDialog.setTitle("请选择店铺类型");
							heightDialog.setData(new String[] { "连锁店", "单店",
									"加盟店", });
						}
						// The callback is replaced on every tap because the dialog instance is
						// shared with the other listener.
						heightDialog
								.setCallBack(new MySelDialog.DialogSelCallBack() {
									@Override
									public void onSel(int positon,
											String curSel) {

										ed_shop_type.setText(curSel);
										ed_shop_type.setTag(positon);
										if (positon == 2) {
											findViewById(R.id.ly_addbran)
													.setVisibility(View.VISIBLE);
										} else {
											findViewById(R.id.ly_addbran)
													.setVisibility(View.GONE);
										}
									}
								});
						heightDialog.show();
					}

				});
		// Same behaviour as the row listener above, so tapping either the label or the row works.
		ed_shop_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (heightDialog == null) {
					heightDialog = MySelDialog.getInstance(getBaseActivity());
					heightDialog.setTitle("请选择店铺类型");
					heightDialog.setData(new String[] { "连锁店", "单店", "加盟店", });
				}
				heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
					@Override
					public void onSel(int positon, String curSel) {
						ed_shop_type.setText(curSel);
						ed_shop_type.setTag(positon);
						if (positon == 2) {
							findViewById(R.id.ly_addbran).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.ly_addbran).setVisibility(
									View.GONE);
						}
					}
				});
				heightDialog.show();
			}
		});

		// 加盟店铺
		findViewById(R.id.ly_mytesthome).setOnClickListener(
				new OnClickListener() {
					// These listener fields keep the brand names and the raw JSON array between
					// taps, so the list is fetched only until one request succeeds; dialog
					// positions index straight into array.
					private String[] dataAddBran;
					private JSONArray array;
					private MySelDialog addbranDialog;

					@Override
					public void onClick(View arg0) {
						if (addbranDialog == null) {
							addbranDialog = MySelDialog
									.getInstance(getBaseActivity());
							addbranDialog.setTitle("请选择加盟店铺");

						}
						addbranDialog
								.setCallBack(new MySelDialog.DialogSelCallBack() {
									@Override
									public void onSel(int positon,
											String curSel) {
										ed_brand_id.setText(curSel);
										// Maps the dialog position back to the same element of
										// array to read brand_id, which is kept as the tag and
										// required on submit when the franchise row is visible.
										JSONObject jo = JSONUtil
												.getJSONObjectAt(array, positon);
										ed_brand_id.setTag(JSONUtil.getInt(jo,
												"brand_id"));
									}
								});
						// While no list is cached, each tap posts the request; on a failed
						// response dataAddBran stays null, no dialog is shown, and the next tap
						// tries again.
						if (dataAddBran == null) {
							Map<String, Object> par = UserDataUtils.getPar();
							DhNet dhNet = getDhNet(ConstUrl.get(
									"/shop/get/brand/list", TYPE.Meiron), par);
							dhNet.doPostInDialog(new NetCallBack(
									getBaseActivity()) {

								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										array = response.jSONArray();
										// Names array is sized to the response, so an empty server
										// array yields a dialog with no entries.
										dataAddBran = new String[array.length()];
										for (int i = 0; i < array.length(); i++) {
											JSONObject jo = JSONUtil
													.getJSONObjectAt(array, i);
											dataAddBran[i] = JSONUtil
													.getString(jo, "brand_name");
										}
										addbranDialog.setData(dataAddBran);
										addbranDialog.show();
									}
								}
							});
						} else {
							addbranDialog.setData(dataAddBran);
							addbranDialog.show();
						}

					}
				});

		// 图片点击获取
		iv_shop_licenses_name = (ImageView) findViewById(R.id.iv_shop_licenses_name);
		// All three document images route to picSel, which remembers which view was tapped so the
		// upload result lands on the right one.
		iv_shop_licenses_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picSel(v);
			}
		});
		iv_user_idcards_name = (ImageView) findViewById(R.id.iv_user_idcards_name);
		iv_user_idcards_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picSel(v);
			}
		});
		iv_shop_brand_imgnum = (ImageView) findViewById(R.id.iv_shop_brand_imgnum);
		iv_shop_brand_imgnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picSel(v);
			}
		});
		tv_shop_licenses_name = (TextView) findViewById(R.id.tv_shop_licenses_name);
		tv_user_idcards_name = (TextView) findViewById(R.id.tv_user_idcards_name);
		tv_shop_brand_imgnum = (TextView) findViewById(R.id.tv_shop_brand_imgnum);
		// 经纬度
		ed_shop_address = (CheckEdit) findViewById(R.id.ed_shop_address);
		ed_map = (TextView) findViewById(R.id.ed_map);
		// With a cached fix, this opens ShopOwnSubMap directly. Otherwise it shows a progress
		// dialog, requests a location, caches it, dismisses the dialog and then opens the map. The
		// location travels through the static ShopOwnSubMap.putExtra rather than the intent, under
		// request code 100.
		findViewById(R.id.ly_ed_map).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (blocation != null) {
					Intent intent = new Intent(getApplicationContext(),
							ShopOwnSubMap.class);
					ShopOwnSubMap.putExtra("BDLocation", blocation);
					startActivityForResult(intent, 100);
				} else {
					IDialog dialoger = IocContainer.getShare().get(
							IDialog.class);
					final Dialog progressDialoger = dialoger
							.showProgressDialog(getBaseActivity(), "");
					progressDialoger.show();
					MyBaiDuUtils.getLocation(true,
							new MyBaiDuUtils.LocationCallBack() {
								@Override
								public void onLocation(BDLocation location) {
									// Cached here so the next tap on either map control skips the
									// location request.
									blocation = location;
									if (progressDialoger != null
											&& progressDialoger.isShowing()) {
										progressDialoger.dismiss();
									}
									Intent intent = new Intent(
											getApplicationContext(),
											ShopOwnSubMap.class);
									ShopOwnSubMap.putExtra("BDLocation",
											location);
									startActivityForResult(intent, 100);
								}
							});

				}
			}
		});
		// Identical to the row listener above so the text field and its row behave the same.
		ed_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (blocation != null) {
					Intent intent = new Intent(getApplicationContext(),
							ShopOwnSubMap.class);
					ShopOwnSubMap.putExtra("BDLocation", blocation);
					startActivityForResult(intent, 100);
				} else {
					IDialog dialoger = IocContainer.getShare().get(
							IDialog.class);
					final Dialog progressDialoger = dialoger
							.showProgressDialog(getBaseActivity(), "");
					progressDialoger.show();
					MyBaiDuUtils.getLocation(true,
							new MyBaiDuUtils.LocationCallBack() {
								@Override
								public void onLocation(BDLocation location) {
									blocation = location;
									if (progressDialoger != null
											&& progressDialoger.isShowing()) {
										progressDialoger.dismiss();
									}
									Intent intent = new Intent(
											getApplicationContext(),
											ShopOwnSubMap.class);
									ShopOwnSubMap.putExtra("BDLocation",
											location);
									startActivityForResult(intent, 100);
								}
							});

				}
			}
		});
		// 区域
		final TextView tv_prince = (TextView) findViewById(R.id.tv_prince);
		final TextView tv_city = (TextView) findViewById(R.id.tv_city);
		final TextView tv_country = (TextView) findViewById(R.id.tv_country);
		final TextView tv_countrysub = (TextView) findViewById(R.id.tv_countrysub);
		// Starts the region cascade by loading the top level with parent id -1; each later level
		// is loaded by initLabel's selection callback.
		initLabel(tv_prince, -1);
		// 店铺名
		final CheckEdit ed_shopname = (CheckEdit) findViewById(R.id.ed_shopname);
		// 其他名字
		final CheckEdit ed_shop_other_name = (CheckEdit) findViewById(R.id.ed_shop_other_name);
		// 店主姓名
		final CheckEdit ed_user_name = (CheckEdit) findViewById(R.id.ed_user_name);
		// 身份证号
		final CheckEdit ed_user_idcard = (CheckEdit) findViewById(R.id.ed_user_idcard);
		// 营业执照号
		final CheckEdit ed_shop_license_num = (CheckEdit) findViewById(R.id.ed_shop_license_num);
		// 店铺面积
		final CheckEdit shop_area = (CheckEdit) findViewById(R.id.ed_shop_area);
		// 电话
		final CheckEdit ed_shop_tel = (CheckEdit) findViewById(R.id.ed_shop_tel);
		// 简介
		final CheckEdit ed_shop_intr = (CheckEdit) findViewById(R.id.ed_shop_intr);
		// 经营面积
		final CheckEdit ed_shop_area = (CheckEdit) findViewById(R.id.ed_shop_area);
		// Makes check() on the ID card field apply the IDCARD rule instead of plain validation.
		ed_user_idcard.setEditType(EditType.IDCARD);

		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The && chain stops at the first field whose check() returns false, so
						// fields after it are not checked on that tap.
						if (ed_shopname.check() && ed_shop_other_name.check()
								&& ed_shop_license_num.check()
								&& ed_user_name.check()
								&& ed_user_idcard.check()
								&& ed_shop_address.check()
								&& ed_shop_tel.check()
								&& ed_shop_area.check()
								&& ed_shop_intr.check()) {

							// The remaining fields are checked one at a time in a fixed order:
							// shop type, map point, province, city, licence image, ID card image.
							// Each failure sets an error on that field, shows a toast and stops.
							// Each pass clears the field's earlier error. County and street are
							// never required.
							if (("" + ed_shop_type.getText()).trim()
									.equals("")) {
								ed_shop_type.setError("店铺类型");
								toast("店铺类型");
							} else {
								ed_shop_type.setError(null);

								if (("" + ed_map.getText()).trim().equals("")) {
									ed_map.setError("地图选点");
									toast("地图选点");
								} else {
									ed_map.setError(null);

								if (("" + tv_prince.getText()).toString().trim()
										.equals("")) {
									tv_prince.setError("省份");
									toast("省份");
								} else {
									tv_prince.setError(null);

									if (("" + tv_city.getText()).toString()
											.trim().equals("")) {
										tv_city.setError("城市");
										toast("城市");
									} else {
										tv_city.setError(null);
										// 营业执照
										if (iv_shop_licenses_name.getTag() == null) {
											toast("上传营业执照");
											tv_shop_licenses_name
													.setError("上传营业执照");
										} else {
											tv_shop_licenses_name.setError(null);
											// 身份证
											if (iv_user_idcards_name.getTag() == null) {
												toast("上传店主身份证");
												tv_user_idcards_name
														.setError("上传店主身份证");
											} else {
												tv_user_idcards_name
														.setError(null);
												// Starts from the shared base parameters of
												// UserDataUtils.getPar and adds the form values on
												// top.
												Map<String, Object> par = UserDataUtils
														.getPar();
												par.put("shop_name",
														ed_shopname.getText()
																.toString());
												par.put("users_id",
														UserDataUtils
																.getInstance()
																.getUser_id());
												par.put("shop_other_name",
														ed_shop_other_name
																.getText()
																.toString());
												par.put("user_name",
														ed_user_name.getText()
																.toString());
												par.put("user_idcard",
														ed_user_idcard
																.getText()
																.toString());
												if (iv_user_idcards_name != null
														&& iv_user_idcards_name
																.getTag() != null) {
													par.put("user_idcards_name",
															iv_user_idcards_name
																	.getTag()
																	.toString());
												}
												par.put("shop_license_num",
														ed_shop_license_num
																.getText()
																.toString());
												// 营业执照
												if (iv_shop_licenses_name != null
														&& iv_shop_licenses_name
																.getTag() != null) {
													par.put("shop_licenses_name",
															iv_shop_licenses_name
																	.getTag()
																	.toString());
												}
												// 店铺类型
												if (ed_shop_type != null
														&& ed_shop_type.getTag() != null) {
													par.put("shop_type",
															ed_shop_type
																	.getTag()
																	.toString());
												}
												// Extra franchise checks apply only while ly_addbran
												// is visible, that is, when the last type chosen was
												// index 2. A missing licence image or brand returns
												// before anything is posted.
												if (findViewById(
														R.id.ly_addbran)
														.getVisibility() == View.VISIBLE) {

													// 品牌许可证
													if (iv_shop_brand_imgnum
															.getTag() == null) {
														toast("上传许可证");
														tv_shop_brand_imgnum
																.setError("上传许可证");
														return;
													} else {
														tv_shop_brand_imgnum
																.setError(null);
														// Concatenating with "" turns the Integer id held in
														// the tag into a string.
														par.put("shop_brand_imgnum",
																""
																		+ iv_shop_brand_imgnum
																				.getTag());
														// 品牌id
														if (ed_brand_id.getTag() == null) {
															toast("请选择加盟店铺");
															return;
														}
														par.put("brand_id",
																ed_brand_id
																		.getTag()
																		.toString());
													}

												}
												// 店铺面积
												par.put("shop_area", shop_area
														.getText().toString());
												// 省
												par.put("shop_addprov", tv_prince
														.getText().toString());
												// 城市
												par.put("shop_addcity", tv_city
														.getText().toString());
												// 区域
												par.put("shop_addcounty",
														tv_country.getText()
																.toString());
												// 街道
												par.put("shop_addcounty2",
														tv_countrysub.getText()
																.toString());
												// 详细
												par.put("shop_address",
														ed_shop_address.getText()
																.toString());
												// 店铺电话
												par.put("shop_tel",
														ed_shop_tel.getText()
																.toString());
												// 经度
												par.put("shop_x", lont);
												// 纬度
												par.put("shop_y", lat);
												// 店铺简介
												par.put("shop_intr",
														ed_shop_intr.getText()
																.toString());
												// Reaching this point means every required check
												// passed. Region, address, phone, area, description
												// and the lont/lat strings were added above exactly
												// as entered or received. On success a
												// non-cancelable confirmation dialog appears, and
												// its button closes this activity. A failed response
												// does nothing further in this handler.
												DhNet dhNet = getDhNet(
														ConstUrl.get(
																"/shop/application",
																TYPE.Meiron),
														par);
												dhNet.doPost(new NetCallBack(
														getBaseActivity()) {
													@Override
													public void doInUI(
															Response response,
															Integer transfer) {
														if (response
																.isSuccess()) {
															new com.zf.iosdialog.widget.AlertDialog(
																	ShopOwnSub.this.getBaseActivity())
																	.builder()
																	.setMsg("申请请求已提交,请耐心等待工作人员审核")
																	.setCancelable(
																			false)
																	.setNegativeButton(
																			"确定",
																			new OnClickListener() {
																				@Override
																				public void onClick(
																						View v) {
																					ShopOwnSub.this.finish();
																				}
																			})
																	.show();

														}

													}
												});

											}
										}
									}
								}
								}
							}
						}
					}
				});
	}

	/**
	 * Builds a dropdown for one region level and fetches its entries with parent_id = id. Picking
	 * an entry sets the label text. For province, city or county, it also rebuilds the next level
	 * with the picked id and clears every lower level. For example, picking a province with id 5
	 * requests cities with parent_id 5 and blanks city, county and street. Each call creates a new
	 * popup and replaces the label's click listener, so an older list for that level is dropped.
	 */
	private void initLabel(final TextView tv_label, int id) {
		final DownSelctWindow<JSONObject> popLabel = new DownSelctWindow<JSONObject>(
				this, new SelectCallBack<JSONObject>() {
					@Override
					public void select(int potition, JSONObject jo) {
						tv_label.setText(JSONUtil.getString(jo, "name"));
						int idt = JSONUtil.getInt(jo, "id");
						// The label's view id decides which level comes next; the street label
						// falls to default because it has no lower level.
						switch (tv_label.getId()) {
						case R.id.tv_prince:
							initLabel(
									(TextView) findViewById(R.id.tv_city),
									idt);
							((TextView) findViewById(R.id.tv_city))
									.setText(null);
							((TextView) findViewById(R.id.tv_country))
									.setText(null);
							((TextView) findViewById(R.id.tv_countrysub))
									.setText(null);
							break;
						case R.id.tv_city:
							initLabel(
									(TextView) findViewById(R.id.tv_country),
									idt);
							((TextView) findViewById(R.id.tv_country))
									.setText(null);
							((TextView) findViewById(R.id.tv_countrysub))
									.setText(null);
							break;
						case R.id.tv_country:
							initLabel(
									(TextView) findViewById(R.id.tv_countrysub),
									idt);
							((TextView) findViewById(R.id.tv_countrysub))
									.setText(null);
							break;

						default:
							break;
						}

					}
				}) {

			@Override
			public String bindView(JSONObject t) {
				return JSONUtil.getString(t, "name");
			}
		};
		tv_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup stays empty until the region request succeeds, so a tap before that
				// only shows a toast.
				if (!popLabel.isEmpty()) {
					popLabel.showAsDropDown(view, true);
				} else {
					toast("尚无数据");
				}
			}
		});

		// id is -1 for the province level and the selected region's id for deeper levels.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("parent_id", id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/shop/get/regions", TYPE.Meiron), par);
		dhNet.doPost(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					List<JSONObject> ones = new ArrayList<JSONObject>();
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						ones.add(JSONUtil.getJSONObjectAt(array, i));
					}
					// Clears stale text on this label only once the new list has arrived.
					tv_label.setText(null);
					popLabel.addAll(ones);
				}
			}
		});
	}

	/**
	 * Records the tapped view, then offers camera or gallery in a sheet that cannot be dismissed
	 * by touching outside. Both items create a temp file path and pass both request codes to
	 * PhotoUtil.getPhoto; they differ only in the boolean argument.
	 */
	public void picSel(View view) {
		curImageView = (ImageView) view;
		new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作")
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The name is "tmp" plus a 14-digit timestamp down to the second, so two
						// picks within the same second share one file name.
						File dir = Utils.getSDCardDir("oblevio");
						File file = new File(dir, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()).toString());
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(getBaseActivity(), true,
								ShopOwnSub.code_came, ShopOwnSub.code_photo,
								file);
					}

				}).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						File dir = Utils.getSDCardDir("oblevio");
						File file = new File(dir, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()).toString());
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(getBaseActivity(), false,
								ShopOwnSub.code_came, ShopOwnSub.code_photo,
								file);
					}
				}).show();

	}

	/**
	 * 对相应activity返回结果进行处理的方法
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            : Intent类的实例对象 对不同的返回码和请求码进行不同的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two independent checks follow: a map result is matched by request code 100 with result
		// code 0, and photo results are matched by RESULT_OK with the photo request codes.
		super.onActivityResult(requestCode, resultCode, data);
		// A map result without data returns from the whole method, skipping the photo handling
		// below.
		if (requestCode == code_photo && resultCode == 0) {// 经纬度返回
			if (data == null) {
				return;
			}
			address = data.getStringExtra(ShopOwnSubMap.MAP_SEL_ADDRESS);
			lat = data.getStringExtra("MAP_SEL_LAT");
			lont = data.getStringExtra("");
			ed_shop_address.setText(address);
			// Writing this text is what lets the map-point check on submit pass.
			ed_map.setText("经度：" + lont + "纬度：" + lat);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case code_photo:
				// Gallery result: the content URI is resolved to a file path, adjusted by
				// dealPath, compressed with limits 800 and 9999, and uploaded under "shop".
				path = PhotoUtil.getRealPathFromURI(this, data.getData());
				path = Utils.dealPath(path);
				File smallFile = Utils.comPress(path, 800, 9999);
				if (smallFile != null) {
					Utils.uploadFile(getBaseActivity(), "shop", smallFile,
							new OnUploadFileCallBack() {
								@Override
								public void finish(JSONObject jo) {
									int width = JSONUtil.getInt(jo, "width");
									int id = JSONUtil.getInt(jo, "id");
									int height = JSONUtil.getInt(jo, "height");
									String url = JSONUtil.getString(jo,
											"small_url");
									final String bigPic = JSONUtil.getString(jo,
											"url");
									// The upload callback shows the full-size url in the
									// remembered view and stores the server id as its tag, which
									// submit later posts.
									if (curImageView != null) {
										ViewUtil.bindView(curImageView, bigPic,
												"Default");
										curImageView.setTag(id);
									}
								}
							}, 800, 9999);
				}
				break;
			case code_came:
				// Camera result: compresses the file whose path was set in picSel. If compression
				// returns null, nothing is uploaded and the view's tag stays unset, so submit
				// keeps asking for the image.
				File smallFile1 = Utils.comPress(path, 800, 9999);
				if (smallFile1 != null) {
					Utils.uploadFile(getBaseActivity(), "shop", smallFile1,
							new OnUploadFileCallBack() {
								@Override
								public void finish(JSONObject jo) {
									int width = JSONUtil.getInt(jo, "width");
									int height = JSONUtil.getInt(jo, "height");
									int id = JSONUtil.getInt(jo, "id");
									String url = JSONUtil.getString(jo,
											"small_url");
									final String bigPic = JSONUtil.getString(jo,
											"url");
									// Same binding as the gallery branch: full-size url into the
									// view and the server id into its tag.
									if (curImageView != null) {
										ViewUtil.bindView(curImageView, bigPic,
												"Default");
										curImageView.setTag(id);
									}
								}
							}, 800, 9999);

				}

				break;
			}
		}
	}

}
