/*
 * Builds a walk-in customer order from a list of order items passed in through the intent, and
 * lets staff edit it before sending it to the server. Each item can have a list of assigned staff,
 * kept in a map keyed by the item; computeOrder turns that list into a JSON string and a
 * comma-joined name string on the item. Edits are made in other screens. Price, count, note and
 * stream number come back as bus events, while staff, bed and added items come back through
 * onActivityResult. The shared listId field records which row the result belongs to. submit
 * converts every item into a NetOrderItem, posts them with the main order id, stream number and
 * bed id, then opens the order detail screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList.SelCallBack;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.RoleBean;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.StaffBean;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.NetOrderItem;
import cn.oblevio.shop.entity.OrderExModel;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StaffComputeUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.PriceEditTextEdit;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class IndividualCustomerCost extends BaseActivity {

	private PriceEditTextEdit tv_pricetotal;
	private ListView listView;

	/**
	 * Items shown by the adapter and sent on submit; replaced wholesale when items are added in
	 * onActivityResult.
	 */
	private ArrayList<OrderItem> list;
	private IndividualCustomerCostItemAdapter adapter;
	private View listFoolr;
	private View ll_stream_cost;
	private TextView submit;

	private View view_line;
	private TextView tv_stream_cost_num;
	private TextView tv_rom;
	private View ly_romno;
	private int shop_id;
	/**
	 * Stays empty until the asynchronous main order id request in bindViews returns, so a submit
	 * before then sends the empty value.
	 */
	private String main_order_id = "";
	private String streamNo;
	private LinearLayout ll_add_button;

	/**
	 * Staff chosen for each item, keyed by the OrderItem instances held in list; items without an
	 * entry keep whatever order_exs they already had.
	 */
	private HashMap<OrderItem,List<StaffBean>> orderItemListMap;
	/**
	 * Roles chosen for each item; filled only when a staff selection result arrives, and used to
	 * decide each staff bean's type before reopening the selector.
	 */
	private HashMap<OrderItem,List<RoleBean>> roleItemListMap;
	private SelCallBack selCallBack;
	/**
	 * Stays 0 until a bed is picked, and is sent as-is on submit.
	 */
	private int bed_id;
	/**
	 * Left at 0 when no staff detail info is available, which hides the bed row in bindViews.
	 */
	private int bed_flag;
	/**
	 * When this equals 1, initMoney and initMoney2 give no item a default staff member.
	 */
	private int loan_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_customer_cost_activity);
		StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
		this.loan_status = staffInfoBean.getLoan_status();
		this.list = (ArrayList<OrderItem>) getIntent().getSerializableExtra(LIST);
		this.shop_id = UserDataUtils.getInstance().getShop_id();
		StaffInfo staffInfo = App.get().getStaffDetailInfo();
		if (staffInfo != null) {
			bed_flag = staffInfo.getBed_flag();
		}
		setTitle("散客消费");
		this.orderItemListMap = new HashMap<OrderItem,List<StaffBean>>();
		this.roleItemListMap = new HashMap<OrderItem,List<RoleBean>>();
		// initMoney must run before bindViews so the adapter finds order_exs_name already set;
		// getTotalMoney must run after, because it writes into tv_pricetotal.
		initMoney(list,orderItemListMap,loan_status);
		bindViews();
		setListener();
		getTotalMoney();
	}

	/**
	 * Seeds default staff only when the map is still empty, so items added later by the item
	 * selector get no default once any staff entry exists. computeOrder always runs at the end.
	 */
	static void initMoney(ArrayList<OrderItem> list, HashMap<OrderItem,List<StaffBean>> orderItemListMap,int loan_status) {
		if (orderItemListMap.size() == 0) {
			for (OrderItem orderItem : list) {
				// An order_money of -1 means no amount has been entered yet, so the unit price is
				// used.
				if (orderItem.getOrder_money() == -1) {
					orderItem.setOrder_money(orderItem.getPrice());
				}
				int staffNum = 0;
				ItemBean itemBean  = orderItem.getItemBean();
				if (orderItem.getItem_flag() == 0) {
					// Items with item_flag 0 are cast to MassageItemBean to read their staff
					// count. A default staff member is added only for single-staff items not yet
					// marked as added, and only when loan_status is not 1.
					MassageItemBean mitemBean = (MassageItemBean)itemBean;
					staffNum = mitemBean.getStaffNum();
					if (staffNum <= 1 && !mitemBean.isAdd()) {
						if(staffNum<=1 && loan_status !=1){
							List<StaffBean> staffBeenlist = new ArrayList<>();
							StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
							staffBeenlist.add(defaultStaffBean);
							orderItemListMap.put(orderItem,staffBeenlist);
						}
					}
				}else{
					// staffNum is still 0 on this branch, so only the added flag and loan_status
					// decide whether the default staff member is assigned.
					if(staffNum<=1  && !itemBean.isAdd() && staffNum<=1 && loan_status !=1){
						List<StaffBean> staffBeenlist = new ArrayList<>();
						StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
						staffBeenlist.add(defaultStaffBean);
						orderItemListMap.put(orderItem,staffBeenlist);
					}

				}
			}
		}
		computeOrder(orderItemListMap, list);
	}

	static void initMoney2(ArrayList<OrderItem> list, HashMap<OrderItem,List<StaffBean>> orderItemListMap,int loan_status) {
		// Clears the map first, so every item is re-seeded from scratch and staff chosen earlier
		// are dropped, unlike initMoney.
		orderItemListMap.clear();
			for (OrderItem orderItem : list) {
				if (orderItem.getOrder_money() == -1) {
					orderItem.setOrder_money(orderItem.getPrice());
				}
				int staffNum = 0;
				ItemBean itemBean  = orderItem.getItemBean();
				if (orderItem.getItem_flag() == 0) {
					MassageItemBean mitemBean = (MassageItemBean)itemBean;
					staffNum = mitemBean.getStaffNum();
					if (staffNum <= 1 && !mitemBean.isAdd() && staffNum <= 1 ) {
						if (loan_status !=1){
							List<StaffBean> staffBeenlist = new ArrayList<>();
							StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
							staffBeenlist.add(defaultStaffBean);
							orderItemListMap.put(orderItem,staffBeenlist);
						}

					}
				}else{
					if(staffNum<=1  && !itemBean.isAdd() && staffNum<=1   && loan_status !=1){
						List<StaffBean> staffBeenlist = new ArrayList<>();
						StaffBean defaultStaffBean = StaffFromStaffList2.getDefaultStaffBean();
						staffBeenlist.add(defaultStaffBean);
						orderItemListMap.put(orderItem,staffBeenlist);
					}
				}
			}
		computeOrder(orderItemListMap, list);
	}
	/**
	 * 处理orderlist内容
	 * @param orderItemListMap
	 * @param list
	 */
	public static  void computeOrder(HashMap<OrderItem, List<StaffBean>> orderItemListMap, ArrayList<OrderItem> list) {
		// Runs over the whole map before any item is serialized, so the values read below are
		// whatever that call leaves in the staff beans.
		StaffComputeUtil.computeSingleOrderItemList(orderItemListMap);
		for (OrderItem orderItem:list) {
			String staffName = "";
			List<StaffBean> staffBeenList = orderItemListMap.get(orderItem);
			if (staffBeenList != null) {
				ArrayList<OrderExModel>   orderExModels = new ArrayList<OrderExModel>();
				for (StaffBean staffBean : staffBeenList) {
					OrderExModel orderExModel = new OrderExModel();
					orderExModel.setStaff_id(staffBean.staffId);
					orderExModel.setStaff_name(staffBean.staffName);
					// A value of -1 in deduct, labourAchievement or sellAchievement marks it as
					// unset, and it is sent as 0.
					orderExModel.setPay_cut(staffBean.deduct == -1 ?0:staffBean.deduct);//deduct  提成
					orderExModel.setLabour_result(staffBean.labourAchievement == -1 ?0:staffBean.labourAchievement);//labourAchievement  劳动成果
					orderExModel.setSell_result(staffBean.sellAchievement == -1 ? 0:staffBean.sellAchievement);//sellAchievement  销售业绩
					int specify_flag = staffBean.isSpecify ? 1 : 0;
					orderExModel.setSpecify_flag(specify_flag);
					orderExModels.add(orderExModel);
					// A staff member with no role name is sent under the fixed default role label.
					orderExModel.setRole_name(staffBean.roleName == null?"经手员工":staffBean.roleName);
					// Each name is prefixed with a comma and the leading one is cut by
					// substring(1): staff A then B gives ",A,B" and then "A,B". The list must be
					// non-empty, because an empty name string makes substring(1) throw.
					staffName = staffName + "," + staffBean.staffName;
				}
				Gson gson = new Gson();
				String s = gson.toJson(orderExModels);
				orderItem.setOrder_exs(s);
				String substring = staffName.substring(1);
				orderItem.setOrder_exs_name(substring);
			}
		}
	}

	private void bindViews() {
		this.tv_pricetotal = (PriceEditTextEdit)findViewById(R.id.tv_pricetotal);
		this.submit = (TextView)findViewById(R.id.submit);
		this.ll_add_button = (LinearLayout)findViewById(R.id.ll_add_button);
		this.listView = (ListView)findViewById(R.id.list);

		// The footer holding the stream number, bed and divider rows is inflated separately and
		// attached to the list below.
		this.listFoolr = getLayoutInflater().inflate(R.layout.individual_customer_cost_floor, null);
		this.ll_stream_cost = listFoolr.findViewById(R.id.ll_stream_cost);
		ly_romno =  listFoolr.findViewById(R.id.ly_romno);

		this.tv_stream_cost_num = (TextView)listFoolr.findViewById(R.id.tv_stream_cost_num);
		tv_rom = (TextView)listFoolr.findViewById(R.id.tv_rom);
		view_line = listFoolr.findViewById(R.id.view_line);
		if (bed_flag == 0 ) {
			ly_romno.setVisibility(View.GONE);//不显示床位
		}else{
			ly_romno.setVisibility(View.VISIBLE);//显示床位
		}

		// Asynchronous call; main_order_id is filled in only when the callback fires.
		SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(),UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
			@Override
			public void onResult(String id) {
				IndividualCustomerCost.this.main_order_id  = id;
			}
		});

		SubmitOrderUitls.getStreamNo(this, shop_id, new SubmitOrderUitls.CallBack() {
			@Override
			public void onResult(int status, String content) {
				// A status of 0 hides both the stream number row and its divider line. Any other
				// status shows them and, when content is present, fills in the stream number.
				if (status == 0) {
					ll_stream_cost.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				} else {
					ll_stream_cost.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					if (content != null) {
						tv_stream_cost_num.setText(content);
						streamNo = content;
					}
				}
			}
		});

		// The footer is added before setAdapter, which older Android versions require for footers
		// to appear.
		listView.addFooterView(listFoolr);

		this.adapter = new IndividualCustomerCostItemAdapter(this);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		this.ll_stream_cost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// String concatenation turns a stream number that has not loaded yet into the text
				// "null". The edited value comes back through the KEY_EVEN_CALL event.
				StreamNoEditActivity.startActivity(getBaseActivity(),
						"" + streamNo, "请输入流水单号", 3,main_order_id,true);
			}
		});
		this.ly_romno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen bed comes back in onActivityResult under StaffRomSel.REQUEST_CODE.
				Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
				intent.putExtra("SHOP_ID",shop_id);
				startActivityForResult(intent, StaffRomSel.REQUEST_CODE);
			}
		});

		this.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		//添加点击事件
		this.ll_add_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tolist();
			}
		});
	}

	private void tolist()
	{
		// Current items and their counts are passed so the selector can show them; its result is
		// merged back in onActivityResult under ADD_REQUEST_CODE.
		HashMap<ItemBean, Integer> map = new HashMap<>();
		for (OrderItem orderItem : list) {
			 map.put(orderItem.getItemBean(), orderItem.getNum());
		}
		// Items sharing an ItemBean collapse into one map key, and the
		// last count wins.
		StaffItemSelect2.startActivityForResult(getActivity(), shop_id, map, ADD_REQUEST_CODE);
	}

	private void submit() {
		//提交前重新计算员工信息
		computeOrder(orderItemListMap, list);
		// Every item is sent with card type, card id and parent id set to 0; order_exs carries the
		// staff JSON built by computeOrder.
		ArrayList<NetOrderItem> main_order_infos = new ArrayList<>();
		for (OrderItem orderItem : list) {
			NetOrderItem netOrderItem = new NetOrderItem();
			netOrderItem.setCard_type_id(0);
			netOrderItem.setCard_id(0);
			netOrderItem.setItem_flag(orderItem.getItem_flag());
			netOrderItem.setSurcharge_name(orderItem.getSurcharge_name());
			netOrderItem.setItem_id(orderItem.getItem_id());
			netOrderItem.setItem_parent_id(0);
			netOrderItem.setNum(orderItem.getNum());
			netOrderItem.setPrice(orderItem.getPrice());
			netOrderItem.setOrder_money(orderItem.getOrder_money());
			netOrderItem.setOrder_exs(orderItem.getOrder_exs());
			netOrderItem.setOrder_note(orderItem.getOrder_note());
			netOrderItem.setIs_present(orderItem.getIs_present());
			main_order_infos.add(netOrderItem);
		}

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		// custom_id and order_pre_time are sent explicitly as null.
		par.put("custom_id", null);
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		par.put("bed_id", this.bed_id);//床位id
		par.put("order_pre_time",null);
		par.put("stream_no",streamNo);

		par.put("consume_flag",2);

		Gson gson = new Gson();
		String s = gson.toJson(main_order_infos);
		// The item array is sent as a single JSON string inside the parameter map, not as nested
		// parameters.
		par.put("main_order_infos", s);
		DhNet dhNet = getDhNet(this,ConstUrl.get("/main/order/begins",6),par);
		dhNet.doPostInDialog(new NetCallBack(this){
			@Override
			public void doInUI(Response response,Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					String order_id = response.content;
					// The response content is expected to be wrapped in one character on each
					// side, such as quotes: a body of "123" in quotes becomes 123.
					order_id =  order_id.substring(1,order_id.length() -1 );
					CompoundOrderDetailActivity.startActivity(getBaseActivity(),shop_id, order_id, 0);
					// The detail screen is opened before this activity finishes, so going back
					// does not return to the edited order.
					finish();
				}else{
					String msg = response.getMsg();
					if(msg != null){
						toast(msg);
					}
				}
			}
		});
	}

	/**
	 * The list travels as a Serializable extra under LIST and is read back with the same key in
	 * onCreate.
	 */
	public static void startActivity(Context context, ArrayList<OrderItem> orderItemList) {
		Intent intent = new Intent(context,IndividualCustomerCost.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(LIST,orderItemList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private static final String LIST  = "list";

	/**
	 * 适配器
	 */
	public  class IndividualCustomerCostItemAdapter extends BaseAdapter {
	    private LayoutInflater layoutInflater;
	    public IndividualCustomerCostItemAdapter(Context context) {
	        layoutInflater = LayoutInflater.from(context);
	    }
	    @Override
	    public int getCount(){
	        return list.size();
	    }
	    @Override
	    public OrderItem getItem(int position){
	        return list.get(position);
	    }
	    @Override
	    public long getItemId(int position){
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.individual_customer_cost_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }else if( ((ViewHolder)convertView.getTag()).needInflate ){
				convertView = layoutInflater.inflate(R.layout.individual_customer_cost_item, null);
				convertView.setTag(new ViewHolder(convertView));
			}
            initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
            return convertView;
	    }

	    private void initializeViews(OrderItem orderItem, final ViewHolder holder, int position) {
	        // Rows are numbered from 1, so position 0 shows as item 1.
	        holder.tvItemNumber.setText("项目" + ( position + 1 ) );//项目序号
	        holder.tvSelType.setText(orderItem.getItem_name());
	        // order_money is shown as the row amount and price as the unit price; getTotalMoney
	        // multiplies order_money by the count.
	        holder.tvPrice.setText("" + Utils.formatDouble2(orderItem.getOrder_money()));
			holder.tvSingleprice.setText("(单价："  + Utils.formatDouble2(orderItem.getPrice()) + "元)");
	        holder.tvCount.setText(""+orderItem.getNum());
	        holder.edNote.setText((orderItem.getOrder_note()));

	        //经手员工什么都没输入的时候什么都不显示
	        String order_exs_name = orderItem.getOrder_exs_name();
	        if (order_exs_name != null) {
	        	holder.tvStaffname.setText(order_exs_name);
			} else {
				holder.tvStaffname.setText("");
			}

	        // Every clickable part shares one listener class, which branches on the clicked view
	        // id. The text captured at bind time is passed to the editor as its starting value.
	        holder.llDelete.setOnClickListener(new ItemOnClickListener(position,"", holder));
	        holder.lyPrice.setOnClickListener(new ItemOnClickListener(position,holder.tvPrice.getText().toString(), holder));
	        holder.lyCount.setOnClickListener(new ItemOnClickListener(position,holder.tvCount.getText().toString(), holder));
	        holder.ll_note.setOnClickListener(new ItemOnClickListener(position,holder.edNote.getText().toString(), holder));
	        holder.lyFromstaff.setOnClickListener(new ItemOnClickListener(position,"", holder));
	    }

		private class ItemOnClickListener implements View.OnClickListener {
			private int listId;
			private String text;
			private ViewHolder viewHolder;


			public ItemOnClickListener(int listId, String text, ViewHolder viewHolder) {
			 this.listId = listId;
				this.text = text;
				this.viewHolder = viewHolder;
			}


			@Override
	        public void onClick(View v) {
	            // The outer listId records the row being edited, so the result that arrives later
	            // in onResult or onActivityResult is applied to the last clicked row.
	            IndividualCustomerCost.this.listId =listId;
	            switch (v.getId()) {
	            case R.id.ll_delete:
					deletePattern(viewHolder);
	                break;
	            case R.id.ly_price:
	                EditActivity.startActivity(getBaseActivity(), "消费金额", text,"请输入消费金额",1005,2);
	                break;
	            case R.id.ly_count:
	                EditActivity.startActivity(getBaseActivity(), "数量", text,"请输入数量", 1004,1);
	                break;
	            case R.id.ll_note:

	                RemarkAdd2.startActivity(getBaseActivity(),text);
	                break;
	                // Before the staff selector opens, each staff bean gets a type. Staff whose
	                // role matches a previously chosen role get 0 if count or price changed since
	                // the last staff selection (isCount), otherwise 1. Staff with no matching role
	                // always get 1.
	                case R.id.ly_fromstaff:
		                OrderItem orderItem = list.get(listId);
		                ItemBean itemBean = orderItem.getItemBean();
		                // The casts hold because map values come either from initMoney's ArrayList
		                // or from the ArrayList extras in onActivityResult.
		                ArrayList<StaffBean> staffBeen = (ArrayList<StaffBean>) orderItemListMap.get(orderItem);
		                ArrayList<RoleBean> roleBeen = (ArrayList<RoleBean>) roleItemListMap.get(orderItem);
						if (roleBeen != null && roleBeen.size() > 0 ) {
							if (staffBeen != null) {
								for (int j = 0; j < staffBeen.size(); j++) {
									StaffBean staffBean1 = staffBeen.get(j);
									boolean isHaveRole = false;
									for (int k = 0; k < roleBeen.size(); k++) {
										if (TextUtils.equals(roleBeen.get(k).roleName, staffBean1.roleName)) {
											isHaveRole = true;
										}
									}
									if(isHaveRole){
										if (isCount) {
											staffBeen.get(j).type = 0;
										}else{
											staffBeen.get(j).type = 1;
										}
									}else{
										staffBean1.type = 1;
									}
								}
							}
						}else{
							if (staffBeen != null) {
								for (int j = 0; j < staffBeen.size(); j++) {
									if (isCount) {
										staffBeen.get(j).type = 0;
									}else{
										staffBeen.get(j).type = 1;
									}
								}
							}
						}

	                	// With no staff recorded, the selector opens empty; otherwise the current
	                	// staff and roles are passed in.
	                	if (staffBeen == null) {
	                		StaffFromStaffList2.startActivityForResult(getActivity(),orderItem,ADD_STFF_CODE);
						}else{
	                		StaffFromStaffList2.startActivityForResult(getActivity(), orderItem, staffBeen, roleBeen, ADD_STFF_CODE);
						}
	                    break;
	            }
	        }
			/**
			 * The row is animated closed first. The item is removed from list only when the
			 * animation ends, using the outer listId set in onClick.
			 */
			private void deletePattern(ViewHolder viewHolder) {
				Animation.AnimationListener al = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						viewHolder.needInflate = true;
						OrderItem item = list.get(listId);
						list.remove(listId);
						getTotalMoney();//重新计算总额

						adapter.notifyDataSetChanged();

						// Removing the last item sends the user back to the item selector with an
						// empty map and closes this screen.
						if (list.size() == 0) {//腾空跳转
							HashMap<ItemBean, Integer> map = new HashMap<>();
							StaffItemSelect2.startActivityForResult(getActivity(), shop_id, map, ADD_REQUEST_CODE, 1);
							finish();
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				};
				collapse(viewHolder.item, al);
			}

			/**
			 * Shrinks the row linearly over 300 ms. For a 200 px row at interpolated time 0.25,
			 * the height is 200 - 50 = 150. At time 1 the row is set to GONE instead.
			 */
			private void collapse(final View view,Animation.AnimationListener al) {
				final int originHeight = view.getMeasuredHeight();
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						if (interpolatedTime == 1) {
							view.setVisibility(View.GONE);
						} else {
							view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
							view.requestLayout();
						}
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};

				if (al != null) {
					animation.setAnimationListener(al);
				}
				animation.setDuration(300);
				view.startAnimation(animation);
			}
		}
		protected class ViewHolder{
			/**
			 * Set once a row has been collapsed, so getView will not reuse its view.
			 */
			public boolean needInflate = false;
	        private View item;
	        private  LinearLayout llItemBar;
	        private  TextView tvItemNumber;
	        private  LinearLayout llDelete;
	        private  LinearLayout lyPaycontent;
	        private  TextView tvSelType;
	        private  LinearLayout lyPrice;
	        private  TextView tvPrice;
	        private  TextView tvSingleprice;
	        private  LinearLayout lyCount;
	        private  TextView tvCount;
	        private  LinearLayout lyFromstaff;
	        private  TextView tvStaffname;
	        private  TextView edNote;
			private View ll_note;

	        public ViewHolder(View view){
				item  = view.findViewById(R.id.item);
				llItemBar = (LinearLayout) view.findViewById(R.id.ll_item_bar);
	            tvItemNumber = (TextView) view.findViewById(R.id.tv_item_number);
	            llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
	            lyPaycontent = (LinearLayout) view.findViewById(R.id.ly_paycontent);
	            tvSelType = (TextView) view.findViewById(R.id.tv_selType);
	            lyPrice = (LinearLayout) view.findViewById(R.id.ly_price);
	            tvPrice = (TextView) view.findViewById(R.id.tv_price);
	            tvSingleprice = (TextView) view.findViewById(R.id.tv_singleprice);
	            lyCount = (LinearLayout) view.findViewById(R.id.ly_count);
	            tvCount = (TextView) view.findViewById(R.id.tv_count);
	            lyFromstaff = (LinearLayout) view.findViewById(R.id.ly_fromstaff);
	            tvStaffname = (TextView) view.findViewById(R.id.tv_staffname);
	            ll_note =  view.findViewById(R.id.ll_note);
	            edNote = (TextView) view.findViewById(R.id.ed_note);
	        }
	    }
	}

	/**
	 * Compared with request_code in onResult(String,int): 1 updates the count, 2 updates the
	 * amount.
	 */
	private static final int EVEN_REQUEST_NUM = 1;
	private static final int EVEN_REQUEST_PRICE = 2;
	private static final int EVEN_REQUEST_STREAM = 3;

	private static final int ADD_REQUEST_CODE  = 54;
	private static final int ADD_STFF_CODE  = 55;
	/**
	 * Position of the last clicked row, shared by every result handler.
	 */
	private int listId;
	/**
	 * Set true after a count or amount edit and false when a staff selection returns; it decides
	 * the staff type values before the staff selector reopens.
	 */
	private boolean isCount;

	@OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
	public boolean onResult(String text){
		// Applies the returned note to the row recorded in listId.
		OrderItem orderItem = list.get(this.listId);
		orderItem.setOrder_note(text);
		adapter.notifyDataSetChanged();
		return false;
	}

	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
	public boolean onStreamResult(String text){
		// Updates both the footer text and the value sent as stream_no on submit.
		tv_stream_cost_num.setText(text);
		streamNo = text;
		return false;
	}

	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
	public boolean onResult(String text,int request_code) {
		switch (request_code){
			case EVEN_REQUEST_NUM:
				// The count text is cleaned by Utils.dealSelResultSeroStr before it is parsed as
				// an integer.
				String s = Utils.dealSelResultSeroStr(text);
				OrderItem orderItem = list.get(this.listId);
				orderItem.setNum(Integer.parseInt(s));
				adapter.notifyDataSetChanged();
				getTotalMoney();

				isCount = true;
				break;
			case EVEN_REQUEST_PRICE:
				OrderItem orderItem1 = list.get(this.listId);
				// The amount is parsed as a float and stored as the per-unit order money; the
				// total is then recomputed.
				orderItem1.setOrder_money(Float.parseFloat(text));
				adapter.notifyDataSetChanged();
				getTotalMoney();
				isCount = true;
				break;
			default:
				break;
		}
        return false;
    }

	/**
	 *
	 * @return 计算总额
	 */
	private float getTotalMoney() {
		// Sums count times order_money for each item: 2 × 30 plus 1 × 45.5 gives 105.5. The result
		// is shown with Utils.formatDouble2.
		float totalMoney = 0;
		for (OrderItem orderItem:list) {

            float order_money = orderItem.getOrder_money();
            int num = orderItem.getNum();
            totalMoney += num * order_money;
		}

		tv_pricetotal.setText(""  + Utils.formatDouble2(totalMoney));
		return totalMoney;
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);

			// 床位选择
			if(requestCode == StaffRomSel.REQUEST_CODE && resultCode == StaffRomSel.RESULT_SUCCESS){
				// The bed id defaults to 0 when the extra is absent.
				bed_id = data.getIntExtra("BED_ID_INT", 0);
				String bed_name = data.getStringExtra("BED_NAMD_STR");
				tv_rom.setText(bed_name);
			}
		//项目的选择
		if(requestCode == ADD_REQUEST_CODE &&  resultCode == StaffItemSelect2.RESULT_SUCCESS){
			HashMap<ItemBean,Integer> itemBeanIntegerHashMap  = (HashMap<ItemBean,Integer>)data.getSerializableExtra("result_map");
			// The selector's item-to-count map is merged into the current list. initMoney then
			// seeds defaults only if no staff entry exists yet, and recomputes every order_exs.
			this.list = (ArrayList<OrderItem>) ItemBeanConvertUtil.mergeItemBeanMapIntoOrderItemList(itemBeanIntegerHashMap,list);

			initMoney(list,orderItemListMap,loan_status);
			adapter.notifyDataSetChanged();
			getTotalMoney();
		}

		if (requestCode == ADD_STFF_CODE  && resultCode == StaffFromStaffList2.RESULT_SUCCESS) {
			isCount = false;
			ArrayList<RoleBean> roleBeanArrayList = (ArrayList<RoleBean>) data.getSerializableExtra("result_role_list");
			ArrayList<StaffBean> staffBeanArrayList = (ArrayList<StaffBean>) data.getSerializableExtra("result_staff_list");
			OrderItem orderItem = list.get(listId);
			// Marking the item as added stops initMoney and initMoney2 from giving it the default
			// staff member again.
			orderItem.getItemBean().setAdd(true);
			this.orderItemListMap.put(list.get(listId), staffBeanArrayList);//所选员工列表
			this.roleItemListMap.put(list.get(listId), roleBeanArrayList);//所选角色列表
			// Rebuilds order_exs and the displayed staff names for every item from the updated
			// map.
			computeOrder(orderItemListMap,list);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void backItemClick() {
		// Going back reopens the item selector with the current items and counts, after this
		// screen is finished.
		HashMap<ItemBean, Integer> map = new HashMap<>();
		for (OrderItem orderItem : list) {
			map.put(orderItem.getItemBean(), orderItem.getNum());
		}
		finish();
		StaffItemSelect2.startActivity(getActivity(),shop_id,map,2);
	}

}
