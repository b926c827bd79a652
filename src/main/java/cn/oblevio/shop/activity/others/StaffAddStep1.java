/*
 * Lets a user search for a shop to join and pick one from the results. The list comes from the
 * inherited adapter, which is pointed at /shop/search with the user id; a header view holds the
 * search field and a hidden next button. Typed text goes to App.dealSearch with a delay of 1000,
 * and its callback sets the key and flag parameters and reloads the list. Tapping a row clears the
 * results, writes "sid-name" into the field and shows the next button, which opens StaffAddStep2
 * with that row's JSON. A static instance lets step 2 close this screen once the join succeeds.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.NumberUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 
 * @des 选择店铺
 */
public class StaffAddStep1 extends JsonListActivity {
	private View head;
	private View btn_next;
	private EditText ed_name;
	/**
	 * Set when a row is picked, so the text change caused by filling the field does not start a
	 * new search; the next text change clears it again.
	 */
	private boolean flagClickCompl;
	/**
	 * Points at the live instance so StaffAddStep2 can finish it. onDestroy clears it only if it
	 * still points at this object, so a newer instance's reference is not lost.
	 */
	private static StaffAddStep1 instance;

	public static StaffAddStep1 getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setTitle("验证加入");
		setContentView(0);
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		this.setFirstEnable(false);
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_addstep1_head,
				null);
		this.initHead(head);
		// The header sits above the results, which keeps the search field and next button on the
		// same scrolling list.
		listView.addHeaderView(head);
		user_id = UserDataUtils.getInstance().getUser_id();
		adapter.addparam("user_id", user_id);
		adapter.seturl(ConstUrl.get("/shop/search", 1));
		adapter.setmResource(R.layout.sur_shop_litem);
		adapter.addField("shop_name", Integer.valueOf(R.id.tv_name));
		adapter.addField("shop_img_url", Integer.valueOf(R.id.norImg), "Default");
		adapter.addField(new FieldMap("shop_addr", Integer.valueOf(R.id.tv_saddress)) {
					@Override
					public Object fix(final View itemV, Integer position,
							Object o, final Object jobj) {
						JSONObject jo = (JSONObject) jobj;
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								final JSONObject jo = (JSONObject) jobj;
								// Empties the results so that only the chosen shop, shown in the
								// field, remains.
								adapter.clear();
								// Must be set before setText below: setText fires onTextChanged
								// right away, and the watcher then clears the flag instead of
								// searching for the "sid-name" text.
								flagClickCompl=true;
								btn_next.setVisibility(View.VISIBLE);
								ed_name.setText(JSONUtil.getString(jo, "shop_sid") + "-"
										+ JSONUtil.getString(jo, "shop_name"));
								// The listener is replaced on every pick, so next always sends the
								// most recently tapped row.
								btn_next.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(),
												StaffAddStep2.class);
										// The row's JSON is passed as a string, and StaffAddStep2
										// parses it back with new JSONObject.
										intent.putExtra(StaffAddStep2.JOBJ, ""
												+ String.valueOf(jo));
										startActivity(intent);
									}
								});
							}
						});
						int shop_certification_star = JSONUtil.getInt(jo,
								"shop_certification_star");
						Utils.bindShopStar(shop_certification_star, itemV);
						Utils.dealMargin(itemV, JSONUtil.getString(jo, "margin_list"),
								shop_certification_star);
						LinearLayout shop_lv = (LinearLayout) itemV
								.findViewById(R.id.shop_lv);
						Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"),
								shop_lv);
						// The address column is shown with the "地址:" (address) prefix.
						return "地址:" + o;
					}
				});
		adapter.addField(new FieldMap("distance", Integer.valueOf(R.id.tv_location)) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				return Utils.dealDistance(o);
			}
		});
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// Every load result hides next again, so the user must tap a row from the new results
		// before going on.
		btn_next.setVisibility(View.GONE);
	}

	private void initHead(View head) {
		btn_next = head.findViewById(R.id.btn_next);
		ed_name = (EditText) head.findViewById(R.id.ed_name);
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the soft keyboard; both branches return false, so the key event
				// still reaches the EditText.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							StaffAddStep1.this.getBaseActivity().getCurrentFocus().getWindowToken(),
	                        InputMethodManager.HIDE_NOT_ALWAYS);
					return false;
				} else {
					return false;
				}
			}
		});
		ed_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (!flagClickCompl) {
					String str = s.toString();
					// The current text is handed to App.dealSearch with a delay of 1000; the
					// callback receives the text to search for.
					App.dealSearch(new App.searchDelayCallBack(str) {
						@Override
						public void callback(String strsearch) {
							// Input that NumberUtil.isNumber accepts sends flag "0", and any other
							// input sends "1"; for example, "1024" gives "0" and "tea" gives "1".
							if(NumberUtil.isNumber(strsearch)){
								adapter.addparam("flag", "0");
							}else{
								adapter.addparam("flag", "1");
							}
							adapter.addparam("key", strsearch);
							adapter.clear();
							// Empty text leaves the list cleared and turns off pull-to-load
							// instead of sending a request.
							if (!strsearch.equals(""))
								adapter.refresh();
							else
								listView.setPullLoadEnable(false);
						}
					}, 1000);
				} else {
					flagClickCompl = false;
				}
			}
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

}
