/*
 * Loads every chargeable item tied to a scanned openId from three services, shows them as one list
 * split into sections, and charges off what the staff member selects. initBundle reads the openId
 * extra and the tenant, shop and staff ids into inherited fields. findViewsById binds the adapter
 * to the shared mListEntities list, and downloadData fills that list in place so the adapter sees
 * each change after a notify. Pull-to-refresh reruns downloadData, which clears the list and the
 * adapter's selection before refilling it. The confirm button passes the first selected item's
 * code to the charge-off method that matches its type.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseChargeOffActivity;
import cn.oblevio.shop.adapter.chargeoff.BaseChargeOffListEntity;
import cn.oblevio.shop.adapter.chargeoff.FxChargeOffListEntity;
import cn.oblevio.shop.adapter.chargeoff.MarketChargeOffListEntity;
import cn.oblevio.shop.adapter.chargeoff.QRChargeOffListAdapter;
import cn.oblevio.shop.adapter.chargeoff.TitleChargeOffListEntity;
import cn.oblevio.shop.adapter.chargeoff.YyChargeOffListEntity;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.FxHostService;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.network.base.SellHostService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果解析列表
 * 包含预约、营销工具、分销
 */
public class QRChargeOffListActivity extends BaseChargeOffActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Extra key for the scanned openId; the static startActivity helper below always sets it.
	 */
	public static final String KEY_OPEN_ID = "key_open_id";
	private static final String TAG = QRChargeOffListActivity.class.getSimpleName();
	private String openId;
	
	private RecyclerView mRecyclerView;
	/**
	 * Backing list shared with the adapter: a title row for each source followed by that source's
	 * items, rebuilt on every load.
	 */
	private List<BaseChargeOffListEntity> mListEntities = new ArrayList<>();
	private QRChargeOffListAdapter mQrChargeOffListAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private LinearLayout llBack;
	private LinearLayout llConfirm;
	private RelativeLayout netWorkEmptyView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The inherited title bar is turned off; the back and confirm views looked up in
		// findViewsById come from this screen's own layout.
		setTitleEnable(false);
	}
	
	@Override
	protected void initView(){
		super.initView();
		setContentView(R.layout.activity_qr_charge_off_list);
	}
	
	@Override
	protected void initBundle(){
		Intent intent = getIntent();
		// getExtras() is used without a null check, which holds when the screen is opened through
		// startActivity below.
		openId = intent.getExtras().getString(KEY_OPEN_ID);
		// The tenant id comes from preferences and is -1 when none was stored; only the
		// distribution service receives it.
		tenant_id = (int) SharePreferencesUtils.get(QRChargeOffListActivity.this, "TENANTID", -1);
		// Without a user instance, shopId, shop_sid and staff_id keep their inherited values.
		if(UserDataUtils.getInstance() != null){
			shopId = UserDataUtils.getInstance().getShop_id();
			shop_sid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
			staff_id = UserDataUtils.getInstance().getstaff_id();
		}
		LogUtils.logDTooLong(TAG, "initBundle() --> \n" +
				" openId: " + openId + "\n" +
				" tenant_id: " + tenant_id + "\n" +
				" shopId: " + shopId + "\n" +
				" shop_sid: " + shop_sid + "\n" +
				" staff_id: " + staff_id);
	}
	
	@Override
	protected void findViewsById() {
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_qr_charge_off_list);
		llBack = (LinearLayout)findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		llConfirm = (LinearLayout) findViewById(R.id.ly_act_right);
		llConfirm.setOnClickListener(this);
		
		mLinearLayoutManager = new LinearLayoutManager(QRChargeOffListActivity.this);
		// The adapter holds mListEntities itself, so downloadData updates the screen by changing
		// that list and calling notifyDataSetChanged rather than passing in a new list.
		mQrChargeOffListAdapter = new QRChargeOffListAdapter(this, mListEntities, true);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(mQrChargeOffListAdapter);
		
		netWorkEmptyView = (RelativeLayout)findViewById(R.id.network_empty_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_chargeoff_list_root);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.tclrTipRed);
	}
	
	@Override
	protected void addViewListen() {
	
	}
	
	@Override
	protected void downloadData() {
		// When offline, any pull-to-refresh spinner is stopped so it does not keep spinning, and
		// the current rows are left as they are.
		if(!Utils.isNetworkAvailable(getBaseActivity())){
			App.toast("当前没有可用网络");
			if (mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			return;
		}
		
		// Each source turns its failure into an empty response, so one failing service does not
		// end the concat below and the remaining sources still load.
		Observable<BaseResponse<List<MarketChargeOffListEntity>>> chargeOffListMarketObservable = SellHostService.get().getChargeOffApi().getChargeOffListMarket(shop_sid, openId, staff_id)
				.onErrorReturn(new Function<Throwable, BaseResponse<List<MarketChargeOffListEntity>>>() {
					@Override
					public BaseResponse<List<MarketChargeOffListEntity>> apply(Throwable throwable) throws Exception {
						LogUtils.logDTooLong(TAG, "chargeOffListMarketObservable --> onErrorReturn(): " +
								"Message: " + throwable.getMessage());
						return new BaseResponse<>();
					}
				});
		Observable<BaseResponse<List<FxChargeOffListEntity>>> chargeOffListDistributionObservable = FxHostService.get().getFxChargeOffApi().getChargeOffListDistribution(tenant_id, shop_sid, openId, staff_id)
				.onErrorReturn(new Function<Throwable, BaseResponse<List<FxChargeOffListEntity>>>() {
					@Override
					public BaseResponse<List<FxChargeOffListEntity>> apply(Throwable throwable) throws Exception {
						LogUtils.logDTooLong(TAG, "chargeOffListDistributionObservable --> onErrorReturn(): " +
								"Message: " + throwable.getMessage());
						return new BaseResponse<>();
					}
				});
		Observable<BaseResponse<List<YyChargeOffListEntity>>> chargeOffListReservation = SaasShopService.get().getSubscribeApi().getChargeOffListReservation(shop_sid, openId, staff_id)
				.onErrorReturn(new Function<Throwable, BaseResponse<List<YyChargeOffListEntity>>>() {
					@Override
					public BaseResponse<List<YyChargeOffListEntity>> apply(Throwable throwable) throws Exception {
						LogUtils.logDTooLong(TAG, "chargeOffListReservation --> onErrorReturn(): " +
								"Message: " + throwable.getMessage());
						return new BaseResponse<>();
					}
				});
		
		// concat subscribes to the next source only after the previous one completes, so sections
		// always appear as reservation, then marketing, then distribution, whatever the reply
		// times.
		compositeDisposable.add(Observable.concat(
						chargeOffListReservation, chargeOffListMarketObservable, chargeOffListDistributionObservable)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						mDialogUtils.showLoad();
						mListEntities.clear();
						mQrChargeOffListAdapter.getSelectedList().clear();
						LogUtils.logDTooLong(TAG, "DisposableObserver --> " +
								"doOnSubscribe(): mListEntities.size: " + mListEntities.size());
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.filter(new Predicate<BaseResponse<? extends List<? extends BaseChargeOffListEntity>>>() {
					@Override
					public boolean test(BaseResponse<? extends List<? extends BaseChargeOffListEntity>> baseResponse) throws Exception {
						LogUtils.logDTooLong(TAG, "Observable --> filter(): " +
								"Status: " + baseResponse.getStatus() + " ,baseResponse: " + baseResponse);
						// Responses whose content is null, such as a fallback that carries none,
						// are dropped before they reach onNext.
						if(baseResponse.getContent() == null){
							return false;
						}
						return true;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(new Action() {
					@Override
					public void run() throws Exception {
						mDialogUtils.hideLoad();
						if (mListEntities.size() <= 0) {
							netWorkEmptyView.setVisibility(View.VISIBLE);
						} else {
							netWorkEmptyView.setVisibility(View.GONE);
						}
						if(mSwipeRefreshLayout.isRefreshing()){
							mSwipeRefreshLayout.setRefreshing(false);
						}
						// Notifying here also covers loads where nothing arrived, so rows from an
						// earlier load disappear after the clear in doOnSubscribe.
						mQrChargeOffListAdapter.notifyDataSetChanged();
					}
				})
				.subscribeWith(new DisposableObserver<BaseResponse<? extends List<? extends BaseChargeOffListEntity>>>() {
					@Override
					public void onNext(BaseResponse<? extends List<? extends BaseChargeOffListEntity>> response) {
						LogUtils.logDTooLong(TAG, "DisposableObserver --> " +
								"onNext(): Content: " + String.valueOf(response.getContent()));
						if(response.getContent() != null){
							int size = response.getContent().size();
							LogUtils.logDTooLong(TAG, "DisposableObserver --> " +
									"onNext(): size: " + size);
							if(size>0){
								// The first element's type sets the section title for the whole
								// response. For example, 2 reservations, no marketing items and 3
								// distribution items give 7 rows: a title, 2 items, a title, 3
								// items.
								BaseChargeOffListEntity baseChargeOffListEntity = response.getContent().get(0);
								if(baseChargeOffListEntity instanceof YyChargeOffListEntity){
									TitleChargeOffListEntity titleChargeOffListEntity = new TitleChargeOffListEntity("预约");
									mListEntities.add(titleChargeOffListEntity);
									mListEntities.addAll(response.getContent());
								} else if(baseChargeOffListEntity instanceof MarketChargeOffListEntity){
									TitleChargeOffListEntity titleChargeOffListEntity = new TitleChargeOffListEntity("营销工具");
									mListEntities.add(titleChargeOffListEntity);
									mListEntities.addAll(response.getContent());
								} else if(baseChargeOffListEntity instanceof FxChargeOffListEntity){
									TitleChargeOffListEntity titleChargeOffListEntity = new TitleChargeOffListEntity("分销");
									mListEntities.add(titleChargeOffListEntity);
									mListEntities.addAll(response.getContent());
								}
								mQrChargeOffListAdapter.notifyDataSetChanged();
							}
						}
					}
					@Override
					public void onError(Throwable e) {

					}
					@Override
					public void onComplete() {

					}
				}));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ly_act_right:
				confirm();
				break;
			case R. id.ll_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 确认核销，按第一个选中项的类型核销
	 */
	private void confirm(){
		// The selection is cleared at the start of each load, so it only holds items from the list
		// now on screen.
		List<BaseChargeOffListEntity> list = mQrChargeOffListAdapter.getSelectedList();
		if(list.size()<=0){
			ToastUtil.showToast(QRChargeOffListActivity.this, "请选择要核销的品项");
		} else {
			BaseChargeOffListEntity baseChargeOffListEntity = list.get(0);
			if(baseChargeOffListEntity instanceof YyChargeOffListEntity){
				YyChargeOffListEntity yyChargeOffListEntity = (YyChargeOffListEntity) baseChargeOffListEntity;
				chargeOff(yyChargeOffListEntity.getReservation_code());
			}else if(baseChargeOffListEntity instanceof MarketChargeOffListEntity){
				MarketChargeOffListEntity marketChargeOffListEntity = (MarketChargeOffListEntity) baseChargeOffListEntity;
				chargeOffMarket(marketChargeOffListEntity.getEvidence_code());
			}else if(baseChargeOffListEntity instanceof FxChargeOffListEntity){
				FxChargeOffListEntity mFxChargeOffListEntity = (FxChargeOffListEntity) baseChargeOffListEntity;
				chargeOffDistribution(mFxChargeOffListEntity.getCode());
			}
		}
	}
	
	/**
	 * Entry point for this screen; it packs openId under KEY_OPEN_ID so initBundle can read it
	 * back.
	 */
	public static final void startActivity(Context context, String openId){
		Intent intent = new Intent(context, QRChargeOffListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_OPEN_ID, openId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads all three sources; doOnSubscribe clears the list and the
		// selection before the new rows come in.
		downloadData();
	}
}
