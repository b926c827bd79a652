/*
 * Lets the user pick up to three customers from a paged server search, starting from the customers
 * the caller passed in. The chosen customers live in cList and the fetched rows in retList.
 * getNetData posts the request, and its callback fills retList and then messages the Handler,
 * which creates the adapter on the first success and refreshes the rows and the count labels.
 * Typing restarts the search at page 1 after a 500 ms pause, and stopping at the bottom loads the
 * next page until the server total is reached. Confirming fires cList on the bus as "custom_list";
 * the count area instead opens the already-selected screen with it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.CommonDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class DiaryCustomerSelect extends BaseActivity implements View.OnClickListener {
	@InjectView(id = R.id.ly_act_left)
	View ly_act_left;
	@InjectView(id = R.id.ly_act_right)
	View ly_act_right;
	@InjectView(id = R.id.tv_right_text)
	TextView tv_right_text;
	@InjectView(id = R.id.ll_select_hinttext)
	View ll_select_hinttext;
	@InjectView(id = R.id.ed_select_text)
	EditText ed_select_text;
	@InjectView(id = R.id.lv_list)
	ListView lv_list;
	@InjectView(id = R.id.ll_pieces)
	View ll_pieces;
	@InjectView(id = R.id.tv_sele_num)
	TextView tv_sele_num;
	/**
	 * Message codes the Handler switches on; the code that fetches data never touches views
	 * directly and only sends these.
	 */
	private static final int SUCCESS = 1;
	/**
	 * Customers currently chosen, kept at no more than 3 by checkboxStatusChange; this same list
	 * is what confirm publishes and the count area forwards.
	 */
	List<CustomerBean> cList;
	private static final int FAILURE = 0;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * 1-based page number sent with each request; search resets it to 1, the bottom-of-list load
	 * raises it before fetching, and a failure lowers it again.
	 */
	private int page = 1;
	/**
	 * True from the start of a request until the Handler sees SUCCESS or FAILURE; while true,
	 * scrolling to the bottom starts no further page.
	 */
	private boolean isLoading;
	/**
	 * One past the last visible row, as computed in onScroll; it equals retList.size() exactly
	 * when the last loaded row is on screen.
	 */
	private int lastItem;
	/**
	 * Match count the server reported in the latest response; paging stops once retList.size()
	 * reaches it.
	 */
	private int total;
	private Handler handler;
	/**
	 * Rows loaded so far for the current keyword; null before the first result and right after a
	 * new search, which the adapter shows as an empty list.
	 */
	private List<CustomerBean> retList;
	@InjectView(id = R.id.pb_show)
	ProgressBar pb_show;
	private LsAdapter lsAdapter;
	/**
	 * Timer and task of the pending delayed search, kept so the next keystroke can cancel them.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private static final String CUSTOMER_LIST="customer_list";
	private CommonDialog commonDialog;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_customer_select);
		List<CustomerBean> parcelableArrayList = getIntent().getExtras().getParcelableArrayList(CUSTOMER_LIST);
		// A missing or empty list becomes a new ArrayList, so later add and remove calls always
		// have a list to work on.
		this.cList = parcelableArrayList==null||parcelableArrayList.size()==0?new ArrayList<CustomerBean>():parcelableArrayList;
		initView();
		// Built before the first getNetData because that method sends SHOW_PROGRESS through it;
		// created in onCreate, it handles messages on the main thread even when the fetch was
		// started from the timer thread.
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PROGRESS:
					pb_show.setVisibility(View.VISIBLE);
					break;
				case SUCCESS:
					pb_show.setVisibility(View.GONE);
					isLoading = false;
					// The adapter is attached only on the first successful load, so the list stays
					// empty until then.
					if(lsAdapter==null){
						lsAdapter = new LsAdapter();
						lv_list.setAdapter(lsAdapter);
					}
					updataView();
					break;
				case FAILURE:
					pb_show.setVisibility(View.GONE);
					isLoading = false;
					// A failed later page is asked for again on the next stop at the bottom.
					if(page>1) page--;
					break;
				default:
					break;
				}
				return false;
			}
		});
		getNetData("");
	}
	/**
	 * Shows the count twice, e.g. two chosen gives "确定(2/3)" on the confirm button and "2" in the
	 * count area.
	 */
	private void updataView() {
		lsAdapter.notifyDataSetChanged();
		tv_right_text.setText("确定"+"("+cList.size()+"/3"+")");
		tv_sele_num.setText(""+cList.size());
	}
	
	private void initView() {
		ly_act_left.setOnClickListener(this);
		ly_act_right.setOnClickListener(this);
		ll_select_hinttext.setOnClickListener(this);
		ll_pieces.setOnClickListener(this);
		ed_select_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint overlay covers the editor only while it lacks focus; tapping the
				// overlay hands focus to the editor through onClick.
				ll_select_hinttext.setVisibility(hasFocus?View.GONE:View.VISIBLE);
				InputMethodManager im =  (InputMethodManager) ed_select_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(hasFocus){
					im.toggleSoftInput(0, 
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		ed_select_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// Every change, including clearing the text, starts a new debounced search.
				search(str);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap flips the row's checkbox itself, then applies the same limit rule as
				// tapping the box directly.
				CheckBox rd_item = (CheckBox)view.findViewById(R.id.rd_item);
				CustomerBean customerBean = retList.get(position);
				rd_item.setChecked(!rd_item.isChecked());
				checkboxStatusChange(rd_item, customerBean);
			}
		});
		
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only when no load is running, rows exist, the last loaded
				// row is visible and scrolling has stopped.
				if(!isLoading && retList!=null && lastItem == retList.size() && scrollState == SCROLL_STATE_IDLE){
					// With 20 rows per page and a total of 45, stopping at the bottom after 20
					// rows asks for page 2, after 40 for page 3, and after 45 nothing more.
					if(total!=retList.size()){
						// The keyword is read again so the extra page belongs to the search now
						// shown.
						String s = ed_select_text.getText().toString();
						page++;
						getNetData(s);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	public static void startActivity(Context context,List<CustomerBean> cList) {
		Intent intent = new Intent(context, DiaryCustomerSelect.class);
		Bundle bundle = new Bundle();
		// The cast requires the caller's list to be an ArrayList; any other List type throws
		// ClassCastException here.
		bundle.putParcelableArrayList(CUSTOMER_LIST,(ArrayList<? extends Parcelable>) cList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Empties the list at once, then fetches 500 ms later; a keystroke within that window cancels
	 * the pending task and starts a new delay, so typing three letters quickly sends one request,
	 * for the full text.
	 */
	private void search(String str) {
		retList=null;
		page=1;
		// the adapter only exists after the first successful load
		if(lsAdapter!=null){
			lsAdapter.notifyDataSetChanged();
		}
		if(timer!=null){
			timerTask.cancel();
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, not the main thread.
				getNetData(str);
				System.gc();
			}
		};
		timer.schedule(timerTask, 500);
	}
	
	/**
	 * Sends the keyword, the current page, 20 rows per page and the user's shop id. A success
	 * parses the content as a CustomerBean list, stores the total, and replaces or extends
	 * retList. Any other response, and any network error, sends FAILURE.
	 */
	private void getNetData(String s) {
		isLoading = true;
		handler.sendEmptyMessage(SHOW_PROGRESS);
		DhNet dhNet = new DhNet();
		dhNet.setUrl(ConstUrl.get("/custom/search", 6));
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("key_word", s);
		dhNet.addParam("page", page);
		dhNet.addParam("rows", 20);
		dhNet.doPost(new NetCallBack(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					Gson gson = new Gson();
					String content = response.content;
					List<CustomerBean> netlist = gson.fromJson(content, new TypeToken<List<CustomerBean>>() {}.getType());
					total = response.getTotal();
					// Page 1 replaces the rows so a new keyword starts fresh; a null parse result
					// there leaves retList null and the list empty.
					if(page==1){
						retList = netlist;
					}else{
						if(netlist!=null){
							retList.addAll(netlist);
						}
					}
					handler.sendEmptyMessage(SUCCESS);
				}else{
					handler.sendEmptyMessage(FAILURE);
				}
			}
			@Override
			public void onErray(Response response) {
				super.onErray(response);
				handler.sendEmptyMessage(FAILURE);
			}
		});
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.actionbar_diary_customer_select);
	}
	
	/**
	 * Reads retList on every call, so replacing or extending retList and then calling
	 * notifyDataSetChanged is enough to update the list.
	 */
	class LsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return retList==null?0:retList.size();
		}
		@Override
		public Object getItem(int position) {
			return retList==null?null:retList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_diary_customer_select, null);
				holder.rd_item = (CheckBox)convertView.findViewById(R.id.rd_item);
				holder.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
				holder.tv_item_phone_number = (TextView)convertView.findViewById(R.id.tv_item_phone_number);
				holder.item_line =convertView.findViewById(R.id.item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hides the divider under the last row only.
			holder.item_line.setVisibility(position == retList.size()-1?View.INVISIBLE:View.VISIBLE);
			final CustomerBean customer = (CustomerBean)getItem(position);
			if(customer!=null){
				// Check state is reset on every bind from membership in cList, tested with equals,
				// because recycled rows would otherwise keep another customer's tick.
				holder.rd_item.setChecked(cList.contains(customer));
				holder.tv_item_name.setText(customer.getCustom_name());
				// Users of type 3 see the full mobile number; all others see the result of
				// StringUtils.convertToHiden.
				if(UserDataUtils.getInstance().getUser_type()==3)
					holder.tv_item_phone_number.setText(customer.getCustom_mobile());
				else
					holder.tv_item_phone_number.setText(StringUtils.convertToHiden(customer.getCustom_mobile()));
				// The listener is replaced on every bind so a recycled row acts on the customer it
				// now shows.
				holder.rd_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkboxStatusChange((CompoundButton) v, customer);
					}
				});
			}
			return convertView;
		}
	}
	private static class ViewHolder {
		public CheckBox rd_item;
		public TextView tv_item_name;
		public TextView tv_item_phone_number;
		public View item_line;
	}
	
	/**
	 * The dialog is built once and reused, and nothing happens while it is showing, so repeated
	 * taps at the limit do not stack dialogs.
	 */
	private void showDialog(){
		if(commonDialog == null){
			commonDialog = new CommonDialog(this);
		}
		if(commonDialog.isShow()){
			return;
		}else{
			commonDialog.builder()
			.setContent("已到达关联顾客上限3个")
			.setPositiveButton("知道了", new CommonDialog.ClickDialog() {
				@Override
				public void onClickDialog() {
					commonDialog.dismiss();
				}
			})
			.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ly_act_left:
			finish();
			break;
		case R.id.ly_act_right:
			bus.fireEvent("custom_list", cList);
			finish();
			break;
		case R.id.ll_select_hinttext:
			ed_select_text.setFocusable(true);
			ed_select_text.setFocusableInTouchMode(true);
			ed_select_text.requestFocus();
			break;
		case R.id.ll_pieces:
			DiaryCustomerAlreadySele.startActivity(this, cList);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expects the box to be toggled already. Ticking while three are chosen unticks it again and
	 * shows the limit dialog; ticking a customer already in cList adds nothing; unticking removes
	 * it. With three chosen, a fourth tick is undone and cList stays at three.
	 */
	private void checkboxStatusChange(CompoundButton v, CustomerBean customer) {
		boolean isChecked = v.isChecked();
		if(isChecked){
			if(cList.size()==3){
				v.setChecked(false);
				showDialog();
			}else if(!cList.contains(customer)){
				cList.add(customer);
			}
		}else{
			cList.remove(customer);
		}
		updataView();
	}
}
