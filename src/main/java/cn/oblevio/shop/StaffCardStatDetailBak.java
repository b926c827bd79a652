package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import java.util.Date;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCardStatDetailBak extends BaseActivity {
	private final static int MSG_TAG = 100;
	/*
	 * 消息标志：服务ID 的 标志符
	 */
	public static final String ORDER_ID = "ORDER_ID";
	private int order_id;

	/*
	 * 消息标志：店ID 的 标志符
	 */
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private static StaffCardStatDetailBak thisInstance;
	private JSONObject jo, jobj;
	private Date dateTmService;
	private Date dateTmStart;
	private long longStart;
	LinearLayout ly_top;
	private View ly_view;
	private View ly_fromstaffin2;
	private View btn_left, btn_right;
	private PopDateTm dateTmSel;
	private boolean flag_isTopShow;
	private boolean flagExit;
	private MyHandle handle;
	private boolean isComment;
	private boolean isPayed;
	/*
	 * 绑定的工程节点数据
	 */
	private MassageNode treeRootNode;

	private PopSel popSelRefound;
	/** 强制完成弹出框 */
	private PopSel popForce;

	private PopDateTm popDate;
	private String order_money, order_item_name;
	private float money_percentage_price;
	private TextView tv_ordernote,tv_ordernoteall, tv_ordernotearray, tv_ordernotetm,
			tv_ordernotewriter;
	private TextView tv_msgtimelong, tv_tx, tv_dk;
	private boolean is_complex_flag;
	/*
	 * 是否是组合套餐(0:单品套餐,1:组合套餐)
	 */
	private int complex_flag;
	/*
	 * 最后一次消费时间与当前时间的时间差
	 */
	private long lastTime;
	private boolean back_reflesh_enable;
	private View contentView;
	private Integer type;
	private String toCmpStrText = "立即完成";
	int from_typetmp = 0;
	private PayUtils payUtils;

	public boolean isBack_reflesh_enable() {
		return back_reflesh_enable;
	}

	/**
	 * Static so other screens can set the flag. It does nothing if no instance has been created
	 * yet.
	 */
	public static void setBack_reflesh_enable(boolean back_reflesh_enable) {

		if (thisInstance != null)
			thisInstance.back_reflesh_enable = back_reflesh_enable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EventInjectUtil.inject(this);
		// Stored statically so setBack_reflesh_enable can reach this activity.
		thisInstance = this;
		back_reflesh_enable = false;
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing.
		order_id = getIntent().getIntExtra(ORDER_ID, 0);

		// The shop comes from the logged-in user's data, not from a SHOP_ID extra.
		shop_id = UserDataUtils.getInstance().getShop_id();

		final XListView xlist = new XListView(getBaseActivity());
		contentView = this.getLayoutInflater().inflate(
				R.layout.staff_card_stat_detail, null);
		setContentView(xlist);
		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The pull indicator stops at once, and the reload shows its own dialog.
				xlist.stopRefresh();
				reflesh();
			}

			@Override
			public void onLoadMore() {
			}
		});
		xlist.setBackgroundColor(getResources().getColor(R.color.cBg));
		xlist.setPullLoadEnable(false, "");
		xlist.addHeaderView(contentView);
		// empty adapter: the whole page lives in the header view
		xlist.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

		});
		ly_top = (LinearLayout) findViewById(R.id.ly_top);
		handle = new MyHandle();
		setTitle("订单详情");
		payUtils = PayUtils.getInstance(getBaseActivity());
		// A successful payment reloads the order.
		payUtils.setCallBack(new PayUtils.PayCallBack() {

			@Override
			public void onSucess(String order_id) {
				reflesh();
			}
		});
		ly_view = findViewById(R.id.ly_view);
		ly_view.setVisibility(View.GONE);
		reflesh();
	}

	@Override
	public View findViewById(int id) {
		// While contentView is set, view lookups go to the inflated page instead of the window,
		// because the window holds only the list and the page sits in its header. Before
		// inflation, lookups fall back to the activity.
		return contentView == null ? super.findViewById(id) : contentView
				.findViewById(id);
	}

	private void reflesh() {
		// A new ticker is stored on every reload, replacing the one the running loop reposts.
		this.runroop = getRunRoot();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = this.getDhNet(
				ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(StaffCardStatDetailBak.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				// Listeners are cleared and buttons hidden before the new response is applied, so
				// no button from an earlier load stays visible or clickable.
				findViewById(R.id.btn_topleft).setOnClickListener(null);
				findViewById(R.id.btn_topright).setOnClickListener(null);
				findViewById(R.id.btn_left).setOnClickListener(null);
				findViewById(R.id.btn_right).setOnClickListener(null);
				findViewById(R.id.ly_bottom).setVisibility(View.GONE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);

				initTop(response.jSONObj());
			}

		});
	}

	private Runnable runroop = null;

	// ticks every second, showing the elapsed care time as mm分ss秒
	private Runnable getRunRoot() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A negative difference is shown as zero.
				if (lastTime < 0)
					lastTime = 0;
				long tmMsg = lastTime;

				// For example, lastTime 125000 ms gives msgm 2 and msges 125 - 120 = 5.
				long msgm = tmMsg / 60000;
				long msges = tmMsg / 1000 - msgm * 60;
				tv_msgtimelong.setText("护理耗时：" + Utils.addPreSero(msgm) + "分"
						+ Utils.addPreSero(msges) + "秒");
				try {
					lastTime = lastTime + 1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (runroop != null && tv_msgtimelong != null) {
					// Each tick reposts whatever runroop holds at that moment, so setting runroop
					// to null stops the ticking after the current tick.
					tv_msgtimelong.postDelayed(runroop, 1000);
				}
			}
		};

		return runnable;
	}
}
