/*
 * A debug screen that lists stored LogEntity records and lets the user repoint the app's server
 * endpoints while it runs. On create, a background thread trims the log table, then the activity
 * inflates its layout and wires a spinner of preset environments and eight edit fields. Both the
 * spinner and the fields write the static host and port fields of ConstUrl and then call
 * ConstUrl.reset(). Picking a preset also calls resetView() to refill the fields. List rows come
 * from the BeanListActivity base, ordered by id, and bindView adds toggle, copy and browser
 * buttons to each entry.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.LogEntity;
import cn.oblevio.shop.utils.DbHelper;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;

import java.util.List;

import me.maxwin.view.XListView;

public class ShakeDebugActivity extends BeanListActivity<LogEntity> {
	/**
	 * Set in onCreate and cleared in onDestroy, so a non-null value means a live instance exists;
	 * startActivity checks it so it does not launch a second screen.
	 */
	private static ShakeDebugActivity instancethis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		// keep only the latest 20 log entries
		new Thread(new Runnable() {  
	        @Override  
	        public void run() {  
	        	try {
	        		// Reads at most 20 rows, page 1, ordered on id with the true flag; the reverse
	        		// below relies on this giving the newest rows first.
	        		List<LogEntity> list=DbHelper.queryAll(LogEntity.class,WhereBuilder.b().order("id", true), 20, 1);
	        		if (list != null) java.util.Collections.reverse(list); // saved again oldest first, so their new ids keep their order
	        		// The table is emptied before the rows are saved again, so if saveAll throws,
	        		// the deleted rows are already gone and the catch only prints the trace.
	        		DbHelper.deletAll(LogEntity.class);
	        		DbHelper.saveAll(list);
				} catch (java.lang.RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }  
	    }).start(); 
		
		
		
		// Assigned before super.onCreate, so getInstance already returns this screen while the
		// base class sets up.
		instancethis = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_debug);
		setTitle("摇一摇");
		ly_ip=findViewById(R.id.ly_ip);
		// The ip button shows or hides the whole endpoint panel, switching it between VISIBLE and
		// GONE.
		findViewById(R.id.bt_ip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ly_ip.getVisibility()==View.VISIBLE)ly_ip.setVisibility(View.GONE);
				else ly_ip.setVisibility(View.VISIBLE);
				
			}
		});
		
		setIpView();
	}

	private View ly_ip;

	private EditText ed_hostip,ed_picip,ed_puship,ed_hostport,ed_picport,ed_pushport,ed_alipayip,ed_alipayport;
	public void setIpView(){
		
		Spinner sp_type=(Spinner) this.findViewById(R.id.sp_type);
		// Spinner positions index datas_type, and each index is handled by the matching case in
		// the switch below.
		final String[] s=datas_type;
		ArrayAdapter<String> adaptertmp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, s);
		adaptertmp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_type.setAdapter(adaptertmp);
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Position 0 is the prompt entry and changes nothing. Each of positions 1 to 6
				// overwrites all eight ConstUrl host and port fields with a preset. For example,
				// position 3 also switches the payment APPID and APPSECRET to the production pair,
				// and position 5 switches them to the dev pair; the other presets leave
				// ConstPayParams as it was.
				switch (position) {
				case 0://点击选择			
					break;
				case 1:
					ConstUrl.RAW_HOST="192.168.20.40";
					ConstUrl.RAW_PIC_HOST="192.168.20.40";
					ConstUrl.RAW_PUSH_HOST="192.168.20.43";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=5222;
					ConstUrl.RAW_ALIPAY_IP="192.168.20.43";
					ConstUrl.RAW_ALIPAY_PORT=80;
					break;
				case 2:
					ConstUrl.RAW_HOST="192.168.30.40";
					ConstUrl.RAW_PIC_HOST="192.168.30.40";
					ConstUrl.RAW_PUSH_HOST="192.168.30.43";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=5222;
					ConstUrl.RAW_ALIPAY_IP="192.168.30.40";
					ConstUrl.RAW_ALIPAY_PORT=80;
					break;
				case 3:
					ConstUrl.RAW_HOST="client.shop.example";
					ConstUrl.RAW_PIC_HOST="pic.shop.example";
					ConstUrl.RAW_PUSH_HOST="push.shop.example";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=25222;
					ConstUrl.RAW_ALIPAY_IP="pay.shop.example";
					ConstUrl.RAW_ALIPAY_PORT=80;
					resetAlipayToProduct();
					break;
				case 4:
					ConstUrl.RAW_HOST="192.168.20.200";
					ConstUrl.RAW_PIC_HOST="192.168.20.200";
					ConstUrl.RAW_PUSH_HOST="192.168.20.200";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=25222;
					ConstUrl.RAW_ALIPAY_IP="192.168.20.200";
					ConstUrl.RAW_ALIPAY_PORT=80;
					break;
				case 5:
					ConstUrl.RAW_HOST="dev.shop.example";
					ConstUrl.RAW_PIC_HOST="dev.shop.example";
					ConstUrl.RAW_PUSH_HOST="dev.shop.example";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=25222;
					ConstUrl.RAW_ALIPAY_IP="dev.shop.example/pay";
					ConstUrl.RAW_ALIPAY_PORT=80;
					resetAlipayToDev();
					break;
				case 6:
					ConstUrl.RAW_HOST="test.shop.example";
					ConstUrl.RAW_PIC_HOST="test.shop.example";
					ConstUrl.RAW_PUSH_HOST="test.shop.example";
					ConstUrl.RAW_HOST_PORT=80;
					ConstUrl.RAW_PIC_PORT=80;
					ConstUrl.RAW_PUSH_PORT=25222;
					ConstUrl.RAW_ALIPAY_IP="test.shop.example";
					ConstUrl.RAW_ALIPAY_PORT=80;
					break;
				}
				// The prompt entry skips the rebuild. Once the watchers are attached, resetView's
				// setText calls fire every ChangeText, which writes the same values back and calls
				// ConstUrl.reset() again for each field.
				if(position!=0){
					ConstUrl.reset();
					resetView();
				}
			}



			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_type.setVisibility(View.VISIBLE);
		
		ed_hostip=(EditText) this.findViewById(R.id.ed_hostip);
		ed_picip=(EditText) this.findViewById(R.id.ed_picip);
		ed_puship=(EditText) this.findViewById(R.id.ed_puship);
		ed_alipayip=(EditText) this.findViewById(R.id.ed_alipayip);
		ed_alipayport=(EditText) this.findViewById(R.id.ed_alipayport);	
		ed_hostport=(EditText) this.findViewById(R.id.ed_hostport);
		ed_picport=(EditText) this.findViewById(R.id.ed_picport);
		ed_pushport=(EditText) this.findViewById(R.id.ed_pushport);	
		
		// Runs before the watchers are attached, so the first fill of the fields does not write
		// back into ConstUrl.
		resetView();
		ed_hostip.addTextChangedListener(new ChangeText(ed_hostip));
		ed_alipayip.addTextChangedListener(new ChangeText(ed_alipayip));
		ed_picip.addTextChangedListener(new ChangeText(ed_picip));
		ed_puship.addTextChangedListener(new ChangeText(ed_puship));
		ed_hostport.addTextChangedListener(new ChangeText(ed_hostport));
		ed_picport.addTextChangedListener(new ChangeText(ed_picport));
		ed_pushport.addTextChangedListener(new ChangeText(ed_pushport));
		ed_alipayport.addTextChangedListener(new ChangeText(ed_alipayport));
	}
	
	
	/** 设置支付宝为开发环境参数 */
	private void resetAlipayToDev(){
		ConstPayParams.APPID = ConstPayParams.APPID_DEV;
		ConstPayParams.APPSECRET = ConstPayParams.APPSECRET_DEV;
	}
	/** 设置支付宝为正式环境参数 */
	private void resetAlipayToProduct(){
		ConstPayParams.APPID = ConstPayParams.APPID_PRODUCE;
		ConstPayParams.APPSECRET = ConstPayParams.APPSECRET_PRODUCE;
	}

	/**
	 * Watches one EditText and, on every text change, copies its text into the ConstUrl field
	 * picked by that view's id.
	 */
	public class ChangeText implements TextWatcher{
		private final EditText ed;
		public ChangeText(EditText ed){
			this.ed=ed;	
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				switch (ed.getId()) {
				case R.id.ed_hostip:
					ConstUrl.RAW_HOST=""+s;
					break;
				case R.id.ed_picip:
					ConstUrl.RAW_PIC_HOST=""+s;
					break;
				case R.id.ed_puship:
					ConstUrl.RAW_PUSH_HOST=""+s;
					break;
				case R.id.ed_alipayip:
					ConstUrl.RAW_ALIPAY_IP=""+s;
					break;
				case R.id.ed_hostport:
					// Parsing an empty or partial port throws NumberFormatException, which is
					// caught below, so the port keeps its earlier value.
					ConstUrl.RAW_HOST_PORT=Integer.parseInt(""+s);
					break;
				case R.id.ed_picport:
					ConstUrl.RAW_PIC_PORT=Integer.parseInt(""+s);
					break;
				case R.id.ed_pushport:
					ConstUrl.RAW_PUSH_PORT=Integer.parseInt(""+s);
					break;	
				case R.id.ed_alipayport:
					ConstUrl.RAW_ALIPAY_PORT=Integer.parseInt(""+s);
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				// port field is empty or not a number yet; keep the previous port
			}
			// Called after every change, including a failed parse, so reset sees the current hosts
			// and the last port that parsed.
			ConstUrl.reset();
		}
		@Override
		public void afterTextChanged(Editable s) {}
		
	}
	
	/**
	 * Copies the current ConstUrl values into the eight fields and turns the ports into text by
	 * string concatenation.
	 */
	public void resetView(){
		ed_hostip.setText(ConstUrl.RAW_HOST);
		ed_picip.setText(ConstUrl.RAW_PIC_HOST);
		ed_puship.setText(ConstUrl.RAW_PUSH_HOST);
		
		ed_hostport.setText(""+ConstUrl.RAW_HOST_PORT);
		ed_picport.setText(""+ConstUrl.RAW_PIC_PORT);
		ed_pushport.setText(""+ConstUrl.RAW_PUSH_PORT);
		
		ed_alipayip.setText(""+ConstUrl.RAW_ALIPAY_IP);
		ed_alipayport.setText(""+ConstUrl.RAW_ALIPAY_PORT);
	}
	/**
	 * Spinner labels. Their order must match the case numbers in setIpView; reordering them
	 * changes which preset each label applies.
	 */
	private static final String[] datas_type = new String[]{ 
		"点击选择","开发",  "测试","外网" ,"测试200","外网开发", "外网测试"};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instancethis = null;
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Rows use the shake-debug item layout and are ordered on id with the same true flag as
		// the trim query.
		adapter.setmResource(R.layout.activity_shake_debug_litem);
		adapter.order("id", true);
	}
	@Override
	public void bindView(View itemV, final int position, final LogEntity jo) {
		super.bindView(itemV, position, jo);
		final View tv_content=itemV.findViewById(R.id.tv_content);
		final View tv_contentRaw=itemV.findViewById(R.id.tv_contentRaw);
		final View tv_contentParams=itemV.findViewById(R.id.tv_contentParams);
		
		itemV.findViewById(R.id.bt_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_content.getVisibility()==View.VISIBLE){
					tv_content.setVisibility(View.GONE);
				}else{
					tv_content.setVisibility(View.VISIBLE);
				}
			}
		});
		itemV.findViewById(R.id.bt_contentRaw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_contentRaw.getVisibility()==View.VISIBLE)tv_contentRaw.setVisibility(View.GONE);
				else tv_contentRaw.setVisibility(View.VISIBLE);
			}
		});
		itemV.findViewById(R.id.bt_contentParams).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tv_contentParams.getVisibility()==View.VISIBLE)tv_contentParams.setVisibility(View.GONE);
				else tv_contentParams.setVisibility(View.VISIBLE);
			}
		});
		bv(itemV.findViewById(R.id.tv_title), jo.getTitle());
		bv(itemV.findViewById(R.id.tv_content), jo.getContent());
		bv(itemV.findViewById(R.id.tv_contentRaw), jo.getContentRaw());
		bv(itemV.findViewById(R.id.tv_contentParams), jo.getContentParams());
		// Shows a 1-based row number; for example, position 0 displays (1) between the dashes.
		bv(itemV.findViewById(R.id.tv_num), "-----------("+(position+1)+")------------");
		bv(itemV.findViewById(R.id.tv_titleabout), "相关接口："+jo.getMothed());
		bv(itemV.findViewById(R.id.tv_titleaboutget), "GET连接："+jo.getGetUrl());
		// The url is kept as the button's tag so the click handler reads it from the view; through
		// concatenation, a null tag becomes the text null before parsing.
		itemV.findViewById(R.id.bt_brower).setTag(jo.getGetUrl());
		itemV.findViewById(R.id.bt_brower).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(""+v.getTag()));
				ShakeDebugActivity.this.startActivity(it);
			}
		});
		itemV.findViewById(R.id.bt_copyget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The base activity serves as the context for the clipboard lookup.
				copy(jo.getGetUrl(), getBaseActivity());
				BaseActivity.toast("复制成功");
			}
		});
		
		itemV.findViewById(R.id.bt_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(jo.getContent(), getBaseActivity());
				BaseActivity.toast("复制成功");
			}
		});
	}
	

	public static ShakeDebugActivity getInstance() {
		return instancethis;
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so that a context which is not an activity can start the screen.
	 * Does nothing while an instance is alive.
	 */
	public static void startActivity(Context context, String text1, String text2) {
		if (instancethis == null) {
			Intent intent = new Intent(context, ShakeDebugActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	@TargetApi(11)
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText((""+content).trim());
	}
	
	
	/**
	 * A cursor adapter for an AutoCompleteTextView that suggests method names from the LogEntity
	 * table, binding the from column to the to view.
	 */
	public static class  AutoCompleteAdater extends SimpleCursorAdapter{

		private DbHelper dbManager = null;
		private Context context;
		private String value;
		private AutoCompleteTextView amtv_methodname;
		
		public AutoCompleteAdater(Context context , int layout , Cursor c , String from, int to,AutoCompleteTextView amtv_methodname){
			super(context, layout, c, new String[]{from}, new int[]{to});
			this.context = context;
			this.value = from;	
			this.amtv_methodname = amtv_methodname;
			
		}
		
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {	
			Cursor cursor = null;
			if(constraint != null){
				String tableName = TableUtils.getTableName(LogEntity.class);
				String sql = "select _id,mothed from "+tableName+" where mothed like ? limit 10";
				cursor = DbHelper.getDb().rawQuery(sql,new String[]{"%"+constraint+"%"});
			}
			return cursor;
		}
		
		@Override
		public CharSequence convertToString(Cursor cursor) {
			// The value placed in the field when a suggestion is picked is that row's mothed
			// column.
			return cursor.getString(cursor .getColumnIndex("mothed"));
		}
		
	}
	
}
