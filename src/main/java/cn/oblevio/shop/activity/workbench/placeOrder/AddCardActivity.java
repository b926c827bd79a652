/*
 * Lets the user pick service and product items from two category trees by moving down into
 * categories, selecting whole branches or single items, and returning both trees as the activity
 * result. Each tree arrives through the starting Intent or, when absent, is fetched from a tree
 * endpoint and built into MassageNode children by parseJsonTree. Each tab keeps its own root,
 * current head node, adapter and running selected count, and curTab picks which set a click, back
 * press, search or counter update acts on. Selection changes go through TreeOperator helpers on
 * the node and its parent chain, then the list, header and counter are redrawn. A search panel
 * swaps in over the content and searches the current tab's tree after text changes.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.order.AddCardAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.order.CustomCardAnimationUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layoutTab;
	private TextView tvNurse;// 服务
	private TextView tvProduct;// 产品
	private View viewNurse;// 服务标签下的线
	private View viewProduct;// 产品标签下的线
	private TextView tvAllMassageName;// 按服务分类,顶背景部显示的文字
	private TextView tvAllMassageOperate;// 按服务分类,顶部背景右侧的操作
	private TextView tvAllProductName;// 按产品分类,顶背景部显示的文字
	private TextView tvAllProductOperate;// 按产品分类,顶部背景右侧的操作

	private ListView lvMassageList;// 按服务分类,显示的列表
	private ListView lvProductList;// 按产品分类,显示的列表
	private LinearLayout layoutMassageOperate;// 按服务分类,显示的背景
	private LinearLayout layoutProductOperate;// 按产品分类,显示的背景

	/**
	 * Starting at -1 rather than 0 lets the service-tab click performed at the end of init pass
	 * the curTab != 0 check, so setTab, refreshHead and refreshAvailableNum run once on startup.
	 */
	private int curTab = -1;// -1 初始状态  0 服务   1 产品

	private TextView tvChoosed;// 底部显示已选几个项目

	private MassageNode massageRootNode;// 按服务分类 用于显示的大树根结点
	private MassageNode headMassageNode;// 按服务分类,当前选中的父
	private AddCardAdapter mMassageAdapter;// 按服务分类,对应的列表适配器

	private MassageNode productRootNode;// 按产品分类 用于显示的大树根结点
	private MassageNode headProductNode;// 按产品分类,当前选中的父
	private AddCardAdapter mProductAdapter;// 按产品分类,对应的列表适配器

	/**
	 * Read from the "cardType" extra, -1 when absent; 0 hides the tab bar and shows the
	 * single-count tip, any other value shows both tabs and both counts.
	 */
	private int cardType;// 购卡类型

	/**
	 * Set to this activity in onCreate, so the static field refers to the most recently created
	 * instance.
	 */
	public static AddCardActivity instance;// 当前实例

	/**
	 * Adjusted in place by modify and headSelected; when a tree is passed in, init seeds the total
	 * from TreeOperator.getSelectedItemNum, otherwise the count stays 0 until the user selects
	 * something.
	 */
	private int totalMassageNum;// 服务选中的数量
	private int totalProductNum;// 产品选中的数量

	/**
	 * Matched in onActivityResult, which then expects a MassageNode under the "node" extra.
	 */
	private static final int SEARCH_CARD = 1;// 请求码
	private ListView lvList;
	private EditText etSearch;
	private LinearLayout btnSearch;// 搜索按钮
	/**
	 * The list and its adapter are created anew on each search-button press, and doSearch returns
	 * early while either is still null.
	 */
	private List<Node> searchResultList;// 搜索的结果list
	private SearchAdapter searchAdapter;

	private LinearLayout llContent;// 中间的内容布局
	private LinearLayout llSearch;// 搜索的内容布局
	private TextView tvTitle;// 标题



	/**
	 * initBundle must run before initView because initView reads cardType to show or hide the tab
	 * bar, and init runs last because it attaches adapters to the list views found in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isTitleEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card2);
		instance = this;
		initBundle();
		initView();
		init();
	}

	/**
	 * 1.获取传入的数据
	 */
	private void initBundle() {
		cardType = getIntent().getIntExtra("cardType", -1);
		// Either tree may be null when not passed; init then builds an empty "全部" root and fetches
		// that tree from the server.
		massageRootNode = (MassageNode) getIntent().getSerializableExtra(
				"massageRootNode");
		productRootNode = (MassageNode) getIntent().getSerializableExtra(
				"productRootNode");
	}

	/**
	 * 2.初始化视图
	 */
	private void initView() {
		findViewById(R.id.ly_act_left2).setOnClickListener(this);
		btnSearch = (LinearLayout) findViewById(R.id.ly_add_right);// 顶部搜索按钮
		btnSearch.setOnClickListener(this);
		findViewById(R.id.layout_modify_card_detail_nurse).setOnClickListener(
				this);
		findViewById(R.id.layout_modify_card_detail_product)
				.setOnClickListener(this);
		findViewById(R.id.btn_modify_card_detail_confirm)
				.setOnClickListener(this);
		findViewById(R.id.tv_search_card_cancel).setOnClickListener(this);

		llContent = (LinearLayout) findViewById(R.id.ll_add_card_content);
		llSearch = (LinearLayout) findViewById(R.id.ll_add_card_search);
		tvTitle = (TextView) findViewById(R.id.tv_add_card_title);
		tvTitle.setText("添加项目");
		layoutTab = (LinearLayout) findViewById(R.id.layout_add_card_tab);
		tvNurse = (TextView) findViewById(R.id.tv_modify_card_detail_nurse);
		tvProduct = (TextView) findViewById(R.id.tv_modify_card_detail_product);
		viewNurse = findViewById(R.id.view_modify_card_detail_nurse);
		viewProduct = findViewById(R.id.view_modify_card_detail_product);
		layoutMassageOperate = (LinearLayout) findViewById(R.id.layout_modify_card_detail_all_massage);
		tvAllMassageName = (TextView) findViewById(R.id.tv_modify_card_detail_all_massage);
		tvAllMassageOperate = (TextView) findViewById(R.id.tv_modify_card_detail_all_operate_massage);
		layoutProductOperate = (LinearLayout) findViewById(R.id.layout_modify_card_detail_all_product);
		tvAllProductName = (TextView) findViewById(R.id.tv_modify_card_detail_all_product);
		tvAllProductOperate = (TextView) findViewById(R.id.tv_modify_card_detail_all_operate_product);
		lvMassageList = (ListView) findViewById(R.id.lv_modify_card_detail_massgae_list);
		lvProductList = (ListView) findViewById(R.id.lv_modify_card_detail_product_list);
		tvChoosed = (TextView) findViewById(R.id.tv_modify_card_detail_operate_detail);
		tvAllMassageOperate.setOnClickListener(this);
		tvAllProductOperate.setOnClickListener(this);
		// Only the card type 0 hides the tabs, leaving the service list as the only one reachable.
		if (cardType != 0) {
			layoutTab.setVisibility(View.VISIBLE);
		} else {
			layoutTab.setVisibility(View.GONE);
		}
		etSearch = (EditText) findViewById(R.id.et_search_card);
		etSearch.addTextChangedListener(textWatcher);
		lvList = (ListView) findViewById(R.id.lv_search_card_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_add_right:// 搜索按钮
			// A new empty result list is made on each open, so results from an earlier search are
			// not shown again.
			showSearchView();
			searchResultList = new ArrayList<>();
			searchAdapter = new SearchAdapter(this, searchResultList);
			lvList.setAdapter(searchAdapter);
			break;
		case R.id.layout_modify_card_detail_nurse:// 服务
			// Tapping the tab that is already active does nothing, so the search text and header
			// are not reset.
			if (curTab != 0) {
				curTab = 0;
				setTab();
				refreshHead();
				refreshAvailableNum();
			}
			break;
		case R.id.layout_modify_card_detail_product:// 产品

			if (curTab != 1) {
				curTab = 1;
				setTab();
				refreshHead();
				refreshAvailableNum();
			}
			break;
		case R.id.tv_modify_card_detail_all_operate_massage:
			headSelected(headMassageNode, tvAllMassageOperate);
			break;
		case R.id.tv_modify_card_detail_all_operate_product:
			headSelected(headProductNode, tvAllProductOperate);
			break;
		case R.id.btn_modify_card_detail_confirm:
			confirm();
			break;
		case R.id.ly_act_left2:
			// The top-left arrow first closes an open search panel; only when search is hidden
			// does it act as back and climb the tree.
			if (llSearch.getVisibility() == View.VISIBLE) {
				showContentView();
			} else {
				onBackPressed();
			}
			break;
		case R.id.tv_search_card_cancel:
			showContentView();
			break;
		}

	}

	/**
	 * Clearing the text fires textWatcher, which schedules a search for the empty string on the
	 * newly chosen tab.
	 */
	private void setTab() {
		etSearch.setText("");
		if (curTab == 0) {// 显示服务标签
			tvNurse.setTextColor(getResources().getColor(R.color.tclrTipRed));
			viewNurse
					.setBackgroundResource(R.color.tclrTipRed);
			tvProduct.setTextColor(getResources().getColor(
					R.color.c_text_gray));
			viewProduct.setBackgroundResource(R.color.cBg);
			// This label is replaced by refreshHead, which onClick calls right after setTab, based
			// on the current head node.
			tvAllMassageName.setText("全部【类】");
			lvMassageList.setVisibility(View.VISIBLE);
			lvProductList.setVisibility(View.GONE);
			layoutMassageOperate.setVisibility(View.VISIBLE);
			layoutProductOperate.setVisibility(View.GONE);
			etSearch.setHint("搜索项目");
		} else {// 显示产品标签
			tvNurse.setTextColor(getResources()
					.getColor(R.color.c_text_gray));
			viewNurse.setBackgroundResource(R.color.cBg);
			tvProduct.setTextColor(getResources().getColor(
					R.color.tclrTipRed));
			viewProduct.setBackgroundResource(R.color.tclrTipRed);
			tvAllProductName.setText("全部【类】");
			lvProductList.setVisibility(View.VISIBLE);
			lvMassageList.setVisibility(View.GONE);
			layoutMassageOperate.setVisibility(View.GONE);
			layoutProductOperate.setVisibility(View.VISIBLE);
			etSearch.setHint("搜索产品");
		}
	}

	/**
	 * 加载服务的项目信息
	 */
	public void getMassageInfo() {
		// Posts the shop id to the service tree endpoint; the response array is re-serialised and
		// parsed under massageRootNode, and the adapter is pointed back at the root. refreshHead
		// reads curTab, so it redraws the header of whichever tab is shown when the response
		// arrives.
		DhNet dhNet = new DhNet();
		String url = ConstUrl.get("/massage/tree", 6);
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				JSONArray jsonArray = response.jSONArray();
				parseJsonTree(jsonArray.toString(), massageRootNode);
				TreeOperator.initTree(massageRootNode);
				refreshHead();
				mMassageAdapter.setParentNode(massageRootNode);
				mMassageAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * 加载产品的项目信息
	 */
	public void getProductInfo() {
		// Same flow as getMassageInfo, but fills productRootNode from the product tree endpoint
		// and resets the product adapter.
		DhNet dhNet = new DhNet();
		String url = ConstUrl.get("/product/tree", 6);
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				JSONArray jsonArray = response.jSONArray();
				parseJsonTree(jsonArray.toString(), productRootNode);
				TreeOperator.initTree(productRootNode);
				refreshHead();
				mProductAdapter.setParentNode(productRootNode);
				mProductAdapter.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back climbs one level in the shown tab's tree; any curTab other than 0 goes to the
		// product tree.
		if (curTab == 0) {
			back(headMassageNode, massageRootNode);
		} else {
			back(headProductNode, productRootNode);
		}
	}

	/**
	 * 确定
	 */
	private void confirm() {
		// Both whole trees, selection flags included, go back as Serializable extras "massage" and
		// "product" with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("massage", massageRootNode);
		intent.putExtra("product", productRootNode);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 解析树数据
	 * 
	 * @param jsonArrayStr
	 *            数据数组
	 * @param rootNode
	 *            根节点,将子结点放到该根结点下
	 */
	public static void parseJsonTree(String jsonArrayStr, MassageNode rootNode) {
		// Builds the tree depth first: each array object becomes a MassageNode with id, name,
		// type, parent_id and item_price, its "sub_list" string is parsed into it recursively, and
		// then it is appended to rootNode in array order. A null string, unparsable JSON (stack
		// trace printed) or an empty array leaves rootNode untouched, which also ends the
		// recursion at leaves. For [{"id":1,"sub_list":[{"id":2}]}] the result is rootNode → node
		// 1 → node 2.
		if (jsonArrayStr == null || rootNode == null) {
			return;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonArrayStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
			MassageNode node = new MassageNode();
			node.setId(JSONUtil.getInt(jo, "id"));
			node.setName(JSONUtil.getString(jo, "name"));
			node.setType(JSONUtil.getInt(jo, "type"));
			node.setParentId(JSONUtil.getInt(jo, "parent_id"));
			node.setItem_price(JSONUtil.getFloat(jo, "item_price"));
			String subListJsonStr = JSONUtil.getString(jo, "sub_list");
			parseJsonTree(subListJsonStr, node);
			rootNode.addNode(node);
		}
	}

	/**
	 * For each tab, a missing tree gets a "全部" root with type 0 and parent id -1 and is fetched; a
	 * passed-in tree only has its selected items counted. The head starts at the root and both
	 * adapters route row taps to showParent and add/remove taps to modify.
	 */
	private void init() {
		if (massageRootNode == null) {
			massageRootNode = new MassageNode();
			massageRootNode.setName("全部");
			massageRootNode.setType(0);
			massageRootNode.setParentId(-1);
			getMassageInfo();
		} else {
			totalMassageNum = TreeOperator
					.getSelectedItemNum(massageRootNode);
		}
		headMassageNode = massageRootNode;
		mMassageAdapter = new AddCardAdapter(this, massageRootNode);
		lvMassageList.setAdapter(mMassageAdapter);
		mMassageAdapter
				.setOnCardItemClickListener(new AddCardAdapter.onCardItemClickListener() {

					@Override
					public void onClick(MassageNode childNode) {
						showParent(childNode);
					}
				});
		mMassageAdapter.setOnModifyClickListener(new AddCardAdapter.onModifyClickListener() {

			@Override
			public void onModify(MassageNode childNode,
					MassageNode parentNode, View lyItemAdd) {
				modify(childNode, parentNode, lyItemAdd);
			}
		});

		if (productRootNode == null) {
			productRootNode = new MassageNode();
			productRootNode.setName("全部");
			productRootNode.setType(0);
			productRootNode.setParentId(-1);
			getProductInfo();
		} else {
			totalProductNum = TreeOperator
					.getSelectedItemNum(productRootNode);
		}
		headProductNode = productRootNode;
		mProductAdapter = new AddCardAdapter(this, productRootNode);
		lvProductList.setAdapter(mProductAdapter);
		mProductAdapter
				.setOnCardItemClickListener(new AddCardAdapter.onCardItemClickListener() {

					@Override
					public void onClick(MassageNode childNode) {
						showParent(childNode);
					}
				});
		mProductAdapter.setOnModifyClickListener(new AddCardAdapter.onModifyClickListener() {

			@Override
			public void onModify(MassageNode childNode,
					MassageNode parentNode, View lyItemAdd) {
				modify(childNode, parentNode, lyItemAdd);
			}
		});

		// Simulates a tap on the service tab; since curTab is still -1 this selects tab 0 and
		// draws its header and counter.
		findViewById(R.id.layout_modify_card_detail_nurse).performClick();
	}

	/**
	 * 子项目的操作按钮
	 * 
	 * @param childNode
	 *            修改的子结点
	 * @param parentNode
	 *            子结点的父节点
	 * @param lyItemAdd
	 *            操作按钮,和不可选状态的操作按钮
	 */
	private void modify(MassageNode childNode, MassageNode parentNode,
			View lyItemAdd) {
		// For a category, adding moves the count by its items not yet chosen, taken before the
		// flags change; otherwise the count moves by the item count under childNode, taken after
		// the flags change. If childNode has no children, the count it adds is whatever
		// getChildNumber returns for a leaf.
		if (!childNode.isSelected()) {
			boolean hasChildren = childNode.getChildren() != null
					&& childNode.getChildren().size() > 0;
			int notSelectedNum = TreeOperator.getNotSelectedNum(childNode);
			childNode.setSelected(true);
			TreeOperator.selectNode(childNode);
			int num = hasChildren ? notSelectedNum : TreeOperator.getChildNumber(childNode);
			if (curTab == 0) {
				totalMassageNum += num;
			} else {
				totalProductNum += num;
			}

			// The add animation runs from the row's button to the counter; the removal animation
			// at the else branch runs the other way.
			CustomCardAnimationUtil.startAnimation(this, lyItemAdd,
					tvChoosed);
		} else {
			// On removal the subtracted amount is read after deSelectNode has cleared the flags
			// below childNode.
			childNode.setSelected(false);
			TreeOperator.deSelectNode(childNode);
			int num = TreeOperator.getChildNumber(childNode);
			if (curTab == 0) {
				totalMassageNum -= num;
			} else {
				totalProductNum -= num;
			}
			CustomCardAnimationUtil.startDelAnimation(this,
					tvChoosed, lyItemAdd);
		}
		// After the child's flags change, selectParentNode updates the parent chain so the header
		// button reflects it, then the list is redrawn at parentNode and the counter text rebuilt.
		TreeOperator.selectParentNode(childNode.getParent());
		showParent(parentNode);
		refreshAvailableNum();
	}

	/**
	 * 刷新顶部背景数据
	 */
	private void refreshHead() {
		// The label has three forms: a leaf head shows its bare name, the root shows e.g. "全部
		// 【类】", and any other category shows "分类:" plus its name and " 【类】". The button shows blue
		// "全部添加" while the head is unselected and red "全部撤销" once it is selected.
		if (curTab == 0) {
			// 设置文字
			if (headMassageNode.getChildren() == null
					|| headMassageNode.getChildren().size() == 0) {
				tvAllMassageName.setText(headMassageNode.getName());
			} else if (headMassageNode == massageRootNode) {
				tvAllMassageName.setText(headMassageNode.getName() + " 【类】");
			} else {
				tvAllMassageName.setText("分类:"
						+ headMassageNode.getName() + " 【类】");
			}

			// 设置按钮样式
			if (!headMassageNode.isSelected()) {
				tvAllMassageOperate.setBackgroundResource(R.drawable.round_rectange_blue_shape_2);
				tvAllMassageOperate.setText("全部添加");
				tvAllMassageOperate.setTextColor(getResources().getColor(
						R.color.tclrTipBlue1));
			} else {
				tvAllMassageOperate.setBackgroundResource(R.drawable.round_rectange_red_shape_2);
				tvAllMassageOperate.setText("全部撤销");
				tvAllMassageOperate.setTextColor(getResources().getColor(
						R.color.red));
			}
		} else {

			// 设置文字
			if (headProductNode.getChildren() == null
					|| headProductNode.getChildren().size() == 0) {
				tvAllProductName.setText(headProductNode.getName());
			} else if (headProductNode == productRootNode) {
				tvAllProductName.setText(headProductNode.getName() + " 【类】");
			} else {
				tvAllProductName.setText("分类:"
						+ headProductNode.getName() + " 【类】");
			}

			// 设置按钮样式
			if (!headProductNode.isSelected()) {
				tvAllProductOperate.setBackgroundResource(R.drawable.round_rectange_blue_shape_2);
				tvAllProductOperate.setText("全部添加");
				tvAllProductOperate.setTextColor(getResources().getColor(
						R.color.tclrTipBlue1));
			} else {
				tvAllProductOperate.setBackgroundResource(R.drawable.round_rectange_red_shape_2);
				tvAllProductOperate.setText("全部撤销");
				tvAllProductOperate.setTextColor(getResources().getColor(
						R.color.red));
			}
		}
	}

	/**
	 * 显示选中结点下的子结点
	 * 
	 * @param parentNode
	 *            父节点
	 */
	private void showParent(MassageNode parentNode) {
		// The adapter is set on the list again before its parent node changes, making the ListView
		// rebuild its rows for the new level; the head field update lets back and the header
		// follow the shown level.
		if (curTab == 0) {// 服务
			headMassageNode = parentNode;
			lvMassageList.setAdapter(mMassageAdapter);
			mMassageAdapter.setParentNode(parentNode);
			mMassageAdapter.notifyDataSetChanged();
		} else {// 产品
			headProductNode = parentNode;
			lvProductList.setAdapter(mProductAdapter);
			mProductAdapter.setParentNode(parentNode);
			mProductAdapter.notifyDataSetChanged();
		}
		refreshHead();
	}

	/**
	 * The tip strings are format templates rendered as HTML; with cardType 0 only the service
	 * count fills the template, otherwise the service and product counts fill it in that order,
	 * e.g. 3 and 2.
	 */
	private void refreshAvailableNum() {
		String text;
		if (cardType == 0) {
			text = String.format(
					getResources().getString(R.string.donate_item_add_tip),
					totalMassageNum);
		} else {
			text = String.format(getResources().getString(
					R.string.donate_item_add_tip_2), totalMassageNum, totalProductNum);
		}
		tvChoosed.setText(Html.fromHtml(text));
	}

	/**
	 * 选中或不选中 父结点下的所有子结点
	 * 
	 * @param headNode
	 */
	private void headSelected(MassageNode headNode, TextView tvAllOperate) {
		// Adds or removes everything under the head node. On adding, the amount is
		// getNotSelectedNum taken before selectNode, so if it returns 3 and totalMassageNum was 4
		// the total becomes 7. On removing, the amount is getChildNumber read after deSelectNode
		// and selectParentNode. The parent chain is updated in both branches before the list is
		// redrawn at headNode.
		if (!headNode.isSelected()) {// 未选中
			int num = TreeOperator.getNotSelectedNum(headNode);
			headNode.setSelected(true);
			TreeOperator.selectNode(headNode);
			TreeOperator.selectParentNode(headNode.getParent());
			if (curTab == 0) {
				totalMassageNum += num;
			} else {
				totalProductNum += num;
			}
			CustomCardAnimationUtil.startAnimation(this,
					tvAllOperate, tvChoosed);
		} else {
			headNode.setSelected(false);
			TreeOperator.deSelectNode(headNode);
			TreeOperator.selectParentNode(headNode.getParent());
			int num = TreeOperator.getChildNumber(headNode);
			if (curTab == 0) {
				totalMassageNum -= num;
			} else {
				totalProductNum -= num;
			}
			CustomCardAnimationUtil.startDelAnimation(this,
					tvChoosed, tvAllOperate);
		}
		showParent(headNode);
		refreshAvailableNum();
	}

	/**
	 * activity后退
	 * 
	 * @param headMode 树头
	 */
	private void back(MassageNode headMode, MassageNode rootMode) {

		// Leaving is delegated to backItemClick only at the root or at a node without a parent;
		// otherwise the parent level is shown and the activity stays open.
		if (headMode == rootMode || headMode.getParent() == null) {
			super.backItemClick();
		} else {
			showParent((MassageNode) headMode.getParent());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for SEARCH_CARD with data jumps the current tab to the returned node; other
		// codes and a null intent are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_CARD:
				if (data != null) {
					MassageNode node = (MassageNode) data
							.getSerializableExtra("node");
					showParent(node);
				}
				break;
			}
		}
	}
	// 搜索的监听
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			final String text = s.toString();
			App.dealSearch(new App.searchDelayCallBack(text) {
				@Override
				public void callback(String text) {
					doSearch(text);
				}
			}, 2000);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * 进行搜索
	 * 
	 * @param text
	 */
	private void doSearch(String text) {
		// The guard covers text changes before the search panel was first opened, such as the
		// clear performed by setTab during startup.
		if (searchResultList == null || searchAdapter == null) {
			return;
		}
		searchResultList.clear();
		if (curTab == 0) {
			// Only the tree of the tab shown at search time is searched, and results replace the
			// previous ones since the list was cleared first.
			TreeOperator.searchNode(massageRootNode, text, searchResultList);
		} else {
			TreeOperator.searchNode(productRootNode, text, searchResultList);
		}
		searchAdapter.setNodeList(searchResultList);
		lvList.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows show a node's name, with " 【类】" added when it has children; getItem and getItemId
	 * return fixed values, so row identity comes only from nodeList inside getView.
	 */
	private class SearchAdapter extends BaseAdapter {
		private List<Node> nodeList;
		private Context context;

		public SearchAdapter(Context context, List<Node> nodeList) {
			this.context = context;
			this.nodeList = nodeList;
		}

		@Override
		public int getCount() {
			return nodeList == null ? 0 : nodeList.size();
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
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.staff_donate_item_add_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Node node = nodeList.get(position);
			if (node.getChildren() == null || node.getChildren().size() == 0) {
				holder.tvItemName.setText(node.getName());
			} else {
				holder.tvItemName.setText(node.getName() + " 【类】");
			}

			// 是否显示添加按钮
			holder.lyItemAdd.setVisibility(View.GONE);

			holder.tvItemName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The node is shown in the current tab's list, matching the tree doSearch
					// searched, and the search panel is then closed.
					showParent((MassageNode) node);
					showContentView();
				}
			});
			return view;
		}

		public void setNodeList(List<Node> nodeList) {
			this.nodeList = nodeList;
		}

		/**
		 * Holds the row views found once at inflation so recycled rows skip the lookups; the add
		 * icon is hidden at creation.
		 */
		public class ViewHolder {
			public TextView tvItemName;
			public View lyItemAdd;
			public TextView ivItemAdd;

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public ViewHolder(View itemView) {
				this.tvItemName = (TextView) itemView
						.findViewById(R.id.tv_item_name);
				this.lyItemAdd = itemView.findViewById(R.id.ly_item_add);
				this.ivItemAdd = (TextView) itemView
						.findViewById(R.id.iv_item_add);
				this.ivItemAdd.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 显示布局内容
	 * 
	 */
	private void showContentView() {
		// Restores the content panel, its title and the search button and closes the keyboard; the
		// search text and results stay as they were.
		llContent.setVisibility(View.VISIBLE);
		llSearch.setVisibility(View.GONE);
		tvTitle.setText("添加项目");
		// 把搜索按钮变为可用
		btnSearch.setVisibility(View.VISIBLE);
		// 收起键盘
		KeyBoardUtil.closeKeybord(etSearch, this);
	}

	/**
	 * 显示布局搜索
	 * 
	 */
	private void showSearchView() {
		// Hides the search button while the panel is open so it cannot reset the result list
		// mid-search; it comes back in showContentView.
		llContent.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
		tvTitle.setText("搜索项目");
		// 把搜索按钮变为不可用
		btnSearch.setVisibility(View.GONE);
		KeyBoardUtil.openKeybord(etSearch, this);
	}
}
