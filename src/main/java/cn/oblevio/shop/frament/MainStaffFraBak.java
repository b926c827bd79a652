/*
 * Builds the home tab of the shop app for the current user, choosing between a staff home, a
 * shop-owner home, an empty "join a shop" page and a waiting page. onResume picks the path: users
 * whose join is not yet confirmed go to checkJoin, and the rest go to dealMainProc, which posts to
 * /staff/get/information, keeps the reply in staffInfoJo and inflates one layout into
 * contentFrame, the header of the XListView xlist. The chosen init method then wires click
 * targets, fills the chart pages in listViews (shown through the shared IndicatorViewPager
 * adapter) and starts paging the order list with dealStaffRecordNotComplete. The fields
 * first_success, flagFirstInitSuccess, flagFirstInitSuccessMy and the first_success_* flags decide
 * whether a rebuild happens and whether numbers animate or are set directly. A static instance
 * lets other screens ask for a record-list refresh.
 */
package cn.oblevio.shop.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.CompoundOrderDetail1;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.ShopSettingActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.activity.others.StaffAchievementManager;
import cn.oblevio.shop.activity.others.StaffAchievementManager.Type;
import cn.oblevio.shop.activity.others.StaffAddStep1;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.StaffCustomList;
import cn.oblevio.shop.activity.others.StaffEditYejiDialog;
import cn.oblevio.shop.activity.workbench.financereport.StaffFinanceReport;
import cn.oblevio.shop.StaffLogList;
import cn.oblevio.shop.StaffManageList;
import cn.oblevio.shop.StaffMeilibaoHome;
import cn.oblevio.shop.activity.others.StaffMyShopList;
import cn.oblevio.shop.activity.others.StaffRecordAdd;
import cn.oblevio.shop.StaffRecordList;
import cn.oblevio.shop.StaffRecordList2;
import cn.oblevio.shop.activity.others.StaffSignOut;
import cn.oblevio.shop.adapter.StaffRecordAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.ShopWorkSpaceConfigUtils;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;
import cn.oblevio.shop.view.Panel;
import cn.oblevio.shop.view.RiseNumberTextView;
import cn.oblevio.shop.view.RoundProgressBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineDataSet.OnGetMarkViewListener;
import com.github.mikephil.charting.highlight.Highlight;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.MyLinearLayoutListView;
import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美丽加员工主界面(Bak)
 */
public class MainStaffFraBak extends BaseFrament {

	/**
	 * Sign states passed to dealSignStatUiReflesh. The server's att_sign values 0, 1 and 2 map to
	 * IN, OUT and OUTED in bindShopMsgView, and each successful sign request moves the button one
	 * state forward.
	 */
	public static final int SIGN_STAT_IN = 1;
	public static final int SIGN_STAT_OUT = 2;
	public static final int SIGN_STAT_OUTED = 3;

	/**
	 * View types passed to initPieChartView. The staff branch there also compares view_type with
	 * the literals 1 and 2, so the two staff constants must keep the values 1 and 2.
	 */
	private static final int VIEW_TYPE_STAFF_POSITION_0 = 1;//员工电池图第一页
	private static final int VIEW_TYPE_STAFF_POSITION_1 = 2;//员工电池图第二页
	private static final int VIEW_TYPE_SHOPOWNER_TC = 3;//老板身份
	/**
	 * Join status read from UserDataUtils or from the /staff/check/type reply. onResume treats 0
	 * as not joined and 1 as joined. The value is -1 until the first read.
	 */
	private int is_pass = -1;
	private ViewPager vp;
	/**
	 * Request codes for the avatar photo flow: code_came for the camera, code_photo for the
	 * gallery and code_zoom for the crop result. onActivityResult switches on all three.
	 */
	public final static int code_photo = 100;
	public final static int code_came = 101;
	public final static int code_zoom = 102;
	/**
	 * Absolute path of the temporary image file created in the avatar action sheet. The same path
	 * is handed to PhotoUtil for the pick, camera and crop steps in onActivityResult, so all three
	 * use one file.
	 */
	public String path;
	private String pathToUpload;
	/**
	 * Set by initLocalStaffData from staffInfoJo. It is sent with the sign-in and sign-out, target
	 * update, avatar update and log and record list requests.
	 */
	public int staff_id;
	private View ly_scannadd;
	/**
	 * Static reference set in onMyCreateView and cleared in onDestroy only while it still points
	 * to this object. Because of that check, destroying an older fragment does not wipe a newer
	 * one's reference.
	 */
	private static MainStaffFraBak instance = null;
	/**
	 * Set through setLogBackReflesh. Within this class it is only stored and read back through its
	 * getter.
	 */
	private boolean log_back_reflesh;

	private String user_id;
	private int shop_id;
	private TextView tv_msgtag_newApp;
	private ImageView userImg;
	private View toTop;
	private MyTabPageIndicator tab_indicator;
	private Panel leftPanel;
	private LinearLayout lyMycontent;
	private JSONObject staffInfoJo;
	private TextView tv_signin;
	private TextView tv_signinleft;
	private boolean record_back_reflesh;
	private String staff_job_id;
	private String staff_name;
	private PopSel popForce;
	private int tclrNormal;
	private int tclrTipBlue;
	private int tclrTipRed;
	private int att_sign;
	/**
	 * List whose header is contentFrame. Its adapter starts as an empty placeholder and is
	 * replaced by a StaffRecordAdapter once a staff or owner page is built.
	 */
	private XListView xlist;
	/**
	 * Header container for the page being shown. Every build removes its children and adds
	 * curTypeView. While it is still null, onViewCreated knows that onMyCreateView has not run
	 * yet.
	 */
	private FrameLayout contentFrame;
	/**
	 * The page inflated by the last build. Many helpers look up ids in it, so they work only after
	 * a build has assigned it.
	 */
	private View curTypeView;
	/**
	 * Page selector used by dealMainProc: 1 is the staff home, 2 the empty page and 3 the owner
	 * home. Any other value falls back to the staff layout.
	 */
	private int userType;
	/**
	 * Gate checked by onResume before it calls dealMainProc. initStaffHome clears it so later
	 * resumes do not rebuild the staff page, and the onresumeRefleshVoid event sets it again.
	 */
	private boolean refleshEnable = true;
	private SimpleDateFormat sdf;
	private GregorianCalendar calendar;
	/**
	 * currentPage counts the pages loaded successfully, and PAGE_SIZE is the number of rows per
	 * request. For example, after two loads currentPage is 2; with a total of 45 rows, 40 < 45, so
	 * loading more stays enabled.
	 */
	private int currentPage = 0;
	private int PAGE_SIZE = 20;
	private StaffRecordAdapter recordAdapter;
	private List<StaffMainRecordBean> recordBeanList;
	private IXListViewListener xlistListener;
	private int totalNumber;
	private int totalPage;
	/**
	 * True once a staff or owner page has been built. onResume does its work only while this is
	 * false, so a built page is not rebuilt on every resume.
	 */
	private boolean first_success;//首次初始化成功标志;方便重载回调后进行部分视图刷新逻辑操作
	private long anmi_time_long = 2000;
	/**
	 * Remembers that the second chart page was showing before a rebuild. dealMainProc sets it from
	 * the indicator's current page, and a successful target edit also sets it. bindShopOwnView
	 * reads it to reopen page 2 and then clears it.
	 */
	private boolean flag_main_fra_pie;//内部电池图ViewPager刷新标志位
	/**
	 * Becomes true after the first build. It switches bindShopMsgView to binding numbers without
	 * animation, allows target updates in shopEditMonthMoneyDialog, and skips the animation thread
	 * in shopStaffProcess.
	 */
	private boolean flagFirstInitSuccess;//首次刷新标志
	/**
	 * Set by the ring animation thread in dealProFl when it finishes. After that, dealProFl sets
	 * progress directly. The record adapter's refresh callback clears it, so the next ring fill
	 * animates again.
	 */
	private boolean flagFirstInitSuccessMy;//首次刷新标志	
	/**
	 * Summary of the current staff member built by initLocalStaffData and exposed through
	 * getJo_staff.
	 */
	private JSONObject jo_staff = null;
	/**
	 * Holds the open_flag visibility switch used by dealShopLogic and the eye icon. Helpers fetch
	 * it again when it is null, and onDestroy commits it and clears it.
	 */
	ShopWorkSpaceConfigUtils pro = null;

	public JSONObject getStaffInfoJo() {
		return staffInfoJo;
	}

	public void setStaffInfoJo(JSONObject staffInfoJo) {
		this.staffInfoJo = staffInfoJo;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public boolean isRecord_back_reflesh() {
		return record_back_reflesh;
	}

	public boolean isLog_back_reflesh() {
		return log_back_reflesh;
	}

	public void setLog_back_reflesh(boolean log_back_reflesh) {
		this.log_back_reflesh = log_back_reflesh;
	}

	public void setRecord_back_reflesh(boolean record_back_reflesh) {
		this.record_back_reflesh = record_back_reflesh;
	}

	public int getStaff_id() {
		return staff_id;
	}

	public JSONObject getJo_staff() {
		return jo_staff;
	}

	/**
	 * Returns null before onMyCreateView has run and after this object's onDestroy.
	 */
	public static MainStaffFraBak getInstance() {
		return instance;
	}

	/**
	 * onMyCreateView runs only while contentFrame is still null, that is, on the first view
	 * creation of this object. Later calls keep the views already built.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		pro = ShopWorkSpaceConfigUtils.getInstance();
		super.onViewCreated(view, savedInstanceState);
		if (contentFrame == null) {
			onMyCreateView();
		}
	}

	/**
	 * Sets the layout, hides the action bar until a page is built, wires the side panel, and gives
	 * xlist an empty adapter plus contentFrame as header. It loads no data itself; onResume starts
	 * the first build.
	 */
	public void onMyCreateView() {
		instance = this;
		setContentView(R.layout.usr_staff);
		findViewById(R.id.ly_shop_home_actionbar).setVisibility(View.GONE);
		leftPanel = (Panel) findViewById(R.id.leftPanel1);
		leftPanel.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelClosed(Panel panel) {
			}

			@Override
			public void onPanelOpened(Panel panel) {
			}
		});

