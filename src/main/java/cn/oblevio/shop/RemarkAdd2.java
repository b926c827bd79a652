/*
 * A general text-entry screen that hands back a short piece of text. Callers pass the starting
 * text and optionally a title, a length limit, a hint and one callback object; callbacks are
 * stored with the base class's putExtras keyed by this class rather than in the intent. On save, a
 * NetAdapTextBack builds a request from the text; that request is posted and, on success, fires
 * REMARKRETUTN_CONTENT and closes. Without one, the TextBack, if any, receives the text, the same
 * event fires and the screen closes at once. Back handling compares the text with the starting
 * text and confirms before discarding.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.view.CommonDialog1;
import cn.oblevio.shop.view.MyEmoEdit;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

	/**
	 * @see NetAdapTextBack
	 * @see TextBack
	 */
public class RemarkAdd2 extends BaseActivity {
	
	private static final int ADD_POST=1000;
	private static final String NET_BACK = "NET_BACK";
	private static final String CALL_BACK = "CALL_BACK";
	/**
	 * Extra carrying the character limit. onCreate uses 50 when it is absent.
	 */
	private static final String AMOUNT = "amount";
	private static final String HINT = "HINT";
	private static final String TITLE = "title";


	public static final String CONTENT = "content";

	private MyEmoEdit ed_content;//edittext
	private TextView tv_hint;//字数提示
	/**
	 * Starting text and the baseline for the unsaved-changes check. onCreate replaces null with
	 * "".
	 */
	private String order_note;
	/**
	 * Set in onCreate from getExtras. Either callback may be null, depending on which
	 * startActivity overload was used.
	 */
	private TextBack callback;
	private NetAdapTextBack  net_back;
	private int amount;
	

    public static void startActivity(Context context,String string) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT,string);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void startActivity(Context context,String string,String title) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT,string);
        intent.putExtra(TITLE,title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * The callback is an object rather than an intent value, so it goes through putExtras and
     * onCreate reads it back with getExtras.
     */
    public static void startActivity(Context context,String string,String title,TextBack  textback) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        putExtras(RemarkAdd2.class, CALL_BACK,textback);
        intent.putExtra(CONTENT,string);
        intent.putExtra(TITLE,title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void startActivity(Context context,String string,String title,int amount,String hint,NetAdapTextBack n_textback) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT,string);
        intent.putExtra(TITLE,title);
        intent.putExtra(AMOUNT,amount);
        intent.putExtra(HINT,hint);
        putExtras(RemarkAdd2.class, NET_BACK,n_textback);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean serve = false;
		// Only the first back event is handled, as a compare-then-confirm. Repeats and other keys
		// fall through to the default handling.
		if((keyCode ==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount() == 0)
    	{
			String content = ed_content.getText().toString().trim();//获取输入内容
			if(!content.equals(order_note)){
				todialog();
			}else{
				
				finish();
			}
			
			
			// Consumes the key so the system does not finish the activity on its own.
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

			// The text is passed on untrimmed, while the back checks compare trimmed text.
			String content = ed_content.getText().toString();//获取输入内容
			if(net_back != null){
				// The caller turns the text into a request. Returning null sends nothing and
				// leaves the screen open.
				DhNet dhNet= net_back.back(content);
			if(dhNet!=null){
				
				netGet(dhNet,content);
			}
			}else{
				// With no network callback, the text is delivered locally and the screen closes
				// without any request.
				if(callback != null){
					callback.back(content);
				}
				App.fireEvent("REMARKRETUTN_CONTENT",content);
				finish();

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
    	// Set before super.onCreate; back presses are handled by backItemClick and onKeyDown here.
    	setBackFinishEnable(false);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.remark_add);
    	ed_content =(MyEmoEdit) findViewById(R.id.ed_content);
    	tv_hint = (TextView) findViewById(R.id.tv_hint);
    	String title = getIntent().getStringExtra(TITLE);
    	String hint = getIntent().getStringExtra(HINT);
    	amount = getIntent().getIntExtra(AMOUNT, 50);
    	callback =(TextBack) getExtras(CALL_BACK);
    	net_back = (NetAdapTextBack) getExtras(NET_BACK);
    	order_note = getIntent().getStringExtra(CONTENT);
    	if(hint != null){
    		ed_content.setHint(hint);
    	}
    	// A missing or empty title falls back to "备注" (remark).
    	if(title == null || "".equals(title)){
    		setTitle("备注");
    	}else{
    		setTitle(title);
    	}
    	if(order_note == null){
    		order_note ="";
    	}
    	initData(order_note);

    	// The limit comes from the intent. For example, an amount of 100 with 30 characters typed
    	// shows "还能输入70".
    	ed_content.setmaxLength(amount, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int lastNum) {

				tv_hint.setText("还能输入"+lastNum);
			}
		});

    }
    /**
     * The parameter shadows the field of the same name. The counter uses amount, so with 30
     * characters of starting text and the default of 50, it shows 20.
     */
    private void initData(String order_note) {
		boolean equals = "".equals(order_note);
		if(!equals){
			ed_content.setText(order_note);
			int leng = amount-order_note.length();
			tv_hint.setText("还能输入"+leng);
		}
		// Empty starting text: focus the editor and show the keyboard 500 ms later from a one-shot
		// timer.
		if("".equals(order_note)){
			ed_content.setFocusable(true);
			ed_content.setFocusableInTouchMode(true);
			ed_content.requestFocus();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ed_content, 0);
					timer.cancel();
				}
			}, 500);
		}
	
	}
    /**
     * contentt is sent with the event only after the server reports success. On failure, the
     * server's message is shown and the screen stays open for another try.
     */
    private void netGet(DhNet dhNet,final String contentt) {
		
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()){
						toast("保存成功");
						App.fireEvent("REMARKRETUTN_CONTENT",contentt);
						finish();
					}else{
						String msg = response.getMsg();
						toast(msg);
					}
				}
			});
		
	}
    /**
     * An implementer turns the entered text into a ready DhNet request, with its URL and
     * parameters; returning null cancels the save.
     */
    public interface NetAdapTextBack {
		
		public DhNet back(String textback);
	}
    /**
     * Receives the untrimmed text when saving without a network callback.
     */
    public interface TextBack{
		public void back(String s);
	}

}
