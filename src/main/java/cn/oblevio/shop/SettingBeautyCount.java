/*
 * Lists beauty-coin records in a paged list with two tabs, earned and spent. A header holds the
 * balance, the tab bar and an empty-state view, and the adapter sends the user id and a flag of 0
 * or 1, twelve rows per page. Each response supplies the balance and a list of dated groups, and
 * each group row builds a collapsible block of entries from its own nested list. Switching tabs
 * sets isTagTwo, changes the flag and reloads from the first page; isTagTwo then picks each
 * entry's colour, icon and wording and the empty message.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.oblevio.shop.activity.others.JsonListActivity;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美丽币
 */
public class SettingBeautyCount extends JsonListActivity {
	/**
	 * Values sent as the flag parameter; they follow the tab order in MyCallBack, index 0 earned
	 * and index 1 spent.
	 */
	private static final int GET_RECORD = 0;
	private static final int BUY_RECORD = 1;

	private TextView tv_btcount;
	private View head;
	private Context context;
	private View ly_empty;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("美丽币");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		context = getBaseActivity();
		head = getLayoutInflater().inflate(R.layout.setting_beautycount, null);
		listView.addHeaderView(head);
		ly_empty = head.findViewById(R.id.ly_empty);
		tv_empty = (TextView) head.findViewById(R.id.tv_empty);
		adapter.setPageSize(12);
		MyTabPageIndicator tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
		tv_btcount = (TextView) head.findViewById(R.id.tv_btcount);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		// The user id is added only when a user instance exists; otherwise the request goes out
		// without it.
		if (UserDataUtils.getInstance() != null) {
			String user_id = UserDataUtils.getInstance().getUser_id();
			adapter.addparam("user_id", user_id);
		}
		inflate = getLayoutInflater();
		adapter.addparam("flag", GET_RECORD);
		adapter.seturl(ConstUrl.get("/integral/get/list", ConstUrl.TYPE.Meiron));
		adapter.setmResource(R.layout.setting_beautycount_litem);

		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			// Pulls integrals_total for the header and returns the parsed list array as the
			// adapter rows; a JSON error leaves the result null.
			public JSONArray onDate(Response response) {
				JSONArray array = null;
				try {
					JSONObject jo = new JSONObject(response.content);
					final String user_name = JSONUtil.getString(jo, "user_name");
					final String user_img_url = JSONUtil.getString(jo, "user_img_url");
					final float integrals_total = JSONUtil.getFloat(jo, "integrals_total");
					App.runInUi(new Runnable() {
						public void run() {
							// %.0f drops the fraction with rounding, so 128.6 shows as 129.
							tv_btcount.setText(String.format("%.0f", integrals_total));
						}
					});
					String list = JSONUtil.getString(jo, "list");
					array = new JSONArray(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return array;
			}
		});

		adapter.addField(new FieldMap("date_time", R.id.tv_date) {
			@Override
			public Object fix(View itemV, Integer position, Object value, Object jo) {
				final LinearLayout ly_content = (LinearLayout) itemV.findViewById(R.id.ly_content);
				View tv_date = itemV.findViewById(R.id.tv_date);
				// The tag keeps this row's entry container on the date view, so the click toggles
				// the block of the row it was bound to.
				tv_date.setTag(ly_content);
				tv_date.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						LinearLayout ly_contenttmp = (LinearLayout) view.getTag();
						if (ly_contenttmp != null) {
							if (ly_contenttmp.getVisibility() == View.VISIBLE) {
								ly_contenttmp.setVisibility(View.GONE);
							} else {
								ly_contenttmp.setVisibility(View.VISIBLE);
							}
						}
					}
				});

				// Cleared first so that, if the item view is reused from another row, its old
				// entries are not kept alongside the new ones.
				ly_content.removeAllViews();
				JSONObject jsonobj = (JSONObject) jo;
				String list = JSONUtil.getString(jsonobj, "list");
				try {
					JSONArray array = new JSONArray(list);
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jotmp = JSONUtil.getJSONObjectAt(array, i);
							final String integrals_time = JSONUtil.getString(jotmp, "integrals_time");
							final String integrals_content = JSONUtil.getString(jotmp, "integrals_content");
							final String address_name = JSONUtil.getString(jotmp, "address_name");
							String integrals_type = JSONUtil.getString(jotmp, "integrals_type");
							String integrals = JSONUtil.getString(jotmp, "integrals");
							View item = inflate.inflate(R.layout.setting_beautycount_get_litem, null);
							TextView tv_desc = (TextView) item.findViewById(R.id.tv_desc);
							String colorstr = "#00a000";
							String imgstr = "btcounticon1";
							String strget = "获得";
							String plusstr = "+";
							// isTagTwo is read at bind time, so entries follow whichever tab was
							// current when the row was drawn: spent entries get the pink colour,
							// the second icon, 耗费 and a minus sign.
							if (isTagTwo) {
								colorstr = "#ef0799";
								imgstr = "btcounticon2";
								strget = "耗费";
								plusstr = "-";
							}
							String money = "<font color='" + colorstr + "'>￥00</font>&nbsp;的&nbsp;";
							String div = "";
							// Each entry reads as time, type, coloured content, address in
							// parentheses, then the verb, icon and signed amount.
							tv_desc.setText(Utils.getEmolHtml(context, integrals_time + ",&nbsp;您通过" + integrals_type
									+ "&nbsp;" + div + "<font color='" + colorstr + "'>" + integrals_content
									+ "</font>&nbsp;（" + address_name + "）" + "" + "<font color='" + colorstr + "'>"
									+ strget + "&nbsp;<img src='" + imgstr + "'/>&nbsp;" + plusstr + "" + integrals
									+ "</font>"));
							ly_content.addView(item);
							View activity_line = item.findViewById(R.id.activity_line);
							View activity_dotline = item.findViewById(R.id.activity_dotline);
							// Only the last entry swaps the solid line for the dotted one: with 3
							// entries, i=0 and i=1 show solid, i=2 dotted.
							if (i == (array.length() - 1)) {
								activity_line.setVisibility(View.GONE);
								activity_dotline.setVisibility(View.VISIBLE);
							} else {
								activity_line.setVisibility(View.VISIBLE);
								activity_dotline.setVisibility(View.GONE);
							}
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The date value is returned as it came, so it still fills tv_date.
				return value;
			}
		});
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		if (response.isSuccess()) {
			// A successful response with total 0 shows the empty view, its text chosen by the
			// current tab; any other total hides it.
			if (response.total == 0) {
				if (isTagTwo) {
					tv_empty.setText("当前暂无耗币记录");
				} else {
					tv_empty.setText("当前暂无获币记录");
				}
				ly_empty.setVisibility(View.VISIBLE);
			} else {
				ly_empty.setVisibility(View.GONE);
			}
		}
	}

	private LayoutInflater inflate;
	public boolean isTagTwo = false;

	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = { "获币记录", "耗币记录" };

		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		public int getIconResId(int i) {
			return 0;
		}

		public int getCount() {
			return titles.length;
		}

		@Override
		public void onCurrentItem(int item) {
			// Each branch sets isTagTwo before reloading, so rows bound from the new data use the
			// right wording; indexes other than 0 and 1 do nothing.
			if (item == 0) {
				isTagTwo = false;
				adapter.clear();
				adapter.addparam("flag", GET_RECORD);
				adapter.first();
			} else if (item == 1) {
				isTagTwo = true;
				adapter.clear();
				adapter.addparam("flag", BUY_RECORD);
				adapter.first();
			}
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			return true;
		}
	}
}
