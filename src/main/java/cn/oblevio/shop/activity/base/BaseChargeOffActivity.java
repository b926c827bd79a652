/*
 * Redeems a scanned charge-off code and routes staff to the right follow-up screen. There are
 * three entry points: chargeOffMarket and chargeOffDistribution redeem codes through the sell and
 * distribution services, and chargeOff redeems a subscription service code. Each one posts the
 * code and then branches on the returned type or status. That branch fetches customer data, and
 * sometimes product, project or staff details, before it starts OpenCardAddRecord, SingleCost,
 * StaffRecordAdd2 or SelectConsumeTypeActivity. Subclasses must fill shop_sid, tenant_id and
 * shopId, and initView must run first, because every entry point uses mDialogUtils and these
 * fields.
 */
package cn.oblevio.shop.activity.base;

import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.OpenCardAddRecord;
import cn.oblevio.shop.activity.others.SingleCost;
import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.StaffBean;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;
import cn.oblevio.shop.activity.subscribe.SelectConsumeTypeActivity;
import cn.oblevio.shop.adapter.chargeoff.FxChargeOffEntity;
import cn.oblevio.shop.adapter.chargeoff.MarketChargeOffEntity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.network.api.ProjectDetailApi;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.FxHostService;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.network.base.SellHostService;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for screens that accept a charge-off code. Subclasses only choose which entry
 * point to call. The network chaining and navigation all happen here.
 */
public abstract class BaseChargeOffActivity extends NewBaseActivity {

	/**
	 * Created in initView. Any entry point called before initView runs would touch a null dialog
	 * helper.
	 */
	protected DialogUtils mDialogUtils;

	/**
	 * Holds the Rx requests added by chargeOffMarket and chargeOffDistribution, so they can be
	 * disposed together in onDestroy.
	 */
	protected CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Sent only by chargeOffDistribution. It must be set before that call.
	 */
	protected int tenant_id;

	protected int staff_id;

	/**
	 * Passed as the shop identifier on the market, distribution and subscription charge-off calls.
	 */
	protected String shop_sid;

	/**
	 * Shop id used by the customer-information, product and subscription requests. Some methods
	 * shadow it with a local read from UserDataUtils instead.
	 */
	protected int shopId;

	private static final String TAG = BaseChargeOffActivity.class.getSimpleName();

	/**
	 * Builds the loading-dialog helper that all network callbacks below show and hide.
	 */
	@Override
	protected void initView() {
		mDialogUtils = new DialogUtils(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing disposes every request still in flight, so no onNext from a charge-off call
		// runs against a destroyed activity.
		compositeDisposable.clear();
	}

	/**
	 * Redeems a market code. A 200 status hands the content to handleMarketChargeOffData. Any
	 * other status only shows the server's errorMessage as a toast.
	 */
	protected void chargeOffMarket(final String code) {
		compositeDisposable.add(SellHostService.get().getChargeOffApi().chargeOffMarket(shop_sid, code)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<BaseResponse<MarketChargeOffEntity>>() {
					@Override
					public void onNext(BaseResponse<MarketChargeOffEntity> baseResponse) {
						if (baseResponse.getStatus() == 200) {
							MarketChargeOffEntity marketChargeOffEntity = baseResponse.getContent();
							LogUtils.d(TAG, "chargeOffMarket() --> marketChargeOffEntity: " + marketChargeOffEntity);
							handleMarketChargeOffData(marketChargeOffEntity, code);
						} else {
							String errorMessage = baseResponse.getErrorMessage();
							ToastUtil.showToast(BaseChargeOffActivity.this, errorMessage);
						}
						// The loading dialog is hidden after every response, and also in onError
						// and onComplete, so it closes whichever callback ends the stream.
						mDialogUtils.hideLoad();
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.logSubIfTooleng(TAG, e.getMessage());
						mDialogUtils.hideLoad();

					}

					@Override
					public void onComplete() {
						mDialogUtils.hideLoad();
					}
				}));
	}