		findViewById(R.id.ly_panel_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel body posts the staff information request again for the current user
				// and shop. On success it opens the returned plan_url in a web view; on failure
				// nothing opens.
				String url = ConstUrl.get("/staff/get/information", TYPE.SHOP_CLIENT);
				DhNet dhNet = getDhNet();
				dhNet.setUrl(url);
				dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
				dhNet.addParam("shop_id", shop_id);
				dhNet.doPostInDialog(new NetCallBack(getActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
                            String url = JSONUtil.getString(response.jSONObj(), "plan_url");
                            ShopWebViewActivity.startActivity(getActivity(),url);
						}
					}
				});
			}
		});
		findViewById(R.id.ly_panel_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftPanel.setOpen(false, true);
			}
		});
		// 内容
		xlist = (XListView) findViewById(R.id.contentFrame);
		// Created in code rather than inflated, then added as the list header. Each page build
		// replaces its single child.
		contentFrame = new FrameLayout(getBaseActivity());
		// Placeholder adapter with zero rows, so xlist can show its header before any record data
		// exists. initRecordListView and initStaffHome replace it with StaffRecordAdapter.
		xlist.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}
		});
		// The header is added after setAdapter. The pages live in this header, and the records
		// appear as list rows below it.
		xlist.addHeaderView(contentFrame);
		// 下拉逻辑
		xlistListener = new IXListViewListener() {
			// Pull-to-refresh disables load-more and rebuilds the whole page through dealMainProc.
			// That also reloads the records, because each build restarts the list at page 1.
			@Override
			public void onRefresh() {
				xlist.setPullLoadEnable(false);
				dealMainProc();
			}

			// Load-more asks for the next page only while rows remain. For example, with
			// currentPage 1, PAGE_SIZE 20 and totalNumber 35, 20 < 35 requests page 2; after that,
			// 40 ≥ 35 turns loading off.
			@Override
			public void onLoadMore() {
				// update page number with more value
				if (currentPage * PAGE_SIZE < totalNumber) {
					// this method will increase currentPage value
					dealStaffRecordNotComplete(currentPage + 1);
				} else {
					xlist.stopLoadMore();
					xlist.setPullLoadEnable(false, "没有更多数据了");
				}
			}
		};
		// Load-more stays off until the first page reports that more rows exist.
		xlist.setPullLoadEnable(false, "");

	}

	/**
	 * Builds the owner page. initCommissionEntyty must run before bindShopOwnView, because the
	 * chart code it reaches reads commissionEntyty. The success flags stop onResume from
	 * rebuilding, and the new-app badge shows while the WeChat read flag for this user is false.
	 */
	private void initShopOwner(View curTypeView) {

		first_success = true;
		initCommissionEntyty(staffInfoJo);
		bindShopOwnView(curTypeView, staffInfoJo);
		first_success = true;
		flagFirstInitSuccess = true;
		tv_msgtag_newApp = (TextView) curTypeView.findViewById(R.id.tv_msgtag_newApp);
		boolean is_wx_read = TBWechatReadUtil.getInstance().isWechatRead(UserDataUtils.getInstance().getUser_id() + "");
		if (is_wx_read == false) {
			tv_msgtag_newApp.setVisibility(View.VISIBLE);
		} else {
			tv_msgtag_newApp.setVisibility(View.GONE);
		}

	}

	private void bindShopOwnView(View curTypeView, JSONObject jsonObject) {
		// Refreshes staff_id, staff_name and the other cached fields from the reply before any
		// click target that uses them is wired.
		initLocalStaffData(jsonObject);
		//========= 进销存数据======
		bindInOutMonth();
		// bindInOutMonth and bindPayMoney only start requests. Their figures arrive later in
		// callbacks that look up the number views by id.
		bindPayMoney();

		//=========顶部数据========== 
		bindShopHomeTopMsg(curTypeView, jsonObject);
		//========== 店铺运营===========
		findViewById(R.id.ly_shop_home_actionbar).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_act_left_out).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_act_left_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffMyShopList.startActivity(getBaseActivity(), shop_id);
			}
		});
		findViewById(R.id.ly_act_rigth_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// vp is the outer pager supplied through setVp, so it can be null when that setter
				// was never called.
				if (vp != null) {
					vp.setCurrentItem(1);
				}
			}
		});
		curTypeView.findViewById(R.id.ly_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffRecordAdd.startActivity(getBaseActivity());
			}
		});
		curTypeView.findViewById(R.id.ly_custom).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffCustomList.startActivity(getBaseActivity());
			}
		});
		curTypeView.findViewById(R.id.ly_mljiamn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHome.class);
				startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_cardCost).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffFinanceReport.startActivity(getBaseActivity(), 1);
			}
		});

		curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHome.class);
				startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_staff).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StaffManageList.class);
				getActivity().startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_signout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffSignOut.startActivity(getBaseActivity(), staff_id);
			}
		});
		curTypeView.findViewById(R.id.ly_log).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a notice dialog only. Both buttons just close it.
				AlertDialog dialog = new AlertDialog(getActivity()).builder();
				dialog.setTitle("温馨提示");
				dialog.setMsg("亲爱的小主，此功能暂未完善，如需发布日志还请登录云管理平台发布哦~");
				dialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		curTypeView.findViewById(R.id.ly_finace_report).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffFinanceReport.startActivity(getBaseActivity());
			}
		});
		curTypeView.findViewById(R.id.ly_oblevio_money).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffFinanceReport.startActivity(getBaseActivity());
			}
		});
		curTypeView.findViewById(R.id.ly_shopsetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopSettingActivity.startActivity(getBaseActivity());
			}
		});
		initRecordListView();
		//=========底部图表数据
		ViewPager chartvp = (ViewPager) curTypeView.findViewById(R.id.chartvp);
		LayoutInflater mInflater = getLayoutInflater();
		// The shared adapter reads listViews directly, so the list is cleared before the owner's
		// two pages are added. Without the clear, a rebuild would append to the previous pages.
		listViews.clear();
		//第一页为折线图，第二页为电池图
		listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopown_item_linechart, null));
		listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));
		Indicator indicator = (Indicator) curTypeView.findViewById(R.id.guide_indicator);
		ly_guide_indicator = curTypeView.findViewById(R.id.ly_guide_indicator);
		indicatorViewPager = new IndicatorViewPager(indicator, chartvp);
		// Rebinds a page when it becomes selected: the line chart on page 0 and the owner's target
		// ring on page 1.
		indicatorViewPager.setOnIndicatorPageChangeListener(new OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				if (currentItem == 0) {
					initLineChartView(listViews.get(0));
				} else if (currentItem == 1) {
					initPieChartView(listViews, staffInfoJo, VIEW_TYPE_SHOPOWNER_TC);
				}
			}
		});
		indicatorViewPager.setAdapter(adapter);
		// After a rebuild, if page 2 was showing (flag set by dealMainProc or a target edit), it
		// is reopened without animation and its ring rebound. Otherwise the line chart loads.
		// Clearing the flag makes the next build start on page 0 unless something sets it again.
		if (flag_main_fra_pie == true) {//只更新饼图数据
			indicatorViewPager.setCurrentItem(1, false);
			initPieChartView(listViews, staffInfoJo, VIEW_TYPE_SHOPOWNER_TC);
		} else {
			initLineChartView(listViews.get(0));
		}
		flag_main_fra_pie = false;
		// The monthly target frames live on the second page, so the visibility logic needs that
		// page's view.
		if (listViews.size() > 1) {
			dealShopAndHindLogic(listViews.get(1));
		}
	}

	/**
	 * 处理店铺顶部通用跳转数据以及逻辑
	 * @param curTypeView
	 * @param jsonObject
	 */
	private void bindShopHomeTopMsg(View curTypeView, JSONObject jsonObject) {
		// Binds the shop header shared by the owner and staff pages: the shop link, photo, name
		// and shop number.
		curTypeView.findViewById(R.id.ly_shophome).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHomeActivity.startActivity(getActivity(), shop_id);
			}
		});
		//绑定店铺图标以及其他信息 
		ViewUtil.bindView(curTypeView.findViewById(R.id.iv_shop_photo), JSONUtil.getString(jsonObject, "shop_img_url"));
		ViewUtil.bindView(curTypeView.findViewById(R.id.tv_shop_name), JSONUtil.getString(jsonObject, "shop_name"));
		ViewUtil.bindView(curTypeView.findViewById(R.id.tv_shop_namedesc), "店铺编号 ：" + JSONUtil.getString(jsonObject, "shop_sid"));
	}

	/**
	 * Collects three header frames from curTypeView and three target frames from the chart page,
	 * applies the stored visibility, and makes the eye icon toggle all six at once.
	 */
	private void dealShopAndHindLogic(View itemView) {
		final View tv_shop_msg_is_see = curTypeView.findViewById(R.id.tv_shop_msg_is_see);
		final FrameLayout fl_moninput = (FrameLayout) curTypeView.findViewById(R.id.fl_moninput);//本月收入
		final FrameLayout fl_monout = (FrameLayout) curTypeView.findViewById(R.id.fl_monout);//本月支出
		final FrameLayout fl_mlbao = (FrameLayout) curTypeView.findViewById(R.id.fl_mlbao);//美丽宝
		final FrameLayout fl_monthtaget = (FrameLayout) itemView.findViewById(R.id.fl_monthtaget);//本月目标
		final FrameLayout fl_montcomple = (FrameLayout) itemView.findViewById(R.id.fl_montcomple);//本月完成
		final FrameLayout fl_processpre = (FrameLayout) itemView.findViewById(R.id.fl_processpre);//进度
		dealShopLogic(fl_moninput, fl_monout, fl_mlbao, fl_monthtaget, fl_montcomple, fl_processpre);
		//绑定是否可见
		switchIsSeeOnlyView(tv_shop_msg_is_see);
		curTypeView.findViewById(R.id.ly_tv_shop_msg_is_see).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchIsSee(tv_shop_msg_is_see);
				dealShopLogic(fl_moninput, fl_monout, fl_mlbao, fl_monthtaget, fl_montcomple, fl_processpre);
			}
		});
	}

	/**
	 * 处理进销存绑定闭锁对应逻辑
	 * @param frameLayouts
	 */
	private void dealShopLogic(FrameLayout... frameLayouts) {
		if (pro == null) {
			pro = ShopWorkSpaceConfigUtils.getInstance();
		}
		// Each frame holds two children. When flag is 0 the first child shows and the second
		// becomes INVISIBLE; any other value swaps them. INVISIBLE keeps the layout space, so the
		// numbers and their masks line up. Null frames are skipped.
		int flag = pro.getOpen_flag();
		for (FrameLayout frameLayout : frameLayouts) {
			if (frameLayout != null) {
				View item1 = frameLayout.getChildAt(0);
				View item2 = frameLayout.getChildAt(1);
				if (flag == 0) {
					item1.setVisibility(View.VISIBLE);
					item2.setVisibility(View.INVISIBLE);
				} else {
					item1.setVisibility(View.INVISIBLE);
					item2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 开眼闭眼点击事件处理  处理闭眼开眼背景点击切换图标
	 * @param tv_shop_msg_is_see
	 */
	private void switchIsSee(View tv_shop_msg_is_see) {
		if (pro == null) {
			pro = ShopWorkSpaceConfigUtils.getInstance();
		}
		// A null tag means the icon is in its hidden state. A click therefore switches to the
		// visible icon, sets the tag and stores flag 0; the next click reverses all three. Callers
		// then run dealShopLogic, which reads the new flag.
		if (tv_shop_msg_is_see.getTag() == null) {
			tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_see));
			tv_shop_msg_is_see.setTag(true);
			pro.setOpen_flag(0);
		} else {
			tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_gone));
			tv_shop_msg_is_see.setTag(null);
			pro.setOpen_flag(1);
		}
	}

	/**
	 * 本月目标可见性
	 * @param tv_shop_msg_is_see
	 */
	private void switchIsSeeOnlyView(View tv_shop_msg_is_see) {
		if (pro == null) {
			pro = ShopWorkSpaceConfigUtils.getInstance();
		}
		// Sets the icon and tag from the stored flag without changing it, so the first click in
		// switchIsSee flips from the right state.
		int flag = pro.getOpen_flag();
		if (flag == 0) {
			tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_see));
			tv_shop_msg_is_see.setTag(true);
		} else {
			tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_gone));
			tv_shop_msg_is_see.setTag(null);
		}
	}

	/**
	 * 金额达到百万时以百万为单位显示
	 * @param textView
	 * @param targetFloat
	 * @param tagbefore
	 */
	private void dealTextDollors(TextView textView, float targetFloat, String tagbefore) {
		// Below 1,000,000 the amount is printed through Utils.dealPrice. From 1,000,000 up it is
		// divided first: 2,500,000 prints as 2.5 formatted by dealPrice, followed by 百万, and
		// exactly 1,000,000 prints as 1.
		if (targetFloat < 1000000) {
			textView.setText(tagbefore + Utils.dealPrice(targetFloat));
		} else {
			float tmp = targetFloat / 1000000;
			textView.setText(tagbefore + Utils.dealPrice(tmp) + "百万");
		}
	}

	private void bindInOutMonth() {
		// Calendar.MONTH is zero-based, hence the +1. The month has no leading zero: for the third
		// month the date sent is the year, a dash and 3.
		final Calendar nowCal = Calendar.getInstance();
		//日期字符串
		final String datestrNow = nowCal.get(Calendar.YEAR) + "-" + (nowCal.get(Calendar.MONTH) + 1);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/info", TYPE.SHOP_CLIENT));
		// user_id and shop_id are read again from UserDataUtils before each request, so the fields
		// follow shop changes made elsewhere.
		Map<String, Object> par = UserDataUtils.getPar();
		user_id = UserDataUtils.getInstance().getUser_id();
		shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("date", datestrNow);
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmpnow = response.jSONObj();
					float cardCostTotal = JSONUtil.getFloat(jotmpnow, "card_cost_total");//耗卡总额
					float totalIncome = JSONUtil.getFloat(jotmpnow, "total_income");//总收入
					// The pattern "#.00" always prints two decimals but no forced integer digit:
					// 1234.5 becomes "1234.50", 0.5 becomes ".50" and 0 becomes ".00".
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String card_cost_total = decimalFormat.format(cardCostTotal);
					String total_income = decimalFormat.format(totalIncome);
					// The first successful reply animates the numbers, and later replies set them
					// directly. The flag changes only on success, so a failed request leaves the
					// animation for the next try.
					if (first_success_out_month == false) {
						Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_moninput_l), (RiseNumberTextView) findViewById(R.id.rt_moninput_r),
								total_income);
						Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_monout_l), (RiseNumberTextView) findViewById(R.id.rt_monout_r),
								card_cost_total);
					} else {
						Utils.bindAniTextViewNoAni((RiseNumberTextView) findViewById(R.id.rt_moninput_l), (RiseNumberTextView) findViewById(R.id.rt_moninput_r),
								total_income);
						Utils.bindAniTextViewNoAni((RiseNumberTextView) findViewById(R.id.rt_monout_l), (RiseNumberTextView) findViewById(R.id.rt_monout_r),
								card_cost_total);
					}
					first_success_out_month = true;
				}
			}
		});
	}

	/**
	 * Fetches the balance for the current user and binds it to the two-part number view with the
	 * same first-time animation rule as bindInOutMonth.
	 */
	private void bindPayMoney() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/pay/money", TYPE.SHOP_CLIENT));
		Map<String, Object> par = UserDataUtils.getPar();
		user_id = UserDataUtils.getInstance().getUser_id();
		par.put("user_id", user_id);
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmpnow = response.jSONObj();
					float oblevioMoney = JSONUtil.getFloat(jotmpnow, "oblevio_money");//美丽币
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String oblevio_money = decimalFormat.format(oblevioMoney);
					if (first_success_pay_money == false) {
						Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_mlbao_l), (RiseNumberTextView) findViewById(R.id.rt_mlbao_r),
								oblevio_money);
					} else {
						Utils.bindAniTextViewNoAni((RiseNumberTextView) findViewById(R.id.rt_mlbao_l), (RiseNumberTextView) findViewById(R.id.rt_mlbao_r),
								oblevio_money);
					}
					first_success_pay_money = true;
				}
			}
		});
	}

	/**
	 * Fills the chart pages from commissionEntyty. The owner type fills page 1 with shop targets.
	 * The staff types choose each page's content from is_section_cut and sell_deduct_flag, where 2
	 * means on: both on gives sale then labour; labour only gives base then labour; sale only
	 * gives base then sale; neither leaves a single base page.
	 */
	private void initPieChartView(final List<View> listViews, JSONObject jo, int view_type) {
		//更新饼图逻辑
		int is_section_cut = commissionEntyty.getIs_section_cut();
		int sell_deduct_flag = commissionEntyty.getSell_deduct_flag();
		if (view_type == VIEW_TYPE_SHOPOWNER_TC) {//老板身份只显示店铺业绩
			final View itemView = listViews.get(1);
			final TextView tv_monthtaget1 = (TextView) itemView.findViewById(R.id.tv_monthtaget);
			final TextView tv_montcomple1 = (TextView) itemView.findViewById(R.id.tv_montcomple);
			final TextView tv_yj_title = (TextView) itemView.findViewById(R.id.tv_yj_title);
			final TextView tv_percent_desc = (TextView) itemView.findViewById(R.id.tv_percent_desc);
			final TextView view1 = (TextView) itemView.findViewById(R.id.tv_yj_edit);
			tv_yj_title.setVisibility(View.INVISIBLE);
			tv_percent_desc.setText("业绩完成率");
			if (ly_guide_indicator != null) {
				ly_guide_indicator.setVisibility(View.VISIBLE);
			}
			//只有业绩提成
			dealTextDollors(tv_monthtaget1, commissionEntyty.getShop_target_results(), "本月目标：");
			dealTextDollors(tv_montcomple1, commissionEntyty.getMonth_shop_results(), "完成业绩：");
			float proint = commissionEntyty.getShop_percent();
			dealProFl(itemView, staffInfoJo, proint);
			//绑定圆环点击事件
			RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar2);
			mRoundProgressBar2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// Owner target edits send type 3. The staff pages send 0 for base, 1 for labour and 2
			// for sale.
			dealEditTargetEidtEven(itemView, 3, commissionEntyty.getShop_target_results());
		} else {//员工界面
			boolean is_section_cut_open = false;//是否开启劳动提成
			boolean is_sell_deduct_flag_open = false;//是否开启销售提成选项
			if (is_section_cut == 2) {
				is_section_cut_open = true;
			}
			if (sell_deduct_flag == 2) {
				is_sell_deduct_flag_open = true;
			}
			//目标类型 基础提成0  劳动业绩1   销售业绩2
			if (is_section_cut_open && is_sell_deduct_flag_open) {//销售提成，劳动提成均已开启
				if (view_type == 1) {
					dealSellPerformance(listViews.get(0));
					dealEditTargetEidtEven(listViews.get(0), 2, commissionEntyty.getSell_target_results());
				}
				if (view_type == 2) {
					dealLabourPerformance(listViews.get(1));
					dealEditTargetEidtEven(listViews.get(1), 1, commissionEntyty.getStaff_target_results());
				}
				if (ly_guide_indicator != null) {
					ly_guide_indicator.setVisibility(View.VISIBLE);
				}
			} else if (is_section_cut_open && !is_sell_deduct_flag_open) {//基提成为底  劳动提成已开启
				if (view_type == 1) {
					dealBaseCommission(listViews.get(0));
					dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());
				}
				if (view_type == 2) {
					dealLabourPerformance(listViews.get(1));
					dealEditTargetEidtEven(listViews.get(1), 1, commissionEntyty.getStaff_target_results());
				}
				if (ly_guide_indicator != null) {
					ly_guide_indicator.setVisibility(View.VISIBLE);
				}
			} else if (!is_section_cut_open && is_sell_deduct_flag_open) {//基提成为底  销售提成已开启
				if (view_type == 1) {
					dealBaseCommission(listViews.get(0));
					dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());
				}
				if (view_type == 2) {
					dealSellPerformance(listViews.get(1));
					dealEditTargetEidtEven(listViews.get(1), 2, commissionEntyty.getSell_target_results());
				}
				if (ly_guide_indicator != null) {
					ly_guide_indicator.setVisibility(View.VISIBLE);
				}
			} else if (!is_section_cut_open && !is_sell_deduct_flag_open) {//基提成为底  则不显示其他两个
				// When neither commission is on, only view type 1 does anything. It removes the
				// second page and notifies the adapter so the indicator drops it. The size check
				// keeps repeated calls from removing again, and the indicator is hidden because
				// one page remains.
				if (view_type == 1) {
					//移除第二页
					if (adapter != null) {
						if (listViews.size() > 1) {
							listViews.remove(1);
						}
						adapter.notifyDataSetChanged();
					}
					if (ly_guide_indicator != null) {//不显示指示器
						ly_guide_indicator.setVisibility(View.GONE);
					}
					//只有基提成
					dealBaseCommission(listViews.get(0));
					//绑定编辑目标事件
					dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());
				}
			}
		}
	}

	/**
	 * The click handler captures the type and current target. target_price is used only to reopen
	 * the dialog when the user chooses to enter the value again.
	 */
	private void dealEditTargetEidtEven(View view, final int type, final float target_price) {
		view.findViewById(R.id.tv_yj_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopEditMonthMoneyDialog(type, target_price);
			}
		});
	}

	/**
	 * Fills a chart page with the base-commission target, the amount reached and the completion
	 * rate, and makes the ring open the achievement screen of type DEDUCT. dealLabourPerformance
	 * and dealSellPerformance fill the same layout with the labour and sale fields.
	 */
	private void dealBaseCommission(View itemView0) {
		TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
		TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
		TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
		TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
		tv_yj_titl1e0.setVisibility(View.VISIBLE);
		tv_yj_titl1e0.setText("基础提成");
		tv_percent_desc0.setText("提成完成率");
		dealTextDollors(tv_monthtaget0, commissionEntyty.getDeduct_target_results(), "本月目标：");
		dealTextDollors(tv_montcomple0, commissionEntyty.getBase_deduct(), "完成提成：");
		float proint0 = commissionEntyty.getDeduct_percent();
		dealProFl(itemView0, staffInfoJo, proint0);
		//绑定圆环点击事件
		RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
		mRoundProgressBar2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffAchievementManager.startActivity(getActivity(), Type.DEDUCT);
			}
		});
	}

	/**
	 * Same layout as dealBaseCommission, using the labour target, the month's labour results and
	 * labour_percent, and opening achievement type LABOUR.
	 */
	private void dealLabourPerformance(View itemView0) {
		TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
		TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
		TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
		TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
		tv_yj_titl1e0.setVisibility(View.VISIBLE);
		tv_yj_titl1e0.setText("劳动业绩");
		tv_percent_desc0.setText("业绩完成率");
		dealTextDollors(tv_monthtaget0, commissionEntyty.getStaff_target_results(), "本月目标：");
		dealTextDollors(tv_montcomple0, commissionEntyty.getMonth_labour_results(), "完成业绩：");
		float proint0 = commissionEntyty.getLabour_percent();
		dealProFl(itemView0, staffInfoJo, proint0);
		//绑定圆环点击事件
		RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
		mRoundProgressBar2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffAchievementManager.startActivity(getActivity(), Type.LABOUR);
			}
		});
	}

	/**
	 * Same layout as dealBaseCommission, using the sale target, the month's sale results and
	 * sell_percent, and opening achievement type SALE.
	 */
	private void dealSellPerformance(View itemView0) {
		TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
		TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
		TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
		TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
		tv_yj_titl1e0.setVisibility(View.VISIBLE);
		tv_yj_titl1e0.setText("销售业绩");
		tv_percent_desc0.setText("业绩完成率");
		dealTextDollors(tv_monthtaget0, commissionEntyty.getSell_target_results(), "本月目标：");
		dealTextDollors(tv_montcomple0, commissionEntyty.getMonth_sell_results(), "完成业绩：");
		float proint0 = commissionEntyty.getSell_percent();
		dealProFl(itemView0, staffInfoJo, proint0);
		//绑定圆环点击事件
		RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
		mRoundProgressBar2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffAchievementManager.startActivity(getActivity(), Type.SALE);
			}
		});
	}

	/**
	 * Binds the completion rate text and ring. The first time, a background thread raises the ring
	 * by 3 every 100 ms. For pro 50 the limit is 49, progress runs 3, 6 … 48, 51 and stops after
	 * 17 steps (about 1.7 s). For pro 0 the limit is -1, so no step runs.
	 */
	private void dealProFl(View itemView0, JSONObject staffInfoJo, float pro) {
		final float protmp = pro;
		final RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
		final RiseNumberTextView tv_processpre = (RiseNumberTextView) itemView0.findViewById(R.id.tv_processpre);
		final RiseNumberTextView tv_processnext = (RiseNumberTextView) itemView0.findViewById(R.id.tv_processnext);
		if (flagFirstInitSuccessMy == true) {
			Utils.bindAniTextViewNoAni(tv_processpre, tv_processnext, "" + Utils.dealPrice(pro));
			// pro can exceed 100 when the target is passed, so the ring is capped at 100 while the
			// text keeps the real rate.
			mRoundProgressBar2.setProgress(pro > 100f ? 100f : pro);
		} else {
			Utils.bindAniTextView(tv_processpre, tv_processnext, "" + Utils.dealPrice(pro));
			new Thread(new Runnable() {
				float progress;

				@Override
				public void run() {
					float proindex = protmp - 1.f;
					if (proindex > 100f) {
						proindex = 100f;
					}
					while (progress <= proindex) {
						progress += 3f;
						mRoundProgressBar2.setProgress(progress);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The flag is set only after the loop ends, so a second call during an
					// animation starts another thread.
					flagFirstInitSuccessMy = true;
				}
			}).start();
		}
	}

	/**
	 * Configures a fixed, non-touchable line chart. Data is fetched only while lineChartData is
	 * null. dealMainProc clears it, so every full rebuild refetches, while switching pages reuses
	 * the cached data.
	 */
	private void initLineChartView(View linechartView) {
		// The empty handler consumes clicks on the chart page.
		linechartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//不处理此类事件
			}
		});
		mLinechart = (LineChart) linechartView.findViewById(R.id.linechart);
		LineChart chart = mLinechart;
		chart.setNoDataTextDescription("");
		chart.setNoDataText("");
		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.setGridBackgroundColor(Color.WHITE);
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.WHITE);
		chart.setDrawGridBackground(false);
		chart.setExtraTopOffset(50);
		chart.setExtraRightOffset(50);
		chart.getLegend().setEnabled(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setTextColor(getResources().getColor(R.color.tclrTip1));
		// Skipping 6 labels draws every seventh day, so the x axis shows days 1, 8, 15, 22 and 29.
		xAxis.setLabelsToSkip(6);
		xAxis.setAvoidFirstLastClipping(true);
		YAxis leftAxis = chart.getAxisLeft();
		// The second argument forces exactly 4 evenly spaced labels on the left axis.
		leftAxis.setLabelCount(4, true);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setGridColor(getResources().getColor(R.color.tclrTip2));
		leftAxis.setTextColor(getResources().getColor(R.color.tclrTip2));
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		// add data
		if (lineChartData == null) {
			// Requests the current month's revenue using the same year-month string as
			// bindInOutMonth.
			DhNet dhNet = getDhNet();
			dhNet.setUrl(ConstUrl.get("/finance/revenue/chart", TYPE.SHOP_CLIENT));
			Map<String, Object> par = UserDataUtils.getPar();
			final Calendar nowCal = Calendar.getInstance();
			//日期字符串
			final String datestrNow = nowCal.get(Calendar.YEAR) + "-" + (nowCal.get(Calendar.MONTH) + 1);
			user_id = UserDataUtils.getInstance().getUser_id();
			shop_id = UserDataUtils.getInstance().getShop_id();
			par.put("user_id", user_id);
			par.put("shop_id", shop_id);
			par.put("date", datestrNow);
			dhNet.setParams(par);
			final LineChart finalChart = chart;
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						try {
							// A revenue_list that is not a valid JSON array makes generateDataLine
							// throw. The exception is caught, so the chart is left without data
							// and lineChartData stays null for the next try.
							lineChartData = generateDataLine(response.jSONObj());
							finalChart.setData(lineChartData);
							// Only the first successful load animates, for 3 seconds along the x
							// axis.
							if (first_success_linechart == false) {
								finalChart.animateX(3000);
							}
							first_success_linechart = true;
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			chart.setData(lineChartData);
		}
	}

	/**
	 * Builds a label for every day of the month and a zero-filled map keyed by yyyy-MM-dd dates.
	 * It then overwrites the map with the server's totals and plots only the days up to today, so
	 * missing days show as 0.
	 */
	private LineData generateDataLine(JSONObject jo) throws JSONException {
		// 刻度线数据
		float revenue_max = JSONUtil.getFloat(jo, "revenue_max");
		Calendar calendar = Calendar.getInstance();
		// daysall is the length of the current month, and daysallinner is today's day of the
		// month, which bounds the plotted points.
		int daysall = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int daysallinner = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		ArrayList<String> mlarry = new ArrayList<String>();
		Map<String, Float> maptmphear = new HashMap<String, Float>();
		//初始化本月 日期和本月每天营业额为0
		for (int i = 0; i < daysall; i++) {
			// For the third month with 31 days, the labels are "03-01", "02" … "31", and the keys
			// run from the year followed by -03-01 to the year followed by -03-31, each starting
			// at 0.
			String day = Utils.addPreSero(i + 1);
			String monthDateTmp = year + "-" + Utils.addPreSero(month) + "-" + day;
			if (i == 0) {
				//第一天同时显示月份
				mlarry.add(Utils.addPreSero(month) + "-" + day);
			} else {
				mlarry.add(day);
			}
			maptmphear.put(monthDateTmp, 0f);
		}
		//添加营业额数据
		String revenue_list = JSONUtil.getString(jo, "revenue_list");
		// Each row's order_datetime must match the yyyy-MM-dd keys. A non-matching date adds a key
		// that is never read, and a repeated date keeps the last money value.
		JSONArray array = new JSONArray(revenue_list);
		for (int j = 0; j < array.length(); j++) {
			JSONObject jotmp = JSONUtil.getJSONObjectAt(array, j);
			//日期格式为yyyy-MM-dd
			String order_datetime = JSONUtil.getString(jotmp, "order_datetime");
			float money = JSONUtil.getFloat(jotmp, "money");
			maptmphear.put(order_datetime, money);
		}

		float yvalue;
		float yvalueMax = 0f;
		ArrayList<Entry> mlen = new ArrayList<Entry>();
		// Only days 1 to today are plotted, so on the 10th the line has 10 points against 31
		// labels.
		for (int i = 0; i < daysallinner; i++) {
			String monthDateTmp = year + "-" + Utils.addPreSero(month) + "-" + Utils.addPreSero(i + 1);
			yvalue = maptmphear.get(monthDateTmp);
			// yvalueMax ends up holding the last plotted day's value (today's), and the marker
			// displays that value.
			if (i == daysallinner - 1) {
				yvalueMax = yvalue;
			}
			mlen.add(new Entry(yvalue, i));
		}
		LineDataSet lineDataSet = new LineDataSet(mlen, "");
		lineDataSet.setLineWidth(1.75f); // 线宽
		lineDataSet.setCircleSize(5f);// 显示的圆形大小
		lineDataSet.setCircleOutSize(7f);// 显示的圆外部圆形边框大小
		lineDataSet.setColor(getResources().getColor(R.color.tclrTipRed));// 显示颜色
		lineDataSet.setCircleColor(getResources().getColor(R.color.tclrTipRed));// 圆形颜色
		lineDataSet.setCircleOutColor(Color.WHITE);
		lineDataSet.setHighLightColor(getResources().getColor(R.color.tclrTipRed));// 高亮的线的颜色
		lineDataSet.setDrawValues(false);// 不显示点的值
		lineDataSet.setDrawCircles(true);
		lineDataSet.setDrawLastOnly(true);
		//弹框内容传参匿名内部类需要的变量
		final float maxT = yvalueMax;
		// On the first day of the month the marker is removed. On other days a marker showing maxT
		// is centred horizontally over the point and placed fully above it by the two offsets.
		if (daysallinner != 1) {//每月1号清除自定义线头
			lineDataSet.setMarkViewListener(new OnGetMarkViewListener() {
				@Override
				public MarkerView getView() {
					// 自定义标签
					MarkerView mk = new MarkerView(getBaseActivity(), R.layout.custom_marker_view) {

						@Override
						public void refreshContent(Entry e, Highlight highlight) {
						}

						@Override
						public int getXOffset() {
							// 这里设置使TAG中心部位显示的那个点在 文字中间上方或者TAG上方
							return -(getWidth() / 2);
						}

						@Override
						public int getYOffset() {
							// 这里是使TAG居于坐标点上方
							return -getHeight();
						}
					};

					TextView tv = (TextView) mk.findViewById(R.id.tvContent);
					tv.setText("" + maxT);// 弹框 具体内容
					return mk;
				}
			});
		} else {
			lineDataSet.setMarkViewListener(null);
		}
		ArrayList<LineDataSet> mline = new ArrayList<LineDataSet>();
		mline.add(lineDataSet);
		return new LineData(mlarry, mline);
	}

	/**
	 * Simple pager adapter over a fixed list of views. instantiateItem adds the view at index 0
	 * and returns the view itself as the key, which is why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Resets paging, makes a new record list and adapter, wires row and header clicks, and loads
	 * page 1. The adapter must exist before dealStaffRecordNotComplete succeeds, because the
	 * callback hands the list to recordAdapter.
	 */
	private void initRecordListView() {
		xlist.setXListViewListener(xlistListener);
		recordBeanList = new ArrayList<StaffMainRecordBean>();
		currentPage = 0;
		recordAdapter = new StaffRecordAdapter(getActivity(), xlist, recordBeanList);
		// The adapter's refresh restarts at page 1 with a fresh list. currentPage is set to 0
		// because each successful load adds one.
		recordAdapter.setOnRefreshListener(new StaffRecordAdapter.OnRefreshListener() {
			@Override
			public void onRefresh() {
				recordBeanList = new ArrayList<StaffMainRecordBean>();
				currentPage = 0;
				dealStaffRecordNotComplete(1);
				flagFirstInitSuccessMy = false;
			}
		});
		xlist.setAdapter(recordAdapter);
		xlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows without a holder tag return early.
				StaffRecordAdapter.ViewHolderMain vh = (StaffRecordAdapter.ViewHolderMain) view.getTag();
				if (vh == null) {
					return;
				}
				StaffMainRecordBean bean = vh.bean;
				// jump into detail page
				if (bean.getComplexFlag() == 0) {
					// complexFlag 0 means a single order, opened by the first sub-record's order
					// id. Any other value opens the compound detail by main order id.
					int orderId = bean.getRecordBeanList().get(0).getOrderId();
					StaffCardStatDetail.startActivity(getBaseActivity(), orderId);
				} else {
					CompoundOrderDetail1.startActivity(getActivity(), shop_id, bean.getMainOrderId(), 0);
				}
			}
		});
		// header detail
		View view = curTypeView.findViewById(R.id.rl_record);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffRecordList2.startActivity(getActivity(), UserDataUtils.getInstance().getShop_id(), staff_id);
			}
		});
		// currentPage was just reset, so this loads page 1.
		dealStaffRecordNotComplete(currentPage + 1);
	}

	/**
	 * Page for a user with no shop: scan a code to join, or go through the add steps.
	 * Pull-to-refresh and load-more only call onResume again. Because first_success is false here,
	 * that reruns the join check.
	 */
	private void initStaffEmpty(View curTypeView) {
		first_success = false;
		ly_scannadd = curTypeView.findViewById(R.id.ly_scannadd);
		ly_scannadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
				// The scan result is handled in onActivityResult, which processes scans only after
				// ly_scannadd has been set here.
				startActivityForResult(intent, cn.oblevio.shop.constant.Const.ERWEI_REQUEST);
			}
		});

		curTypeView.findViewById(R.id.ly_checkadd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffAddStep1.class);
				startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_act_right_clicktmp).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp != null) {
					vp.setCurrentItem(1);
				}
			}
		});
		// 下拉刷新时重新加载
		xlist.setXListViewListener(new IXListViewListener() {
			// Stops the list's spinner first, because onResume may not build anything when nothing
			// has changed.
			@Override
			public void onRefresh() {
				xlist.stopRefresh();
				onResume();
			}

			@Override
			public void onLoadMore() {
				xlist.stopLoadMore();
				onResume();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果是店员首页直接扫描
		if (ly_scannadd != null) {
			// Utils decides from the request code whether this is a scan result. When the scan
			// joins a shop as staff, the shop id, user type 1 and pass status 1 are stored and the
			// page is rebuilt.
			Utils.dealNurseCodeResult(getBaseActivity(), requestCode, resultCode, data, new Utils.ScanAddShopCallBack() {
				@Override
				public void callback(int shop_id, boolean isCustomer) {
					if (isCustomer == false) {
						UserDataUtils usertmp = UserDataUtils.getInstance();
						usertmp.setShop_id(shop_id);
						usertmp.setUser_type(1);
						// 已加入
						usertmp.setIs_pass(1);
						dealMainProc();
					}
				}
			});
		}
		// Pick and camera results both go on to a crop that returns with
		// code_zoom.
		if (resultCode == Activity.RESULT_OK) {
			// The photo chain: gallery or camera leads to a 300 by 300 crop, which returns with
			// code_zoom; that result is compressed, uploaded, registered as the staff image, and
			// shown when the update succeeds.
			switch (requestCode) {
			case code_photo:
				PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
				break;
			case code_zoom:
				// When the crop yields no file, nothing is uploaded and the avatar stays as it
				// was.
				File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
				if (file != null) {
					final Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
					pathToUpload = file.getAbsolutePath();
					Utils.uploadFile(getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
						@Override
						public void finish(JSONObject jo) {
							// The uploaded file's id from the upload reply is posted with staff_id
							// and shop_id to /staff/update/img.
							int img_id = JSONUtil.getInt(jo, "id");
							DhNet dhNet = getDhNet();
							dhNet.setUrl(ConstUrl.get("/staff/update/img", TYPE.SHOP_CLIENT));
							Map<String, Object> par = UserDataUtils.getPar();
							user_id = UserDataUtils.getInstance().getUser_id();
							shop_id = UserDataUtils.getInstance().getShop_id();
							par.put("staff_id", staff_id);
							par.put("shop_id", shop_id);
							par.put("img_id", img_id);
							dhNet.setParams(par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										BaseFrament.toast("修改头像成功");
										// The bitmap decoded before the upload is shown only after
										// the server accepts the new image id.
										userImg.setImageBitmap(bitmap);
									} else {
										BaseFrament.toast("修改头像失败");
									}
								}
							});
						}
					});
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Stores the same join state as the scan callback, then relies on onResume. onResume rebuilds
	 * only while first_success is false.
	 */
	private void dealShopPass(int shop_id2) {
		UserDataUtils usertmp = UserDataUtils.getInstance();
		usertmp.setShop_id(shop_id2);
		usertmp.setUser_type(1);
		// 已加入
		usertmp.setIs_pass(1);
		onResume();
	}

	/**
	 * Holder for the monthly figures parsed by initCommissionEntyty. The two flag setters also
	 * copy their value into static fields of the shop Const class, so code outside this fragment
	 * reads the latest flags.
	 */
	public static class CommissionEntyty {
		private float month_money;//员工月保底
		private float base_deduct;//基础提成完成
		private float month_labour_results;//本月劳动业绩完成
		private float month_sell_results;//本月销售业绩完成
		private float month_shop_results;//本月店铺营业额完成

		private float staff_target_results;//员工本月劳动业绩目标
		private float sell_target_results;//员工本月销售业绩目标
		private float shop_target_results;//店铺本月营业额目标
		private float deduct_target_results;//本月基础提成目标
		private float shop_percent;//店铺业绩完成率
		private float labour_percent;//劳动业绩完成率
		private float sell_percent;//销售业绩完成率
		private float deduct_percent;//基础提成完成率
		private int is_section_cut;//劳动提成 2为开启
		private int sell_deduct_flag;//销售提成 2为开启

		public int getIs_section_cut() {
			return is_section_cut;
		}

		public void setIs_section_cut(int is_section_cut) {
			this.is_section_cut = is_section_cut;
			// Copies the flag into the static field whenever it is set.
			cn.oblevio.shop.constant.Const.is_section_cut = is_section_cut;
		}

		public int getSell_deduct_flag() {
			return sell_deduct_flag;
		}

		public void setSell_deduct_flag(int sell_deduct_flag) {
			this.sell_deduct_flag = sell_deduct_flag;
			cn.oblevio.shop.constant.Const.sell_deduct_flag = sell_deduct_flag;
		}

		public float getMonth_money() {
			return month_money;
		}

		public void setMonth_money(float month_money) {
			this.month_money = month_money;
		}

		public float getBase_deduct() {
			return base_deduct;
		}

		public void setBase_deduct(float base_deduct) {
			this.base_deduct = base_deduct;
		}

		public float getMonth_labour_results() {
			return month_labour_results;
		}

		public void setMonth_labour_results(float month_labour_results) {
			this.month_labour_results = month_labour_results;
		}

		public float getMonth_sell_results() {
			return month_sell_results;
		}

		public void setMonth_sell_results(float month_sell_results) {
			this.month_sell_results = month_sell_results;
		}

		public float getMonth_shop_results() {
			return month_shop_results;
		}

		public void setMonth_shop_results(float month_shop_results) {
			this.month_shop_results = month_shop_results;
		}

		public float getStaff_target_results() {
			return staff_target_results;
		}

		public void setStaff_target_results(float staff_target_results) {
			this.staff_target_results = staff_target_results;
		}

		public float getSell_target_results() {
			return sell_target_results;
		}

		public void setSell_target_results(float sell_target_results) {
			this.sell_target_results = sell_target_results;
		}

		public float getShop_target_results() {
			return shop_target_results;
		}

		public void setShop_target_results(float shop_target_results) {
			this.shop_target_results = shop_target_results;
		}

		public float getDeduct_target_results() {
			return deduct_target_results;
		}

		public void setDeduct_target_results(float deduct_target_results) {
			this.deduct_target_results = deduct_target_results;
		}

		public float getShop_percent() {
			return shop_percent;
		}

		public void setShop_percent(float shop_percent) {
			this.shop_percent = shop_percent;
		}

		public float getLabour_percent() {
			return labour_percent;
		}

		public void setLabour_percent(float labour_percent) {
			this.labour_percent = labour_percent;
		}

		public float getSell_percent() {
			return sell_percent;
		}

		public void setSell_percent(float sell_percent) {
			this.sell_percent = sell_percent;
		}

		public float getDeduct_percent() {
			return deduct_percent;
		}

		public void setDeduct_percent(float deduct_percent) {
			this.deduct_percent = deduct_percent;
		}

	}

	/**
	 * Stays null until initCommissionEntyty runs. The chart methods read it without checks, so
	 * every build must parse first.
	 */
	private CommissionEntyty commissionEntyty = null;

	/**
	 * Creates a fresh object on each call, so no value from an earlier reply carries over. The
	 * figures come from the same staffInfoJo that drives the rest of the page.
	 */
	private void initCommissionEntyty(JSONObject jo) {
		commissionEntyty = new CommissionEntyty();
		commissionEntyty.setMonth_money(JSONUtil.getFloat(jo, "month_money"));
		commissionEntyty.setBase_deduct(JSONUtil.getFloat(jo, "base_deduct"));

		//员工业绩
		commissionEntyty.setMonth_labour_results(JSONUtil.getFloat(jo, "month_labour_results"));
		commissionEntyty.setMonth_sell_results(JSONUtil.getFloat(jo, "month_sell_results"));
		commissionEntyty.setMonth_shop_results(JSONUtil.getFloat(jo, "month_shop_results"));

		//目标业绩
		commissionEntyty.setStaff_target_results(JSONUtil.getFloat(jo, "staff_target_results"));
		commissionEntyty.setSell_target_results(JSONUtil.getFloat(jo, "sell_target_results"));
		commissionEntyty.setShop_target_results(JSONUtil.getFloat(jo, "shop_target_results"));
		commissionEntyty.setDeduct_target_results(JSONUtil.getFloat(jo, "deduct_target_results"));

		//业绩完成率
		commissionEntyty.setShop_percent(JSONUtil.getFloat(jo, "shop_percent"));
		commissionEntyty.setLabour_percent(JSONUtil.getFloat(jo, "labour_percent"));
		commissionEntyty.setSell_percent(JSONUtil.getFloat(jo, "sell_percent"));
		commissionEntyty.setDeduct_percent(JSONUtil.getFloat(jo, "deduct_percent"));

		//劳动提成、销售提成开关
		commissionEntyty.setIs_section_cut(JSONUtil.getInt(jo, "is_section_cut"));
		commissionEntyty.setSell_deduct_flag(JSONUtil.getInt(jo, "sell_deduct_flag"));
	}

	/**
	 * Builds the staff page: header bar, badge, staff and shop details, add and customer
	 * shortcuts, then the paged record list. Clearing refleshEnable stops later resumes from
	 * rebuilding until the onresumeRefleshVoid event re-arms them.
	 */
	private void initStaffHome(View curTypeView) {
		first_success = true;
		initCommissionEntyty(staffInfoJo);
		findViewById(R.id.ly_shop_home_actionbar).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_act_left_out).setVisibility(View.GONE);
		findViewById(R.id.ly_act_left_out).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffMyShopList.startActivity(getBaseActivity(), shop_id);
			}
		});
		findViewById(R.id.ly_act_rigth_out).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp != null) {
					vp.setCurrentItem(1);
				}
			}
		});
		// The badge state is also refreshed on every onResume, once this view is bound.
		tv_msgtag_newApp = (TextView) curTypeView.findViewById(R.id.tv_msgtag_newApp);
		boolean is_wx_read = TBWechatReadUtil.getInstance().isWechatRead(UserDataUtils.getInstance().getUser_id() + "");
		if (is_wx_read == false) {
			tv_msgtag_newApp.setVisibility(View.VISIBLE);
		} else {
			tv_msgtag_newApp.setVisibility(View.GONE);
		}
		lyMycontent = (LinearLayout) curTypeView.findViewById(R.id.lyMycontent);
		bindShopMsgView(staffInfoJo, curTypeView);
		first_success = true;
		flagFirstInitSuccess = true;
		// The staff variant passes the shop id as the SHOP_ID extra, unlike the owner page's
		// shortcut.
		curTypeView.findViewById(R.id.ly_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffRecordAdd.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_custom).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffCustomList.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivity(intent);
			}
		});

		curTypeView.findViewById(R.id.ly_log).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog(getActivity()).builder();
				dialog.setTitle("温馨提示");
				dialog.setMsg("亲爱的小主，此功能暂未完善，如需发布日志还请登录云管理平台发布哦~");
				dialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		// 历史营业
		refleshEnable = false;
		// Uses the same listener as the owner page: pull rebuilds everything, and load-more
		// fetches the next page.
		xlist.setXListViewListener(xlistListener);
		recordBeanList = new ArrayList<StaffMainRecordBean>();
		currentPage = 0;
		recordAdapter = new StaffRecordAdapter(getActivity(), xlist, recordBeanList);
		recordAdapter.setOnRefreshListener(new StaffRecordAdapter.OnRefreshListener() {
			@Override
			public void onRefresh() {
				recordBeanList = new ArrayList<StaffMainRecordBean>();
				currentPage = 0;
				dealStaffRecordNotComplete(1);
				flagFirstInitSuccessMy = false;
			}
		});
		xlist.setAdapter(recordAdapter);
		xlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row without a holder, or a single order with no sub-records, throws inside the
				// try. The exception is caught, so the click does nothing.
				try {
					StaffRecordAdapter.ViewHolderMain vh = (StaffRecordAdapter.ViewHolderMain) view.getTag();
					StaffMainRecordBean bean = vh.bean;
					// jump into detail page
					if (bean.getComplexFlag() == 0) {
						int orderId = bean.getRecordBeanList().get(0).getOrderId();
						StaffCardStatDetail.startActivity(getBaseActivity(), orderId);
					} else {
						CompoundOrderDetail1.startActivity(getActivity(), shop_id, bean.getMainOrderId(), 0);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// header detail
		View view = curTypeView.findViewById(R.id.rl_record);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffRecordList2.startActivity(getActivity(), UserDataUtils.getInstance().getShop_id(), staff_id);
			}
		});
		dealStaffRecordNotComplete(currentPage + 1);
	}

	/**
	 * Binds the staff header, avatar change, name, month figures, sign state, the two chart pages
	 * and the visibility switch. initLocalStaffData runs first so staff_id is set before any of
	 * these click targets use it.
	 */
	private void bindShopMsgView(final JSONObject staffInfoJo, View curTypeView) {
		initLocalStaffData(staffInfoJo);
		//店铺首页对应信息
		bindShopHomeTopMsg(curTypeView, staffInfoJo);

		ViewUtil.bindView(curTypeView.findViewById(R.id.userImg), JSONUtil.getString(staffInfoJo, "img_url2"), "USER_IMG_TYPE");
		userImg = (ImageView) curTypeView.findViewById(R.id.userImg);
		curTypeView.findViewById(R.id.userImg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both options create a file named tmp plus a timestamp in the "oblevio"
				// directory, store its path, and start the camera (true) or the gallery (false).
				// The result comes back in onActivityResult.
				new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								File dir = Utils.getSDCardDir("oblevio");
								// The timestamp has one-second resolution, so two picks within the
								// same second reuse the same name.
								File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
								path = file.getAbsolutePath();
								PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
							}
						}).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								File dir = Utils.getSDCardDir("oblevio");
								File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
								path = file.getAbsolutePath();
								PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
							}
						}).show();
			}
		});
		curTypeView.findViewById(R.id.tvstaffname).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.goShopStaffHome(getBaseActivity(), JSONUtil.getInt(staffInfoJo, "shop_id"), JSONUtil.getInt(staffInfoJo, "staff_id"));
			}
		});
		// The assignment inside the call also updates the staff_name field.
		ViewUtil.bindView(curTypeView.findViewById(R.id.tvstaffname), staff_name = JSONUtil.getString(staffInfoJo, "staff_name"));
		// Concatenating a float gives Java's float text, for example 1500.0 becomes "1500.0".
		String month_moneytmp = JSONUtil.getFloat(staffInfoJo, "month_money") + "";
		String oblevio_moneytmp = JSONUtil.getFloat(staffInfoJo, "oblevio_money") + "";
		// The first build animates the two month figures, and later builds set them directly.
		if (flagFirstInitSuccess == false) {
			Utils.bindAniTextView((RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_l), (RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_r),
					month_moneytmp);
			Utils.bindAniTextView((RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_l), (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_r),
					oblevio_moneytmp);
		} else {
			Utils.bindAniTextViewNoAni((RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_l), (RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_r),
					month_moneytmp);
			Utils.bindAniTextViewNoAni((RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_l), (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_r),
					oblevio_moneytmp);
		}
		curTypeView.findViewById(R.id.ly_oblevio_money).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHome.class);
				startActivity(intent);
			}
		});
		curTypeView.findViewById(R.id.ly_giveMoney).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffAchievementManager.startActivity(getBaseActivity(), Type.DEDUCT);
			}
		});

		curTypeView.findViewById(R.id.ly_mljiamn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHome.class);
				startActivity(intent);
			}
		});
		ViewUtil.bindView(curTypeView.findViewById(R.id.tv_shop_msg), JSONUtil.getString(staffInfoJo, "shop_name"));

		curTypeView.findViewById(R.id.lytv_shop_msg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHomeActivity.startActivity(getActivity(), shop_id);
			}
		});
		curTypeView.findViewById(R.id.ly_shopitem).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHomeActivity.startActivity(getActivity(), shop_id);
			}
		});
		// 滑到指定位置
		toTop = findViewById(R.id.toTop);
		// toTop appears once the list has scrolled past the first item. Its click handler is
		// attached again on every scroll callback while it is visible.
		xlist.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					toTop.setVisibility(View.INVISIBLE);
				} else {
					toTop.setVisibility(View.VISIBLE);
					toTop.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							if (xlist != null) {
								xlist.setSelection(0);
							}
						}
					});
				}
			}
		});

		tv_signin = (TextView) curTypeView.findViewById(R.id.tv_signin);
		tv_signinleft = (TextView) curTypeView.findViewById(R.id.tv_signinleft);
		// Registers this object's @OnEvent methods. onDestroy unregisters them.
		EventInjectUtil.inject(this);
		// att_sign 0, 1 and 2 select the IN, OUT and OUTED states. Any other value leaves the sign
		// button as inflated.
		att_sign = JSONUtil.getInt(staffInfoJo, "att_sign");
		if (att_sign == 0) {
			dealSignStatUiReflesh(SIGN_STAT_IN);
		} else if (att_sign == 1) {
			dealSignStatUiReflesh(SIGN_STAT_OUT);
		} else if (att_sign == 2) {
			dealSignStatUiReflesh(SIGN_STAT_OUTED);
		}

		curTypeView.findViewById(R.id.ly_signout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffSignOut.startActivity(getBaseActivity(), staff_id);
			}
		});
		//详情
		curTypeView.findViewById(R.id.ly_monthyj).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffAchievementManager.startActivity(getBaseActivity(), Type.DEDUCT);
			}
		});
		//修改后的电池图操作绑定逻辑
		//如果销售提成和劳动提成均不开启则将第二张不再展示
		ViewPager chartvp = (ViewPager) curTypeView.findViewById(R.id.chartvp);
		LayoutInflater mInflater = getLayoutInflater();
		listViews.clear();
		// Two pages come from the same layout. initPieChartView removes the second when neither
		// labour nor sale commission is on.
		listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));
		listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));
		FixedIndicatorView indicator = (FixedIndicatorView) curTypeView.findViewById(R.id.guide_indicator);
		ly_guide_indicator = curTypeView.findViewById(R.id.ly_guide_indicator);
		// The selected page is kept in cur_yj_sel_position, so the next rebuild can return to it.
		indicatorViewPager = new IndicatorViewPager(indicator, chartvp);
		indicatorViewPager.setOnIndicatorPageChangeListener(new OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				if (currentItem == 0) {
					//刷新第一张饼图数据
					initPieChartView(listViews, staffInfoJo, VIEW_TYPE_STAFF_POSITION_0);
				} else if (currentItem == 1) {//刷新第二张饼图数据
					initPieChartView(listViews, staffInfoJo, VIEW_TYPE_STAFF_POSITION_1);
				}
				// 保存上次选中位置
				cur_yj_sel_position = currentItem;
			}
		});
		indicatorViewPager.setAdapter(adapter);
		// Restores the last chosen page. Values other than 0 and 1 bind no page here.
		if (cur_yj_sel_position == 1 && listViews.size() > 1) {
			indicatorViewPager.setCurrentItem(1, false);
			initPieChartView(listViews, staffInfoJo, VIEW_TYPE_STAFF_POSITION_1);
		} else if (cur_yj_sel_position == 0) {
			initPieChartView(listViews, staffInfoJo, VIEW_TYPE_STAFF_POSITION_0);
		}

		final View tv_shop_msg_is_see = curTypeView.findViewById(R.id.tv_shop_msg_is_see);
		final FrameLayout fl_dcinput = (FrameLayout) curTypeView.findViewById(R.id.fl_dcinput);//本月业绩
		final FrameLayout fl_moneyinput = (FrameLayout) curTypeView.findViewById(R.id.fl_moneyinput);//本月提成
		// A single page remains only in the no-commission case. Its three frames join the two
		// header frames under the eye switch; with two pages, all six page frames join.
		if (listViews.size() == 1) {//仅基提成
			View itemV1 = listViews.get(0);
			final FrameLayout fl_monthtaget = (FrameLayout) itemV1.findViewById(R.id.fl_monthtaget);//本月目标
			final FrameLayout fl_montcomple = (FrameLayout) itemV1.findViewById(R.id.fl_montcomple);//本月完成
			final FrameLayout fl_processpre = (FrameLayout) itemV1.findViewById(R.id.fl_processpre);//进度
			dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre);
			//初始化逻辑
			switchIsSeeOnlyView(tv_shop_msg_is_see);
			curTypeView.findViewById(R.id.ly_tv_shop_msg_is_see).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchIsSee(tv_shop_msg_is_see);
					dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre);
				}
			});
		} else if (listViews.size() > 1) {
			//本月目标可见
			View itemV1 = listViews.get(0);
			final FrameLayout fl_monthtaget = (FrameLayout) itemV1.findViewById(R.id.fl_monthtaget);//本月目标
			final FrameLayout fl_montcomple = (FrameLayout) itemV1.findViewById(R.id.fl_montcomple);//本月完成
			final FrameLayout fl_processpre = (FrameLayout) itemV1.findViewById(R.id.fl_processpre);//进度
			View itemV2 = listViews.get(1);
			final FrameLayout fl_monthtaget1 = (FrameLayout) itemV2.findViewById(R.id.fl_monthtaget);//本月目标
			final FrameLayout fl_montcomple1 = (FrameLayout) itemV2.findViewById(R.id.fl_montcomple);//本月完成
			final FrameLayout fl_processpre1 = (FrameLayout) itemV2.findViewById(R.id.fl_processpre);//进度
			dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre, fl_monthtaget1, fl_montcomple1, fl_processpre1);
			//初始化逻辑
			switchIsSeeOnlyView(tv_shop_msg_is_see);
			curTypeView.findViewById(R.id.ly_tv_shop_msg_is_see).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchIsSee(tv_shop_msg_is_see);
					dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre, fl_monthtaget1, fl_montcomple1, fl_processpre1);
				}
			});
		}

	}

	/**
	 * Caches the staff id, job id and name, and builds jo_staff with sel true, the user's mobile,
	 * the id, the name and both commission flags. It also pushes results_type into UserDataUtils.
	 */
	private void initLocalStaffData(JSONObject staffInfoJo) {
		staff_id = JSONUtil.getInt(staffInfoJo, "staff_id");
		staff_job_id = JSONUtil.getString(staffInfoJo, "staff_job_id");
		staff_name = JSONUtil.getString(staffInfoJo, "staff_name");
		jo_staff = new JSONObject();
		JSONUtil.put(jo_staff, "sel", true);
		JSONUtil.put(jo_staff, "staff_mobile", UserDataUtils.getInstance().getUser_mobile());
		JSONUtil.put(jo_staff, "staff_id", staff_id);
		JSONUtil.put(jo_staff, "staff_name", staff_name);
		JSONUtil.put(jo_staff, "is_section_cut", JSONUtil.getInt(staffInfoJo, "is_section_cut"));
		JSONUtil.put(jo_staff, "sell_deduct_flag", JSONUtil.getInt(staffInfoJo, "sell_deduct_flag"));
		// Stores results_type in the shared user data for code outside this class.
		UserDataUtils.getInstance().setResults_type(JSONUtil.getInt(staffInfoJo, "results_type"));
	}

	/**
	 * The last chart page the staff user selected. It keeps its value across rebuilds because it
	 * lives on this object; the default is 0.
	 */
	private int cur_yj_sel_position;

	private IndicatorViewPager indicatorViewPager;

	//指示器
	private View ly_guide_indicator;

	//设置目标业绩 事件处理
	private void shopEditMonthMoneyDialog(final int type, final float target_price) {
		// The positive button reads the dialog's decimal input and posts the new target. A
		// successful post marks the second page for restoring and rebuilds the page.
		final StaffEditYejiDialog dialog = new StaffEditYejiDialog(getBaseActivity());
		dialog.setPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rounds to two decimals through formatting and parsing: an input of 1234.567
				// formats as "1234.57" and is sent as 1234.57.
				final float staffTargetFloat = Float.parseFloat(String.format("%.2f", dialog.getInputDecimal()));
				float staffMonthResultFloat = 0;//员工本月业绩
				// The comparison value is 0, so the warning dialog appears only for a negative
				// input. "确定修改" still posts it, and "重新设置" reopens this dialog with the same
				// arguments.
				if (staffTargetFloat < staffMonthResultFloat) {
					AlertDialog dialog1 = new AlertDialog(getActivity()).builder();
					dialog1.setTitle("温馨提示");
					dialog1.setMsg("建议目标业绩大于当前本月业绩，目标更大，收入更多~");
					dialog1.setPositiveButton("确定修改", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The update is sent only after a first build has set
							// flagFirstInitSuccess.
							if (flagFirstInitSuccess) {
								DhNet dhNet = getDhNet();
								dhNet.setUrl(ConstUrl.get("/staff/update/target", TYPE.SHOP_CLIENT));
								Map<String, Object> par = UserDataUtils.getPar();
								par.put("staff_id", staff_id);
								par.put("shop_id", shop_id);
								par.put("type", type);
								par.put("staff_target", staffTargetFloat);
								dhNet.setParams(par);
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
									@Override
									public void doInUI(Response response, Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											BaseFrament.toast("修改目标业绩成功");
											flag_main_fra_pie = true;
											dealMainProc();
										}
									}
								});
							}
						}
					});
					dialog1.setNegativeButton("重新设置", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reopens the input dialog with the original type and target.
							shopEditMonthMoneyDialog(type, target_price);
						}
					}).show();
				} else {
					if (flagFirstInitSuccess) {
						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/staff/update/target", TYPE.SHOP_CLIENT));
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("staff_id", staff_id);
						par.put("shop_id", shop_id);
						par.put("type", type);
						par.put("staff_target", staffTargetFloat);
						dhNet.setParams(par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									BaseFrament.toast("修改目标业绩成功");
									flag_main_fra_pie = true;
									dealMainProc();
								}
							}
						});
					}
				}
			}
		});
		dialog.setNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	public void shopStaffProcess(float protmp) {
		// The ring takes an int, so the rate is rounded: 99.6 becomes 100, while the label keeps
		// the raw float.
		final int pro = Math.round(protmp);
		final int MAX_VALUE = 100;
		final ProgressBar mRoundProgressBar2 = (ProgressBar) curTypeView.findViewById(R.id.roundProgressBar2);
		final TextView tv_pb_progressbar = (TextView) curTypeView.findViewById(R.id.tv_pb_progressbar);
		String str = "（要加油哦)";
		// The encouragement suffix is dropped only when the rounded value is exactly 100. So 99.6
		// and 100.4 show no suffix, while 120 shows it.
		if (pro != MAX_VALUE) {
			tv_pb_progressbar.setText("完成率" + protmp + "%" + str);
		} else {
			tv_pb_progressbar.setText("完成率" + protmp + "%");
		}
		mRoundProgressBar2.setProgress(pro);
		// The bar is set directly first. On the first build, a thread then replays it from 0,
		// posting each step to the UI through App.runInUi.
		if (flagFirstInitSuccess == false) {
			new Thread(new Runnable() {
				int progress;

				@Override
				public void run() {
					// For pro 30 the limit is 29, progress goes 3, 6 … 30 and stops after 10
					// steps, about one second.
					int proindex = pro - 1;
					if (proindex > MAX_VALUE) {
						proindex = MAX_VALUE;
					}
					while (progress <= proindex) {
						progress += 3;
						App.runInUi(new Runnable() {
							@Override
							public void run() {
								mRoundProgressBar2.setProgress(progress);
							}
						});
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Hook for other screens: marks the record flag and reloads the first record page. It does
	 * nothing when no instance exists.
	 */
	public static void setRecordBackReflesh() {
		if (instance != null) {
			instance.setRecord_back_reflesh(true);
			instance.refresh();
		}
	}

	/**
	 * Only records the flag. Nothing in this class reloads the logs because of it.
	 */
	public static void setLogBackReflesh() {
		if (instance != null) {
			instance.setLog_back_reflesh(true);
		}
	}

	/**
	 * Shared indicator adapter. Tab views are recycled, and page views come straight from
	 * listViews, so any change to listViews needs notifyDataSetChanged to show.
	 */
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.usr_staff_shopown_tab_guide, container, false);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			convertView = listViews.get(position);
			return convertView;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}
	};
	/**
	 * Chart pages of the current build. Every build clears and refills the list, and
	 * initPieChartView may shrink it.
	 */
	ArrayList<View> listViews = new ArrayList<View>();

	private void dealStaffComment() {
	}

	/**
	 * Loads work logs into lyMycontent, one block per day with a month label, the day number and a
	 * nested list built from the work_log_list string. A "look more" row that opens the full log
	 * list closes the section.
	 */
	private void dealStaffWorkLog() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/get/worklog/list", TYPE.SHOP_CLIENT));
		Map<String, Object> par = UserDataUtils.getPar();
		user_id = UserDataUtils.getInstance().getUser_id();
		shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("staff_id", staff_id);
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// Old rows are cleared before the success check, so a failed request leaves the
				// section empty.
				lyMycontent.removeAllViews();
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						String time = JSONUtil.getString(jo, "time");
						final String work_log_list = JSONUtil.getString(jo, "work_log_list");
						// The date parser and calendar are created on first use and reused by
						// later calls.
						if (sdf == null) {
							sdf = new SimpleDateFormat("yyyy-MM-dd");
							calendar = new GregorianCalendar();
						}
						try {
							Date datetime = sdf.parse(time);
							calendar.setTime(datetime);
							// The zero-based Calendar.MONTH value is passed to
							// Utils.getMonthChiness as it is.
							int month = calendar.get(Calendar.MONTH);
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							View iteamV = getLayoutInflater().inflate(R.layout.usr_staff_home_log_litem, null);
							ViewUtil.bindView(iteamV.findViewById(R.id.tv_mouth), Utils.getMonthChiness(month));
							ViewUtil.bindView(iteamV.findViewById(R.id.tv_date), "" + day);
							//绑定工作日志
							MyLinearLayoutListView ly_content = (MyLinearLayoutListView) iteamV.findViewById(R.id.ly_content);
							// A day with an empty log string still gets its date block, just
							// without entries. A day whose time fails to parse is skipped entirely
							// by the catch.
							if (work_log_list != null && work_log_list.length() > 0) {
								final JSONArray work_log_listarr = new JSONArray(work_log_list);
								ly_content.setAdapter(new BaseAdapter() {
									@Override
									public View getView(int position, View convertView, ViewGroup parent) {
										JSONObject jotmp = JSONUtil.getJSONObjectAt(work_log_listarr, position);
										View itemchild = getLayoutInflater().inflate(R.layout.usr_staff_home_log_litem_sub, null);
										ViewUtil.bindView(itemchild.findViewById(R.id.tvcontent), JSONUtil.getString(jotmp, "content"));
										ViewUtil.bindView(itemchild.findViewById(R.id.creat_time), JSONUtil.getString(jotmp, "creat_time"));
										return itemchild;
									}

									@Override
									public long getItemId(int position) {
										return 0;
									}

									@Override
									public Object getItem(int position) {
										return null;
									}

									@Override
									public int getCount() {
										return work_log_listarr.length();
									}
								});

							}
							lyMycontent.addView(iteamV);

						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					View iteamV = getLayoutInflater().inflate(R.layout.usr_staff_home_lookmore, null);
					iteamV.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(), StaffLogList.class);
							intent.putExtra("SHOP_ID", shop_id);
							intent.putExtra("STAFF_ID", staff_id);
							startActivity(intent);
						}
					});
					lyMycontent.addView(iteamV);
				}
			}
		});
	}

	/**
	 * Loads the staff's order list into lyMycontent. Each row's label, colour, cancel link and
	 * action button follow order_status, and cancelling posts /custom/order/close and then reloads
	 * the list.
	 */
	private void dealStaffRecord() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/get/order/list", TYPE.SHOP_CLIENT));
		Map<String, Object> par = UserDataUtils.getPar();
		user_id = UserDataUtils.getInstance().getUser_id();
		shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		dhNet.setParams(par);
		// The status colours are read once per call and shared by all rows built in the callback.
		tclrNormal = getResources().getColor(R.color.tclrNormal);
		tclrTipBlue = getResources().getColor(R.color.tclrTipBlue);
		tclrTipRed = getResources().getColor(R.color.tclrTipRed);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				lyMycontent.removeAllViews();
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						View iteamV = getLayoutInflater().inflate(R.layout.usr_staff_home_record_litem, null);
						final JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						ViewUtil.bindView(iteamV.findViewById(R.id.tv_staffnamedesc),
								JSONUtil.getString(jo, "custom_name") + "(" + dealOrderWay(JSONUtil.getInt(jo, "order_way")) + ")");
						ViewUtil.bindView(iteamV.findViewById(R.id.postImg), JSONUtil.getString(jo, "img_url"), "Default");
						ViewUtil.bindView(iteamV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "item_name"));
						ViewUtil.bindView(iteamV.findViewById(R.id.tv_date), JSONUtil.getString(jo, "time"));
						int order_status = JSONUtil.getInt(jo, "order_status");
						final int order_way = JSONUtil.getInt(jo, "order_way");
						TextView tv_name_gree = (TextView) iteamV.findViewById(R.id.tv_name_gree);
						final TextView btn_begin = (TextView) iteamV.findViewById(R.id.btn_begin);
						switch (order_status) {
						//0进行中；1完成；2 付定金；3取消；4预约；
						case 0:
							tv_name_gree.setTextColor(tclrTipBlue);
							tv_name_gree.setText("进行中");
							ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
							iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
							iteamV.findViewById(R.id.revo).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final Map<String, Object> par = UserDataUtils.getPar();
									par.put("order_id", JSONUtil.getInt(jo, "order_id"));
									par.put("shop_id", shop_id);
									par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
									AlertDialog dialog = new AlertDialog(getBaseActivity()).builder();
									dialog.setTitle("提示");
									dialog.setMsg("是否撤销订单？");
									dialog.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// par was built at click time from this row's
											// order_id, shop_id and order_accesstoken.
											DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", TYPE.SHOP_CLIENT), par);
											dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
												@Override
												public void doInUI(Response response, Integer transfer) {
													super.doInUI(response, transfer);
													if (response.isSuccess()) {
														//刷新门店营业数据
														dealStaffRecord();
													}
												}
											});
										}
									}).setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
								}
							});
							// order_way 5 and 6 (Alipay and WeChat in dealOrderWay) show 去支付, and
							// any other way shows 完成. Both use the same background.
							if (order_way == 5 || order_way == 6) {
								btn_begin.setVisibility(View.VISIBLE);
								btn_begin.setText("去支付");
								btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
							} else {
								btn_begin.setVisibility(View.VISIBLE);
								btn_begin.setText("完成");
								btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
							}
							break;
						case 1:
							btn_begin.setVisibility(View.GONE);
							tv_name_gree.setTextColor(tclrNormal);
							tv_name_gree.setText("已完成");
							ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "完成");
							iteamV.findViewById(R.id.revo).setVisibility(View.GONE);
							break;
						case 2:
							btn_begin.setVisibility(View.GONE);
							tv_name_gree.setTextColor(tclrNormal);
							tv_name_gree.setText("付定金");
							ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
							iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
							iteamV.findViewById(R.id.revo).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final Map<String, Object> par = UserDataUtils.getPar();
									par.put("order_id", JSONUtil.getInt(jo, "order_id"));
									par.put("shop_id", shop_id);
									par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
									AlertDialog dialog = new AlertDialog(getBaseActivity()).builder();
									dialog.setTitle("提示");
									dialog.setMsg("是否撤销订单？");
									dialog.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", TYPE.SHOP_CLIENT), par);
											dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
												@Override
												public void doInUI(Response response, Integer transfer) {
													super.doInUI(response, transfer);
													if (response.isSuccess()) {
														//刷新门店营业数据
														dealStaffRecord();
													}
												}
											});
										}
									}).setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
								}
							});
							break;
						case 3:
							tv_name_gree.setTextColor(tclrNormal);
							tv_name_gree.setText("已撤消");
							ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "完成");
							iteamV.findViewById(R.id.revo).setVisibility(View.GONE);
							btn_begin.setVisibility(View.GONE);
							break;
						case 4:
							tv_name_gree.setTextColor(tclrTipRed);
							tv_name_gree.setText("预约中");
							ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
							iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
							iteamV.findViewById(R.id.revo).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final Map<String, Object> par = UserDataUtils.getPar();
									par.put("order_id", JSONUtil.getInt(jo, "order_id"));
									par.put("shop_id", shop_id);
									par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
									AlertDialog dialog = new AlertDialog(getBaseActivity()).builder();
									dialog.setTitle("提示");
									dialog.setMsg("是否撤销订单？");
									dialog.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", TYPE.SHOP_CLIENT), par);
											dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
												@Override
												public void doInUI(Response response, Integer transfer) {
													super.doInUI(response, transfer);
													if (response.isSuccess()) {
														//刷新门店营业数据
														dealStaffRecord();
													}
												}
											});
										}
									}).setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
								}
							});
							btn_begin.setVisibility(View.VISIBLE);
							btn_begin.setText("开始");
							btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
							break;
						default:
							break;
						}
						// Hides the divider on the last row.
						if (i == array.length() - 1) {
							iteamV.findViewById(R.id.line).setVisibility(View.GONE);
						}
						iteamV.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								StaffCardStatDetail.startActivity(getBaseActivity(), JSONUtil.getInt(jo, "order_id"));
							}
						});
						lyMycontent.addView(iteamV);
					}
				}
				// The "look more" row is added even when the request fails.
				View iteamV = getLayoutInflater().inflate(R.layout.usr_staff_home_lookmore, null);
				iteamV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), StaffRecordList.class);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("STAFF_ID", staff_id);
						intent.putExtra("USER_ID", user_id);
						startActivity(intent);
					}
				});
				lyMycontent.addView(iteamV);
			}
		});
	}

	/**
	 * 主界面 viewpager 
	 * 
	 * @param vp
	 */
	public void setVp(ViewPager vp) {
		this.vp = vp;
	}

	/**
	 * Runs on every resume. It refreshes the new-app badge, then builds the page only while
	 * first_success is false.
	 */
	@Override
	public void onResume() {
		super.onResume();
		boolean is_wx_read = TBWechatReadUtil.getInstance().isWechatRead(UserDataUtils.getInstance().getUser_id() + "");
		if (tv_msgtag_newApp != null) {
			if (is_wx_read == false) {
				tv_msgtag_newApp.setVisibility(View.VISIBLE);
			} else {
				tv_msgtag_newApp.setVisibility(View.GONE);
			}
		}
		// When Utils.checkIsAnyOneUsr() returns true, the login screen opens. Otherwise user type
		// 2 rebuilds directly; for other types, is_pass 0 goes to checkJoin, is_pass 1 rebuilds
		// when refleshEnable allows, and any other is_pass does nothing.
		if (first_success == false) {
			if (Utils.checkIsAnyOneUsr()) {
				Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (UserDataUtils.getInstance() != null) {

				//方便刷新门店 和对应位置
				shop_id = UserDataUtils.getInstance().getShop_id();
				is_pass = UserDataUtils.getInstance().getIs_pass();
				userType = UserDataUtils.getInstance().getUser_type();
				if (userType != 2) {
					if (is_pass == 0) {
						checkJoin();
					} else if (is_pass == 1) {
						if (refleshEnable == true) {
							dealMainProc();
						}
					}
				} else {
					if (refleshEnable == true) {
						dealMainProc();
					}
				}
			}
		}
	}

	/**
	 * 支付方式名称
	 * 
	 * @param order_way
	 * @return
	 */
	private String dealOrderWay(int order_way) {
		// Maps order_way -1 to 6 to payment names. Any other value gives null, which string
		// concatenation in dealStaffRecord prints as "null" inside the brackets.
		String s;
		switch (order_way) {
		case -1:
			s = "耗卡";
			break;
		case 0:
			s = "现金";
			break;
		case 1:
			s = "信用卡";
			break;
		case 2:
			s = "借记卡";
			break;
		case 3:
			s = "其他";
			break;
		case 4:
			s = "退款记录";
			break;
		case 5:
			s = "支付宝支付";
			break;
		case 6:
			s = "微信支付";
			break;
		default:
			s = null;
			break;
		}
		return s;
	}

	/**
	 * With no shop id, shows the empty join page. Otherwise it asks the server; is_pass 1 stores
	 * the status and rebuilds, and any other status shows the waiting page, where pulling just
	 * reruns onResume.
	 */
	private void checkJoin() {
		//用户状态以及身份需要后台确定  0未加入；1加入
		//内容主界面返回
		if (shop_id == 0) {
			// prompt for scan and add
			contentFrame.removeAllViews();
			// The empty page replaces whatever contentFrame held.
			curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_empty, null);
			initStaffEmpty(curTypeView);
			contentFrame.addView(curTypeView);

		} else {
			Map<String, Object> par = UserDataUtils.getPar();
			user_id = UserDataUtils.getInstance().getUser_id();
			par.put("user_id", user_id);
			par.put("shop_id", shop_id);
			String link = "/staff/check/type";
			DhNet dhNet = getDhNet(ConstUrl.get(link, TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						userType = JSONUtil.getInt(jo, "user_type");
						// 0 not join ,1 join
						is_pass = JSONUtil.getInt(jo, "is_pass");
						shop_id = JSONUtil.getInt(jo, "shop_id");
						// Only the pass status is written back to UserDataUtils. The reply's user
						// type and shop id stay in the fields.
						if (is_pass == 1) {
							// refresh user data when joined
							UserDataUtils.getInstance().setIs_pass(is_pass);
							dealMainProc();
						} else {// in case of other status, show waiting page
							// Keeping first_success false makes every resume and pull repeat the
							// check until the join is confirmed.
							first_success = false;
							dealWait(userType, shop_id, is_pass);
							xlist.setXListViewListener(new IXListViewListener() {
								@Override
								public void onRefresh() {
									xlist.stopRefresh();
									// validate and updata
									onResume();
								}

								@Override
								public void onLoadMore() {
									xlist.stopLoadMore();
									// validate and updata
									onResume();
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Waiting page showing the user's name and mobile and the shop's details. btn_next moves the
	 * outer pager to page 1.
	 */
	private void dealWait(int userType, final int shop_id, int is_pass) {
		// addstep3
		contentFrame.removeAllViews();
		final View head = getLayoutInflater().inflate(R.layout.usr_staff_addstep3, null);
		head.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1);
			}
		});
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("user_id",user_id);
		ViewUtil.bindView(head.findViewById(R.id.username), UserDataUtils.getInstance().getUser_name());
		ViewUtil.bindView(head.findViewById(R.id.phone), UserDataUtils.getInstance().getUser_mobile());
		// Built directly with the TYPE.Meiron address instead of through getDhNet. user_id here is
		// the value checkJoin stored just before.
		DhNet dhNet = new DhNet(ConstUrl.get("/shop/get/information", TYPE.Meiron), par);
		dhNet.doPostInDialog(new NetCallBack(head.getContext()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					// 获取store的信息
					ViewUtil.bindView(head.findViewById(R.id.tv_name), JSONUtil.getString(jo, "shop_name"));
					ViewUtil.bindView(head.findViewById(R.id.tv_saddress), "地址：" + JSONUtil.getString(jo, "shop_addr"));
					ViewUtil.bindView(head.findViewById(R.id.tv_customer), JSONUtil.getString(jo, "shop_custom_num"));
					ViewUtil.bindView(head.findViewById(R.id.norImg), JSONUtil.getString(jo, "shop_img_url"), "POST_IMG_TYPE");
					// 认证星星
					int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
					Utils.bindShopStar(shop_certification_star, head);
					Utils.dealMargin(head, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
					// 店铺信用
					LinearLayout shop_lv = (LinearLayout) head.findViewById(R.id.shop_lv);
					Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);

					// The page is added to contentFrame only on success. The shop link below is
					// wired either way, but its view is shown only when the page was added.
					contentFrame.addView(head);
				}
				head.findViewById(R.id.shoply).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
						intent.putExtra("SHOP_ID", shop_id);
						ShopHomeActivity.startActivity(getActivity(), shop_id);
					}
				});
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Central rebuild. It clears the chart cache, remembers whether chart page 2 was showing, and
	 * for a joined shop fetches staff info, decides the user type and rebuilds the page. Without a
	 * shop id it builds from the stored type without a request.
	 */
	private void dealMainProc() {
		//reflesh
		lineChartData = null;
		//先储存最后位置
		if (indicatorViewPager != null) {
			// Saved so bindShopOwnView can reopen page 2 after the rebuild.
			if (indicatorViewPager.getCurrentItem() == 1) {
				flag_main_fra_pie = true;
			} else {
				flag_main_fra_pie = false;
			}
		} else {
			flag_main_fra_pie = false;
		}
		if (UserDataUtils.getInstance() != null) {
			//方便刷新门店 和对应位置
			shop_id = UserDataUtils.getInstance().getShop_id();
			is_pass = UserDataUtils.getInstance().getIs_pass();
			userType = UserDataUtils.getInstance().getUser_type();
			// A shop id of 0 means no shop is joined, so the local branch below runs.
			if (UserDataUtils.getInstance().getShop_id() != 0) {
				DhNet dhNet = getDhNet();
				dhNet.setUrl(ConstUrl.get("/staff/get/information", TYPE.SHOP_CLIENT));
				Map<String, Object> par = UserDataUtils.getPar();
				user_id = UserDataUtils.getInstance().getUser_id();
				shop_id = UserDataUtils.getInstance().getShop_id();
				par.put("user_id", user_id);
				par.put("shop_id", shop_id);
				dhNet.setParams(par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							// Replaces the cached reply that every init method reads.
							staffInfoJo = response.jSONObj();
							// 如果usertype不为2，根据后台返回的is_boss确定身份
							if (userType != 2) {
								// 如果设置is_boss为1则表示老板身份
								userType = JSONUtil.getInt(staffInfoJo, "is_boss") == 1 ? 3 : 1;
							}
							// Example: stored type 1 with is_boss 1 becomes 3 and builds the owner
							// page. Stored type 2 stays 2 whatever is_boss says. The result is
							// written back as the user type.
							UserDataUtils usertmp = UserDataUtils.getInstance();
							if (usertmp != null) {
								usertmp.setShop_name(JSONUtil.getString(staffInfoJo, "shop_name"));
								usertmp.setUser_type(userType);
							}
							try {
								// switch according to userType
								switch (userType) {
								case 1:
									curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
									initStaffHome(curTypeView);
									break;
								case 2:
									curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_empty, null);
									initStaffEmpty(curTypeView);
									break;
								case 3:
									curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_shopown, null);
									initShopOwner(curTypeView);
									break;
								default:
									curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
									initStaffHome(curTypeView);
									break;
								}
							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								contentFrame.removeAllViews();
								contentFrame.addView(curTypeView);
							}
						} else {
							// When the request fails, the page is built from the user type stored
							// earlier. staffInfoJo still holds the last successful response, which may
							// be null.
							userType = UserDataUtils.getInstance().getUser_type();
							// On failure the stored user type picks the layout, and the init
							// methods read whatever staffInfoJo held before.
							switch (userType) {
							case 1:
								curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
								initStaffHome(curTypeView);
								break;
							case 2:
								curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_empty, null);
								initStaffEmpty(curTypeView);
								break;
							case 3:
								curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_shopown, null);
								initShopOwner(curTypeView);
								break;
							default:
								curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
								initStaffHome(curTypeView);
								break;
							}
							contentFrame.removeAllViews();
							contentFrame.addView(curTypeView);
						}
						// Set after either branch, so later builds use the non-animated paths.
						flagFirstInitSuccess = true;
					}
				});

			} else {// 未加入店铺
				// Without a request, staffInfoJo keeps whatever it held before, and the layout
				// follows the stored user type.
				switch (userType) {
				case 1:
					curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
					initStaffHome(curTypeView);
					break;
				case 2:
					curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_empty, null);
					initStaffEmpty(curTypeView);
					break;
				case 3:
					curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_shopown, null);
					initShopOwner(curTypeView);
					break;
				default:
					curTypeView = getLayoutInflater().inflate(R.layout.usr_staff_home_2, null);
					initStaffHome(curTypeView);
					break;
				}
				contentFrame.removeAllViews();
				contentFrame.addView(curTypeView);
			}
		}
	}

	/**
	 * Tab callback with two titles. Selecting tab 0 loads the order list and tab 1 loads the work
	 * logs into lyMycontent.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		// tab titles
		private String[] titles = { "营业记录", "工作日志" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			return true;
		}

		@Override
		public int getIconResId(int i) {
			return 0;
		}

		/**
		 * Each selection reloads that tab's data from the server.
		 */
		@Override
		public void onCurrentItem(int item) {
			switch (item) {
			case 0:
				dealStaffRecord();
				break;
			case 1:
				dealStaffWorkLog();
				break;
			case 2:
				dealStaffComment();
			default:
				break;
			}
		}
	}

	public ImageView getUserImg() {
		return userImg;
	}

	/**
	 * Requests one page of orders. currentPage increases only on a successful reply with content,
	 * so a failed load-more retries the same page. With 45 rows: page 1 gives 20 < 45, page 2
	 * gives 40 < 45, and page 3 gives 60 ≥ 45 and shows 没有更多数据了.
	 */
	public void dealStaffRecordNotComplete(int page) {
		String url;
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
			shop_id = UserDataUtils.getInstance().getShop_id();
		}
		DhNet dhNet = getDhNet();
		url = ConstUrl.get("/main/order/list", TYPE.SHOP_CLIENT);
		dhNet.setUrl(url);
		dhNet.addParam("user_id", user_id);
		dhNet.addParam("shop_id", shop_id);
		dhNet.addParam("page", page);
		dhNet.addParam("rows", PAGE_SIZE);
		// Const.netadapter_step is also given PAGE_SIZE.
		dhNet.addParam(Const.netadapter_step, PAGE_SIZE);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					if (response.content != null) {
						totalNumber = response.total;
						// currentPage advances before the array check, so a reply with content but
						// no array still counts as a loaded page.
						currentPage++;
						// notify adapter to update data
						JSONArray jsonArray = response.jSONArray();
						if (jsonArray != null) {
							parseStaffRecordJsonArray(jsonArray);
							recordAdapter.setRecordBeanList(recordBeanList);
							recordAdapter.notifyDataSetChanged();
							xlist.stopLoadMore();
						}
						if (currentPage * PAGE_SIZE < totalNumber) {
							xlist.setPullLoadEnable(true);
						} else {
							xlist.setPullLoadEnable(false, "没有更多数据了");
						}
					} else {
						xlist.stopLoadMore();
						xlist.setPullLoadEnable(false, "没有更多数据了");
					}
				} else {
					// Code 400 shows a data failure message, and any other failure shows a network
					// timeout message.
					if (response.code == 400) {
						xlist.stopLoadMore();
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					} else {
						xlist.stopLoadMore();
						Toast.makeText(getActivity(), "连接网络超时，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
				// The pull spinner stops after every reply, successful or not.
				xlist.stopRefresh();
			}
		});
	}

	/**
	 * Appends to recordBeanList rather than replacing it, so callers reset the list before loading
	 * page 1. Each row's order_list string is parsed into sub-records.
	 */
	public void parseStaffRecordJsonArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				StaffMainRecordBean bean = new StaffMainRecordBean();
				JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
				bean.setMainOrderStatus(JSONUtil.getInt(jo, "main_order_status"));
				bean.setMainOrderId(JSONUtil.getString(jo, "main_order_id"));
				bean.setCreateTime(JSONUtil.getString(jo, "create_time"));
				bean.setComplexFlag(JSONUtil.getInt(jo, "complex_flag"));
				bean.setEndTime(JSONUtil.getString(jo, "end_time"));
				bean.setCardCost(JSONUtil.getFloat(jo, "card_cost"));
				bean.setMoneyCost(JSONUtil.getFloat(jo, "money_cost"));
				bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
				bean.setOrderList(JSONUtil.getString(jo, "order_list"));
				// Rows without an order_list keep no sub-record list, and clicks on such single
				// orders end in the catch in initStaffHome.
				if (bean.getOrderList() != null) {
					// parse sub json array
					bean.setRecordBeanList(parseSubRecordJsonArray(bean.getOrderList()));
				}
				recordBeanList.add(bean);
			}
		}
	}

	/**
	 * Returns null when the string does not parse as a JSON array. Otherwise it returns one bean
	 * per element, with item_name passed through EncodingConvertUtils and staff_list split into
	 * parallel name and id arrays.
	 */
	public List<StaffRecordBean> parseSubRecordJsonArray(String jsonArrayStr) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonArrayStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<StaffRecordBean> beanList = null;
		if (jsonArrayStr != null && jsonArray != null) {
			beanList = new ArrayList<StaffRecordBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				StaffRecordBean bean = new StaffRecordBean();
				JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
				bean.setOrderStatus(JSONUtil.getInt(jo, "order_status"));
				bean.setTime(JSONUtil.getString(jo, "time"));
				bean.setNowTime(JSONUtil.getString(jo, "now_time"));
				bean.setDayForWeek(JSONUtil.getInt(jo, "day_for_week"));
				bean.setOrderId(JSONUtil.getInt(jo, "order_id"));
				bean.setOrderNum(JSONUtil.getString(jo, "order_num"));
				bean.setOrderNote(JSONUtil.getString(jo, "order_note"));
				bean.setOrderWay(JSONUtil.getInt(jo, "order_way"));
				bean.setPayFlag(JSONUtil.getInt(jo, "pay_flag"));
				bean.setOrderType(JSONUtil.getInt(jo, "order_type"));
				bean.setOrderFromFlag(JSONUtil.getInt(jo, "order_from_flag"));
				bean.setFlag(JSONUtil.getInt(jo, "flag"));
				bean.setCommentReward(JSONUtil.getFloat(jo, "comment_reward"));
				bean.setItemCount(JSONUtil.getInt(jo, "item_count"));
				bean.setPrice(JSONUtil.getFloat(jo, "price"));
				bean.setImgUrl(JSONUtil.getString(jo, "img_url"));
				bean.setItemName(EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "item_name")));
				bean.setOrderPayStatus(JSONUtil.getInt(jo, "order_pay_status"));
				bean.setOrderAccesstoken(JSONUtil.getString(jo, "order_accesstoken"));
				bean.setSmsFlag(JSONUtil.getInt(jo, "sms_flag"));
				bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
				bean.setItemFlag(JSONUtil.getInt(jo, "item_flag"));
				bean.setIsSectionCut(JSONUtil.getInt(jo, "is_section_cut"));
				bean.setCardCut(JSONUtil.getFloat(jo, "card_cut"));
				bean.setProduceCut(JSONUtil.getFloat(jo, "produce_cut"));
				bean.setMassageHumanCost(JSONUtil.getFloat(jo, "massage_human_cost"));
				bean.setOrderResults(JSONUtil.getFloat(jo, "order_results"));
				bean.setSalePrice(JSONUtil.getFloat(jo, "sale_price"));
				bean.setReward(JSONUtil.getFloat(jo, "reward"));
				bean.setCustomId(JSONUtil.getInt(jo, "custom_id"));
				bean.setStaffList(JSONUtil.getString(jo, "staff_list"));
				bean.setBossCount(JSONUtil.getInt(jo, "boss_count"));
				bean.setBossMoney(JSONUtil.getFloat(jo, "boss_money"));
				bean.setBossReward(JSONUtil.getFloat(jo, "boss_reward"));
				bean.setBossEachReward(JSONUtil.getFloat(jo, "boss_each_reward"));
				bean.setIfReward(JSONUtil.getInt(jo, "if_reward"));

				// An unparsable or empty staff_list leaves the name and id arrays unset, and the
				// bean is still added.
				String staffListStr = JSONUtil.getString(jo, "staff_list");
				if (staffListStr != null) {
					JSONArray staffJsonArray;
					try {
						staffJsonArray = new JSONArray(staffListStr);
						if (staffJsonArray != null && staffJsonArray.length() > 0) {
							String[] staffNames = new String[staffJsonArray.length()];
							Integer[] staffIds = new Integer[staffJsonArray.length()];
							JSONObject joTmp;
							for (int j = 0; j < staffJsonArray.length(); j++) {
								joTmp = JSONUtil.getJSONObjectAt(staffJsonArray, j);
								staffNames[j] = JSONUtil.getString(joTmp, "name");
								staffIds[j] = JSONUtil.getInt(joTmp, "id");
							}
							bean.setStaffNames(staffNames);
							bean.setStaffIds(staffIds);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				beanList.add(bean);
			}
		}
		return beanList;
	}

	/**
	 * Stops the adapter's time refresh thread, commits the config holding open_flag, unregisters
	 * events, and clears instance only when it still refers to this object.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recordAdapter != null) {
			recordAdapter.stopTimeRefreshThread();
		}
		if (pro != null) {
			pro.commit();
			pro = null;
		}
		EventInjectUtil.unInject(this);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Does nothing before a record adapter exists. Otherwise it restarts the list from page 1 with
	 * a fresh list.
	 */
	public void refresh() {
		if (recordAdapter != null) {
			recordBeanList = new ArrayList<StaffMainRecordBean>();
			currentPage = 0;
			dealStaffRecordNotComplete(1);
		}
	}

	/**
	 * Called directly, and also run on the UI thread when the named event is posted. It does
	 * nothing until a staff page has bound tv_signin. IN posts a sign-in and moves to OUT, OUT
	 * asks for confirmation, posts a sign-out and moves to OUTED, and OUTED removes the click
	 * handler.
	 */
	@OnEvent(name = "On_MainStaffFra_StaffSignOut_Reflesh_Int", autoUnRegist = true, ui = true, onBefore = false)
	public boolean dealSignStatUiReflesh(int signStat) {
		if (tv_signin != null) {
			switch (signStat) {
			case SIGN_STAT_IN:
				tv_signin.setText("考勤签到");
				tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_red));
				tv_signin.setSelected(false);
				tv_signin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/staff/sign/in", TYPE.SHOP_CLIENT));
						dhNet.addParam("staff_id", staff_id);
						dhNet.addParam("shop_id", shop_id);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									// The button changes state only after the server accepts the
									// sign-in.
									dealSignStatUiReflesh(SIGN_STAT_OUT);
								}
							}
						});
					}
				});
				break;
			case SIGN_STAT_OUT:
				tv_signin.setText("考勤签退");
				tv_signin.setSelected(false);
				tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_blue));
				tv_signin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog dialog = new AlertDialog(getActivity()).builder();
						dialog.setTitle("温馨提示");
						dialog.setMsg("确认签退？");
						dialog.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								DhNet dhNet = getDhNet();
								dhNet.setUrl(ConstUrl.get("/staff/sign/out", TYPE.SHOP_CLIENT));
								dhNet.addParam("staff_id", staff_id);
								dhNet.addParam("shop_id", shop_id);
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
									@Override
									public void doInUI(Response response, Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											dealSignStatUiReflesh(SIGN_STAT_OUTED);
										}
									}
								});
							}
						});
						dialog.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				});
				break;
			case SIGN_STAT_OUTED:
				tv_signin.setSelected(true);
				tv_signin.setText("已签退");
				// After signing out there is no further action, so the handler is removed and the
				// button is shown as selected.
				tv_signin.setOnClickListener(null);
				tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_gray));
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Re-arms the rebuild in onResume by clearing first_success and enabling refleshEnable. The
	 * page is rebuilt on the next resume, not here.
	 */
	@OnEvent(name = "On_MainStaffFra_OnReSume_Reflesh_Void", autoUnRegist = true, ui = true, onBefore = false)
	public boolean onresumeRefleshVoid() {
		refleshEnable = true;
		first_success = false;
		return true;
	}

	//老板主页内折线图数据===================
	LineChart mLinechart;
	/**
	 * Cached line data. Null forces initLineChartView to fetch again, and dealMainProc sets it to
	 * null on every rebuild.
	 */
	LineData lineChartData;
	/**
	 * Once each of these flags is true, later refreshes of the owner's chart and month figures set
	 * values without animation.
	 */
	private boolean first_success_linechart = false;//老板首页首次刷新标志符
	private boolean first_success_out_month = false;//老板首页首次刷新标志符
	private boolean first_success_pay_money = false;//老板首页首次刷新标志符
}
