/*
 * Lets staff view and edit the note on one order. onCreate calls netGet, which posts the order id
 * and the signed-in shop id to the order-info endpoint; on success initData keeps the order's
 * access token and current note and fills the editor with it. Saving posts the trimmed text with
 * those kept values to the note endpoint, fires an event carrying the order id and closes the
 * screen. Both back paths compare the trimmed text with the loaded note and ask before discarding
 * a change.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CommonDialog1;
import cn.oblevio.shop.view.MyEmoEdit;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class RemarkAdd1 extends BaseActivity {

	/**
	 * Menu item id shared by onCreateMenu and onMenuItemClick for the save action.
	 */
	private static final int ADD_POST=1000;
	private MyEmoEdit ed_content;
	private int shop_id;
	private int order_id;
	/**
	 * Stays null until initData runs after the info request succeeds.
	 */
	private String order_accesstoken;
	private TextView tv_hint;
	/**
	 * Baseline for the unsaved-changes check. While it is still null, String.equals(null) is
	 * false, so a back press before the info response arrives shows the dialog.
	 */
	private String order_note;
    public static final String ORDER_ID = "ORDER_ID";
    private static final String STAFF_ID = "STAFF_ID";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen. staff_id travels only
     * in the intent and is read back at save time.
     */
    public static void startActivity(Context context,int order_id,int staff_id) {
        Intent intent = new Intent(context, RemarkAdd1.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(STAFF_ID, staff_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean serve = false;
    	// Only the first back event is handled here. Held-key repeats and all other keys go to the
    	// default handling.
    	if((keyCode ==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount() == 0)
    	{
    		String content = ed_content.getText().toString().trim();//获取输入内容
			if(!content.equals(order_note)){
				todialog();
			}else{
				
				finish();
			}
			// Returning true consumes the back key, so the system does not also finish the
			// activity.
			serve = true;
    	}else{
    		serve = super.onKeyDown(keyCode, event);
    	}
		return serve;
 
    	
	}
    @Override
    public void backItemClick() {
    	String content = ed_content.getText().toString().trim();//获取输入内容
		if(!content.equals(order_note)){
			todialog();
		}else{
			
			finish();
		}
    }
    /**
     * "取消" (cancel) only closes the dialog and keeps editing. "是" (yes) closes it and finishes,
     * dropping the edit.
     */
    private void todialog() {
		final CommonDialog1 commonDialog1 = new CommonDialog1(getActivity());
		final CommonDialog1 builder = commonDialog1.builder();
		builder.setTitle("提示");
		builder.setContent("是否放弃编辑并返回?")
		.setPositiveButton("取消",new CommonDialog1.ClickDialog() {
		
		@Override
		public void onClickDialog() {
			builder.dismiss();
			}
		}).setNegativeButton("是", new CommonDialog1.ClickDialog() {
		
		@Override
		public void onClickDialog() {
			builder.dismiss();
			finish();
			}
		}).show();
	}
    @Override
    protected void onMenuItemClick(MenuItem item) {
    	super.onMenuItemClick(item);
    	switch (item.getId()) {
    	case ADD_POST:
		// The editor's own check() runs first; only when it passes is the trimmed text tested for
		// emptiness.
		if (ed_content.check()) {
			
			String content = ed_content.getText().toString().trim();//获取输入内容
			if(content.equals("")){
				toast("内容不能为空");
			}else{
			// Defaults to 0 when the screen was started without a staff id.
			int staff_id = getIntent().getIntExtra(STAFF_ID, 0);
			DhNet dhNet=new DhNet();
			dhNet.addParam("order_id", order_id);
            dhNet.addParam("shop_id", shop_id);
            dhNet.addParam("order_accesstoken", order_accesstoken);
            dhNet.addParam("staff_id", staff_id);
            dhNet.addParam("order_note", content);
            dhNet.setUrl(ConstUrl.get("/main/order/note",ConstUrl.TYPE.SHOP_CLIENT));
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if(response.isSuccess()){
                        toast("备注成功");
                        // Listeners registered for this event name receive the order id.
                        App.fireEvent("REMARKADD_ADD_EVEN_INT",order_id);
                        finish();
                    }else{
                        toast("备注失败");
                        toastDebug(response.msg);
                    }
                }
            });

			}
		}
		break;

		default:
			break;
		}
    }
    @Override
    protected void onCreateMenu(MenuItems menu) {
    	super.onCreateMenu(menu);
    	menu.add("保存", ADD_POST, MenuItem.Graty.Right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate. Back handling is then done by backItemClick and onKeyDown in
    	// this class.
    	setBackFinishEnable(false);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.remark_add);
    	ed_content =(MyEmoEdit) findViewById(R.id.ed_content);
    	tv_hint = (TextView) findViewById(R.id.tv_hint);
    	netGet();

    	// Caps input at 50 characters, and the callback shows how many remain. For example, 12
    	// typed characters show "还能输入38".
    	ed_content.setmaxLength(50, new MyEmoEdit.LastCallBack() {
			
			@Override
			public void getLastCount(int lastNum) {
				
				tv_hint.setText("还能输入"+lastNum);
			}
		});

    }

    /**
     * shop_id comes from stored user data and order_id from the intent (0 if absent). Both stay in
     * fields so the later save request can reuse them.
     */
    private void netGet() {
		shop_id = UserDataUtils.getInstance().getShop_id();
		order_id = getIntent().getIntExtra(ORDER_ID, 0);
		DhNet dhNet=new DhNet();
		dhNet.addParam("order_id", order_id);
		dhNet.addParam("shop_id", shop_id);
		dhNet.setUrl(ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					initData(response);
				}else{
					toast("网络请求失败");
				}
			}
		});
		
	}
    private void initData(Response response) {
		
		JSONObject jo = response.jSONObj();
		order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
		order_note = JSONUtil.getString(jo, "order_note_ex");

		boolean equals = order_note.equals("");
		setTitle("备注");
		if(!equals){
			ed_content.setText(order_note);
			// Seeds the counter before any typing. For example, a 20-character note shows 30
			// remaining.
			int leng = 50-order_note.length();
			tv_hint.setText("还能输入"+leng);//这是修改完成后输入
		}
		// With no existing note, the editor takes focus and the soft keyboard is shown after a 500
		// ms delay. The one-shot timer cancels itself when it fires.
		if("".equals(order_note)){
			ed_content.setFocusable(true);
			ed_content.setFocusableInTouchMode(true);
			ed_content.requestFocus();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ed_content, 0);
				}
			}, 500);
		}
	
	}

}