	/**
	 * Redeems a distribution code scoped by tenant_id and shop_sid. For example, status 200 with
	 * order_way 0 only shows a toast with the customer's name. Status 200 with any other order_way
	 * goes on to the card, product or project flow.
	 */
	protected void chargeOffDistribution(final String code) {
		mDialogUtils.showLoad();
		compositeDisposable.add(FxHostService.get().getFxChargeOffApi()
				.chargeOffDistribution(tenant_id, code, shop_sid)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<BaseResponse<FxChargeOffEntity>>() {
					@Override
					public void onNext(BaseResponse<FxChargeOffEntity> response) {
						int status = response.getStatus();
						LogUtils.d(TAG, "chargeOffDistribution() --> status: " + status);
						if (status == 200) {
							FxChargeOffEntity fxChargeOffEntity = response.getContent();
							LogUtils.d(TAG,
									"chargeOffDistribution() --> fxChargeOffEntity: " + fxChargeOffEntity);
							// With order_way 0 nothing more opens. getCustomInfoForFx only looks
							// up the customer and shows the success toast.
							if (fxChargeOffEntity.getOrder_way() == 0) {
								getCustomInfoForFx(fxChargeOffEntity.getCustomer_id());
							} else {
								handleFxChargeOffData(fxChargeOffEntity, code);
							}
						} else {
                            String errorMessage = response.getErrorMessage();
                            String error_message = response.getError_message();
                            // For status 306 the customer's name and mobile are read from the
                            // response content and shown with the same success text that
                            // getCustomInfoForFx uses. Every other non-200 status shows
                            // errorMessage.
                            if (status == 306) {
								String customer_name = response.getContent().getCustomer_name();
								String customer_mobile = response.getContent().getCustomer_mobile();
								ToastUtil.showToast(BaseChargeOffActivity.this, String.format(getString(R.string.fx_charge_off_sucess),customer_name,customer_mobile));
							} else {
                                LogUtils.d(TAG,"errorMessage: " + errorMessage + " ,error_message: " + error_message );
                            ToastUtil.showToast(BaseChargeOffActivity.this, errorMessage);
							}
						}
						mDialogUtils.hideLoad();
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.logSubIfTooleng(TAG, e.getMessage());
						mDialogUtils.hideLoad();

					}

					@Override
					public void onComplete() {
						mDialogUtils.hideLoad();
					}
				}));
	}


	/**
	 * Maps the distribution result onto the shared flows. Type 1 goes to the card purchase screen
	 * with the item name and sell price. Types 2 and 3 go through getCustomInfoForToSingleCost,
	 * which branches again on the same type.
	 */
	private void handleFxChargeOffData(FxChargeOffEntity fxChargeOffEntity, String mPayCode) {

		int promotion_type = fxChargeOffEntity.getPromotion_type();  // 1--充值卡   2--商品  3 项目
		switch (promotion_type) {
			case 1://充值卡
				getCustomInfoToCard(fxChargeOffEntity.getCustomer_id(), fxChargeOffEntity.getItem_id(), fxChargeOffEntity.getItem_name(), fxChargeOffEntity.getSell_price(), fxChargeOffEntity.getOrder_from_flag(), mPayCode, fxChargeOffEntity.getOrigin());
				break;
			case 2: //商品
			// Products and projects share one path because both need the customer stored first.
			// The type is passed on so that the next step can pick the product or project detail
			// request.
			case 3: //项目
				//需在跳转前获取消费者信息
				getCustomInfoForToSingleCost(fxChargeOffEntity.getCustomer_id(), fxChargeOffEntity.getPromotion_type()
						, fxChargeOffEntity.getItem_id(), fxChargeOffEntity.getSell_price(), fxChargeOffEntity.getQuantity(), fxChargeOffEntity.getOrder_from_flag(), mPayCode, fxChargeOffEntity.getOrigin());

				break;
			default:
				// Unknown types are only logged. No screen opens and no toast is shown.
				LogUtils.logDTooLong(TAG, "handleFxChargeOffData failed!!!   promotion_type: " + promotion_type);
				break;
		}
	}



	/**
	 * Market counterpart of handleFxChargeOffData. It reads consumer_id, goods_id and goods_price
	 * instead of the distribution field names.
	 */
	private void handleMarketChargeOffData(MarketChargeOffEntity marketChargeOffEntity, String mPayCode) {

		int goods_type = marketChargeOffEntity.getGoods_type();  // 1--充值卡   2--商品  3 项目
		switch (goods_type) {
			case 1://充值卡
				// The market result carries no item name, so null goes to the card screen, unlike
				// the distribution path.
				getCustomInfoToCard(marketChargeOffEntity.getConsumer_id(), marketChargeOffEntity.getGoods_id(),
						null, marketChargeOffEntity.getGoods_price(), marketChargeOffEntity.getOrder_from_flag(), mPayCode, marketChargeOffEntity.getOrigin());
				break;
			case 2: //商品
			case 3: //项目
				//需在跳转前获取消费者信息
				getCustomInfoForToSingleCost(marketChargeOffEntity.getConsumer_id(), marketChargeOffEntity.getGoods_type()
						, marketChargeOffEntity.getGoods_id(), marketChargeOffEntity.getGoods_price(), marketChargeOffEntity.getQuantity(), marketChargeOffEntity.getOrder_from_flag(),
						mPayCode, marketChargeOffEntity.getOrigin());

				break;
			default:
				LogUtils.logDTooLong(TAG, "handleMarketChargeOffData failed!!!   goods_type: " + goods_type);
				break;
		}
	}


	/**
	 * Looks up the customer for a distribution order with order_way 0 and shows the success toast
	 * with the returned name and mobile. A failed response shows nothing here beyond what
	 * NetCallBack does.
	 */
	public void getCustomInfoForFx(int customerId) {
		String url = ConstUrl.get("/custom/consumption/dir", 6);
		// This local hides the shopId field, so the request uses the shop id held by
		// UserDataUtils.
		int shopId = UserDataUtils.getInstance().getShop_id();
		Map<String, Object> par = new HashMap<>();
		par.put("custom_id", customerId);
		par.put("shop_id", shopId);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.setUrl(url);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String customerName = JSONUtil.getString(jo, "custom_name");
					String customerMobile = JSONUtil.getString(jo, "custom_mobile");
					ToastUtil.showToast(BaseChargeOffActivity.this, String.format(getString(R.string.fx_charge_off_sucess),customerName,customerMobile));
				}
			}
		});
	}




	/************************** 充值卡购买 ***********************************/
	/**
	 * 获取会员信息
	 */
	public void getCustomInfoToCard(final int customId, final int itemId, final String itemName, final float cardPrice, final int order_from_flag, final String pay_code, final int origin) {
		// Starts from the shared parameter map and adds the customer and shop. The reply supplies
		// the name, mobile, avatar and mobile-hiding flag that the card purchase screen needs.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("custom_id", customId);
		par.put("shop_id", shopId);
		String url = ConstUrl.get("/custom/information", 6);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String customerName = JSONUtil.getString(jo, "custom_name");
					String customMobile = JSONUtil.getString(jo, "custom_mobile");
					int isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
					String img_url2 = JSONUtil.getString(jo, "img_url");
					// The card screen receives the charge-off price, origin flag and pay code
					// unchanged from the redeemed code. It does not receive the card's list price.
					OpenCardAddRecord.startActivity(BaseChargeOffActivity.this,customId,customerName,customMobile,img_url2,isHiddenCustomerMobileInfo, itemId, itemName,cardPrice,1,order_from_flag, pay_code, origin);
				}
			}
		});
	}

	/**
	 * 获取会员信息 单请
	 */
	private void getCustomInfoForToSingleCost(final int customId, final int type, final int itemId, final float price, final int goodsNumber, final int order_from_flag, final String mPayCode, final int origin) {
		// Same customer lookup as getCustomInfoToCard, but the result is parked for the checkout
		// flow instead of starting a screen directly.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("custom_id", customId);
		par.put("shop_id", shopId);
		String url = ConstUrl.get("/custom/information", 6);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String customerName = JSONUtil.getString(jo, "custom_name");
					String customMobile = JSONUtil.getString(jo, "custom_mobile");
					int isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
					String img_url2 = JSONUtil.getString(jo, "img_url");
					CustomEntity customer = new CustomEntity();
					customer.setCustom_id(customId);
					customer.setCustom_mobile(customMobile);
					customer.setCustom_name(customerName);
					customer.setCustom_url(img_url2);
					// The customer is stored through ActivityParamUtils before the item request,
					// so SingleCost can find it once the product or project detail arrives.
					ActivityParamUtils.putParam(customer);
					// Type 2 fetches product details. Every other type reaching here, which in
					// practice is 3, fetches project details.
					if (type == 2) {
						getProductInfo(itemId, price, goodsNumber,order_from_flag,isHiddenCustomerMobileInfo, mPayCode, origin);
					} else {
						getProjectInfo(itemId, price, goodsNumber,order_from_flag,isHiddenCustomerMobileInfo,mPayCode, origin);
					}
				}
			}
		});
	}


	/**
	 * Fetches product details, builds a ProductItemBean and hands it to the single-cost checkout
	 * with the charge-off quantity.
	 */
	private void getProductInfo(final int itemId, final float productPrice, final int productNumber, final int order_from_flag, final int isHiddenCustomerMobileInfo, final String mPayCode,final int origin) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shopId);
		par.put("product_id", itemId);
		String url = ConstUrl.get("/shop/get/productmessage", 1);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					ProductItemBean productItemBean = new ProductItemBean();
					productItemBean.setProductId(itemId);
					productItemBean.setProductName(JSONUtil.getString(jo, "product_name"));
					productItemBean.setProductImgUrl(JSONUtil.getString(jo, "product_img_url"));
					productItemBean.setProductNet(JSONUtil.getString(jo, "product_netcontent"));
					productItemBean.setProductPrice(JSONUtil.getFloat(jo, "product_price"));
					productItemBean.setItemDrawType(JSONUtil.getInt(jo, "item_draw_type"));
					productItemBean.setItemPercentage(JSONUtil.getFloat(jo, "item_percentage"));
					// This second setProductPrice replaces the list price read just above, so
					// checkout charges the price carried by the code. For example, list 199.0 and
					// code price 99.0 gives 99.0.
					productItemBean.setProductPrice(productPrice);
					LogUtils.logDTooLong(TAG, "getProductInfo()  productItemBean: " + productItemBean);
					goToSingleCostToChargeOffProduct(productItemBean, productNumber,order_from_flag,isHiddenCustomerMobileInfo,mPayCode, origin);
				}
			}
		});
	}



	/**
	 * Project counterpart of getProductInfo. It uses the Rx project-detail API, whose content
	 * arrives encoded and must be decoded before JSON parsing.
	 */
	private void getProjectInfo(final int itemId, final float massagePrice, final int projectNumber, final int order_from_flag, final int isHiddenCustomerMobileInfo, final String mPayCode, final int origin) {
		mDialogUtils.showLoad();

		// Shop sid and id are read from UserDataUtils here, not from the fields, because the local
		// shopId hides the field.
		String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
		int shopId = UserDataUtils.getInstance().getShop_id();
		HashMap<String, Object> params = new HashMap<>();
		params.put("shop_id", shopId);
		params.put("shop_sid", shopSid);
		params.put("massage_id", itemId);
		ProjectDetailApi projectDetailApi = new ShopClientService().creatProjectDetailApi();
		projectDetailApi.getProjectDetail(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String response) {
						try {
							com.alibaba.fastjson.JSONObject jsonObject = FastjsonUtil.parseObject(response);

							if (jsonObject.getInteger("status") == 200) {
								// The content string is passed through Utils.decode before it
								// becomes a JSONObject. ItemParseUtil then builds the massage bean
								// from the decoded fields.
								String decodeContent = Utils.decode(jsonObject.getString("content"), true);
								JSONObject jo = new JSONObject(decodeContent);
								MassageItemBean massageItemBean = ItemParseUtil.parseMassageItemBean(jo);
								// As with products, the code's price overrides the price parsed
								// from the project detail.
								massageItemBean.setMassagePrice(massagePrice);
								LogUtils.logDTooLong(TAG, "getProjectInfo()  massageItemBean: " + massageItemBean);
								goToSingleCostToChargeOffMassage(massageItemBean, projectNumber,order_from_flag,isHiddenCustomerMobileInfo,mPayCode,origin);
							} else {
								String error = FastjsonUtil.parseObject(response).getString("errorMessage");
								ToastUtil.showToast(BaseChargeOffActivity.this, error);
							}
						} catch (Exception e) {
							// Parse failures are only printed. No toast appears, and the dialog
							// closes through onComplete.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.e("charge off get card list", e.getMessage());
						mDialogUtils.hideLoad();
					}

					@Override
					public void onComplete() {
						mDialogUtils.hideLoad();
					}
				});
	}

	/**
	 * 单次结账 码上服务 项目
	 */
	private void goToSingleCostToChargeOffMassage(MassageItemBean projectBean, int projectNum, int order_from_flag, int isHiddenCustomerMobileInfo, String mPayCode, int origin) {
		// Turns one project and its count into the order list that SingleCost expects. For
		// example, massage id 42 with count 2 yields a map holding that bean with 2, which becomes
		// one OrderItem. A count of 0 leaves the map empty, so an empty list is passed on.
		Map<Integer, Integer> selectMassageCountMap = new HashMap<>();
		Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();
		selectMassageCountMap.put(projectBean.getMassageId(), projectNum);
		selelctMassageBeanMap.put(projectBean.getMassageId(), projectBean);
		ArrayList<OrderItem> orderItemList;
		HashMap<ItemBean, Integer> resultMap =new HashMap<>();
		Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
		while (mIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = mIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			int count = selectMassageCountMap.get(key);
			// Only positive counts become order lines. This mirrors the multi-item selection
			// logic, even though here each map holds a single entry.
			if(count > 0) {
				resultMap.put(bean,count);
			}
		}
		// The cast assumes toOrderItemList returns an ArrayList. SingleCost.startActivity takes
		// that concrete type.
		orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(resultMap);
		SingleCost.startActivity(this, orderItemList, mPayCode, 3,isHiddenCustomerMobileInfo,order_from_flag, origin);
	}

	/**
	 * Product twin of goToSingleCostToChargeOffMassage. Entries are keyed by product id, and the
	 * same SingleCost call and flags are used.
	 */
	private void goToSingleCostToChargeOffProduct(ProductItemBean productItemBean, int projectNum, int order_from_flag, int isHiddenCustomerMobileInfo, String mPayCode,int origin) {
		Map<Integer, Integer> selectProductCountMap = new HashMap<>();
		Map<Integer, ItemBean> selelctProductBeanMap = new HashMap<>();
		selectProductCountMap.put(productItemBean.getProductId(), projectNum);
		selelctProductBeanMap.put(productItemBean.getProductId(), productItemBean);
		ArrayList<OrderItem> orderItemList;
		HashMap<ItemBean, Integer> resultMap =new HashMap<>();
		Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctProductBeanMap.entrySet().iterator();
		while (mIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = mIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			int count = selectProductCountMap.get(key);
			if(count > 0) {
				resultMap.put(bean,count);
			}
		}
		orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(resultMap);
		SingleCost.startActivity(this, orderItemList, mPayCode, 3,isHiddenCustomerMobileInfo,order_from_flag, origin);
	}



	/**************************** 单次服务-码上服务 *************************************/
	protected void chargeOff(final String mPayCode) {
		// Redeems a subscription service code. The content parses into SubscribeCusEntity, then
		// handleData picks the next screen, optionally after resolving the assigned staff through
		// queryStaff.
		mDialogUtils.showLoad();
		HashMap<String, Object> params = new HashMap<>();
		params.put("shop_id", shopId);
		params.put("code", mPayCode);
		SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
		subscribeApi.chargeOff(shop_sid, params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String response) {
						com.alibaba.fastjson.JSONObject jsonObject = FastjsonUtil.parseObject(response);
						if (jsonObject.getInteger("status") == 200) {
							String content = jsonObject.getString("content");
							SubscribeCusEntity entity = FastjsonUtil.parseObject(content, SubscribeCusEntity.class);
							// A non-empty staff_id means staff were assigned, so the shop's staff
							// list is fetched to match them. Otherwise handleData receives an
							// empty list.
							if (!TextUtils.isEmpty(entity.getStaff_id())) {
								queryStaff(entity, mPayCode);
							} else {
								handleData(entity, mPayCode, new ArrayList<StaffBean>());
							}

						} else {
							String error = jsonObject.getString("errorMessage");
							ToastUtil.showToast(BaseChargeOffActivity.this, error);
						}
						// Unlike the other entry points, hiding happens here and in onError only,
						// because onComplete is empty.
						mDialogUtils.hideLoad();
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.e("charge off", e.getMessage());
						mDialogUtils.hideLoad();
					}

					@Override
					public void onComplete() {

					}
				});
	}


	/**
	 * Fetches the shop's staff and keeps those named in the subscription's staff_list, then
	 * continues with handleData. If the request fails, nothing further happens.
	 */
	private void queryStaff(final SubscribeCusEntity entity, final String mPayCode) {
		String url = ConstUrl.get("/staff/search", 6);
		Map<String, Object> par = new HashMap<>();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("key_word", "");
		// An empty keyword with 999 rows on page 1 asks for the whole staff list in a single page.
		par.put("rows", 999);
		par.put("page", 1);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.doPost(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					List<StaffFromStaffList2.StaffBean> beanList = parseStaffBeanList(jsonArray);
					List<StaffFromStaffList2.StaffBean> mBeanList = setChoosedStaffs(entity, beanList);
					handleData(entity, mPayCode, mBeanList);
				}
			}
		});
	}

	/**
	 * A null array returns null rather than an empty list. Staff whose loan_status is 1 are
	 * dropped, so 0, 1 and 0 give two beans.
	 */
	private List<StaffFromStaffList2.StaffBean> parseStaffBeanList(JSONArray jsonArray) {
		List<StaffFromStaffList2.StaffBean> beanList;
		if (jsonArray == null) {
			beanList = null;
		} else {

			beanList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				if (parseStaffBean(jo).loan_status != 1) {
					beanList.add(parseStaffBean(jo));
				}
			}

		}
		return beanList;
	}


	/**
	 * Copies the staff fields from one JSON object. It also builds a StaffHandleUtil from the
	 * section-cut and sell-deduct flags, for later commission handling.
	 */
	private StaffBean parseStaffBean(JSONObject jo) {
		StaffBean bean = new StaffBean();
		bean.staffId = JSONUtil.getInt(jo, "staff_id");
		bean.staffName = JSONUtil.getString(jo, "staff_name");
		bean.staffMobile = JSONUtil.getString(jo, "staff_mobile");
		bean.isSectionCut = JSONUtil.getInt(jo, "is_section_cut");
		bean.sellDeductFlag = JSONUtil.getInt(jo, "sell_deduct_flag");
		bean.loan_status = JSONUtil.getInt(jo, "loan_status");
		bean.source_shop_sid = JSONUtil.getInt(jo, "source_shop_sid");
		bean.util = new StaffHandleUtil(bean.isSectionCut, bean.sellDeductFlag);
		return bean;
	}


	/**
	 * Intersects the shop staff with the subscription's staff_list by id. Results keep the shop
	 * list's order, and a staff id that appears twice in staff_list is added twice.
	 */
	private List<StaffFromStaffList2.StaffBean> setChoosedStaffs(SubscribeCusEntity entity, List<StaffFromStaffList2.StaffBean> beanList) {
		List<StaffFromStaffList2.StaffBean> mBeanList = new ArrayList<>();
		List<SubscribeCusEntity.StaffListBean> staffList = entity.getStaff_list();
		for (StaffBean staffBean : beanList) {
			int staffId = staffBean.staffId;
			for (SubscribeCusEntity.StaffListBean staffListBean : staffList) {
				int staff_id = staffListBean.getStaff_id();
				if (staff_id == staffId) {
					mBeanList.add(staffBean);
				}
			}
		}
		return mBeanList;
	}

	/**
	 * Routes by subscription status and project. For example, status 0 with project_id 0 opens
	 * StaffRecordAdd2. Status 0 with project 5 goes through getCustomInfo to
	 * SelectConsumeTypeActivity. Status 1 loads the project and opens SingleCost. Any other status
	 * does nothing.
	 */
	private void handleData(SubscribeCusEntity entity, String mPayCode, List<StaffFromStaffList2.StaffBean> mBeanList) {
		int status = entity.getStatus();
		Intent intent;
		if (status == 0) {
			if (entity.getProject_id() == 0) {
				// The CustomerBean travels as an intent extra. The CustomEntity is stored through
				// ActivityParamUtils, so StaffRecordAdd2 can read the customer either way.
				CustomerBean customerBean = new CustomerBean(Parcel.obtain());
				customerBean.setCustom_id(entity.getCustomer_id());
				customerBean.setCustom_mobile(entity.getCustomer_mobile());
				customerBean.setCustom_name(entity.getCustomer_name());
				CustomEntity customer = new CustomEntity();
				customer.setCustom_id(entity.getCustomer_id());
				customer.setCustom_mobile(entity.getCustomer_mobile());
				customer.setCustom_name(entity.getCustomer_name());
				ActivityParamUtils.putParam(customer);
				intent = new Intent(this, StaffRecordAdd2.class);
				intent.putExtra("CUSTOM_ID", entity.getCustomer_id());
				intent.putExtra("PWD_FLAG", 0);
				intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
				// JOBJ carries only the name and mobile, with an empty img_url2, because the
				// subscription result has no avatar.
				com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
				jsonObject.put("custom_mobile", entity.getCustomer_mobile());
				jsonObject.put("custom_name", entity.getCustomer_name());
				jsonObject.put("img_url2", "");
				intent.putExtra("subscribe", entity);
				intent.putExtra("pay_code", mPayCode);
				intent.putExtra("staff_list", (Serializable) mBeanList);
				intent.putExtra("JOBJ", jsonObject.toJSONString());
				intent.putExtra("CUSTOMER_BEAN", customerBean);
				startActivity(intent);
				// finish closes the code-entry screen, so going back from the next screen skips
				// it.
				finish();
			} else {
				// A project is attached, so the customer's mobile-hiding flag is fetched before
				// the consume-type choice.
				getCustomInfo(entity, mPayCode, mBeanList);
			}
		} else if (status == 1) {
			// This overload takes the subscription entity, unlike the price-based getProjectInfo
			// used by the market and distribution flows.
			getProjectInfo(entity, mPayCode, mBeanList);
		}
	}

	/**
	 * Fetches the customer's consumption info only to read isHiddenCustomerMobileInfo. It then
	 * opens SelectConsumeTypeActivity with the subscription, pay code and matched staff, and
	 * finishes this screen.
	 */
	private void getCustomInfo(final SubscribeCusEntity entity, final String mPayCode, final List<StaffBean> mBeanList) {
		int shopId = UserDataUtils.getInstance().getShop_id();
		String url = ConstUrl.get("/custom/consumption/dir", 6);
		Map<String, Object> par = new HashMap<>();
		par.put("custom_id", entity.getCustomer_id());
		par.put("shop_id", shopId);
		DhNet dhNet = BaseActivity.getDhNet(this, url, par);
		dhNet.setUrl(url);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					int isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
					Intent intent = new Intent(BaseChargeOffActivity.this, SelectConsumeTypeActivity.class);
					intent.putExtra("subscribe", entity);
					intent.putExtra("pay_code", mPayCode);
					intent.putExtra("isHiddenCustomerMobileInfo", isHiddenCustomerMobileInfo);
					intent.putExtra("staff_list", (Serializable) mBeanList);
					startActivity(intent);
					finish();
				}
			}
		});
	}


	/**
	 * Loads the subscribed project's detail with the same decode-then-parse steps as the
	 * charge-off overload. It keeps the server price and sends the result to selectCash.
	 */
	private void getProjectInfo(final SubscribeCusEntity entity, final String mPayCode, final List<StaffBean> mBeanList) {
		mDialogUtils.showLoad();

		String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
		int shopId = UserDataUtils.getInstance().getShop_id();
		HashMap<String, Object> params = new HashMap<>();
		params.put("shop_id", shopId);
		params.put("shop_sid", shopSid);
		params.put("massage_id", entity.getProject_id());
		ProjectDetailApi projectDetailApi = new ShopClientService().creatProjectDetailApi();
		projectDetailApi.getProjectDetail(params).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String response) {
						try {
							com.alibaba.fastjson.JSONObject jsonObject = FastjsonUtil.parseObject(response);

							if (jsonObject.getInteger("status") == 200) {
								String decodeContent = Utils.decode(jsonObject.getString("content"), true);
								JSONObject jo = new JSONObject(decodeContent);
								MassageItemBean projectBean = ItemParseUtil.parseMassageItemBean(jo);
								// selectCash starts SingleCost before finish runs, so this screen
								// closes only once checkout has been launched.
								selectCash(entity, projectBean, mPayCode, mBeanList);
								finish();
							} else {
								String error = FastjsonUtil.parseObject(response).getString("errorMessage");
								ToastUtil.showToast(BaseChargeOffActivity.this, error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.e("charge off get card list", e.getMessage());
						mDialogUtils.hideLoad();
					}

					@Override
					public void onComplete() {
						mDialogUtils.hideLoad();
					}
				});
	}

	/**
	 * Builds the single-project order from the subscription's project id and project_num, and
	 * stores the customer for SingleCost. A project_num of 0 or less gives an empty order list.
	 */
	private void selectCash(SubscribeCusEntity entity, MassageItemBean projectBean, String mPayCode, List<StaffBean> mBeanList) {
		Map<Integer, Integer> selectMassageCountMap = new HashMap<>();
		Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();
		ArrayList<OrderItem> orderItemList;
		CustomEntity customer = new CustomEntity();
		customer.setCustom_id(entity.getCustomer_id());
		customer.setCustom_mobile(entity.getCustomer_mobile());
		customer.setCustom_name(entity.getCustomer_name());
		ActivityParamUtils.putParam(customer);
		selectMassageCountMap.put(entity.getProject_id(), entity.getProject_num());
		selelctMassageBeanMap.put(entity.getProject_id(), projectBean);
		HashMap<ItemBean, Integer> resultMap = new HashMap<>();
		Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
		while (mIt.hasNext()) {
			Map.Entry<Integer, ItemBean> entry = mIt.next();
			int key = entry.getKey();
			ItemBean bean = entry.getValue();
			int count = selectMassageCountMap.get(key);
			if (count > 0) {
				resultMap.put(bean, count);
			}
		}
		orderItemList = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(resultMap);
		boolean isWechatConsume = false;
		// This method is reached only from the status 1 branch, so in practice pay_way 1 alone
		// marks the order as a WeChat consumption.
		if (entity.getStatus() == 1 && entity.getPay_way() == 1) {
			isWechatConsume = true;
		}
		// This overload passes the subscription entity and the matched staff list so that checkout
		// can fill them in. The code-based flows instead pass the mobile-hiding and origin flags.
		SingleCost.startActivity(this, orderItemList, mPayCode, entity, isWechatConsume, 2, mBeanList, 0);
	}
}
