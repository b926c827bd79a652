/*
 * Shows the circles from "/forum/theme/list" in a grid with a check mark on the passed-in
 * THEME_ID, and returns the tapped circle's id, name and image URL with result 200. A trailing
 * "其它" item opens ForumAdd1; its result arrives as JSON text and is forwarded in the same form.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 新建美丽圈选择器
 * 
 *
 */
public class PostAddSel extends  BaseActivity{
	private JsonAdapter adapter;
	private static final int ALL = 1;
	/**
	 * PostAdd accepts a circle pick only with this result code and request code 100.
	 */
	protected static final int RESULT_SUCCESS = 200;
	protected static final String  THEME_NAME = "THEME_NAME";
	protected static final String  THEME_URL = "THEME_URL";
	protected static final int REQUEST_CODE =100;
    public static final String THEME_ID = "THEME_ID";
	private static final int  NONE = 1;
	/**
	 * The circle currently marked; it starts from the caller's THEME_ID, where a missing extra
	 * gives 0 and so no mark.
	 */
	private int theme_id ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.post_add_sel);
    	theme_id = getIntent().getIntExtra(THEME_ID, 0);
    	setTitle("选择美丽圈");
    	GridView gridView = (GridView) findViewById(R.id.gridView);
    	adapter = new JsonAdapter(this,R.layout.post_add_sel_litem);
    	// A page size of 500 loads the whole list in one request.
    	adapter.setPageSize(500);
    	adapter.addparam("type", ALL);
    	adapter.seturl(ConstUrl.get("/forum/theme/list",2));
    	adapter.addField("simple_theme_name",R.id.tv_label);
    	// The fix below treats an item whose "last" is true as the trailing add entry.
    	adapter.addLastItem(true);
    	adapter.addField((new FieldMap("img_url", R.id.connerImg){

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// The trailing entry gets its own click listener for ForumAdd1, the text "其它", and
				// the add_last drawable in place of a loaded image.
				if(JSONUtil.getBoolean((JSONObject)jo, "last")){
					itemV.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View arg0) {
							Intent intent = new Intent(getBaseActivity(),ForumAdd1.class);
							startActivityForResult(intent,705);
						}
					});
					((TextView)itemV.findViewById(R.id.tv_label)).setText("其它");
					o = R.drawable.add_last;
				}else{
					Integer themeid = JSONUtil.getInt((JSONObject)jo, "theme_id");
					// The check mark is shown only on the item matching theme_id, and views reused
					// by the grid get it hidden otherwise.
					if(themeid.intValue() != theme_id){
						itemV.findViewById(R.id.iv_sel).setVisibility(View.INVISIBLE);
					}else{
						itemV.findViewById(R.id.iv_sel).setVisibility(View.VISIBLE);
					}
				}
				
				return o;
			}
    		
    	}));
    	gridView.setAdapter(adapter);  
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				// Visible child i shows adapter position first + i. For example, with first = 6, a
				// tap at position 8 marks child 2 and hides the mark on the others.
				int count = parent.getChildCount();
				// child views start at the first visible adapter position
				int first = parent.getFirstVisiblePosition();
				
				for(int i=0;i<count;i++){
					View itemV = parent.getChildAt(i);
					JSONObject jo = (JSONObject) adapter.getItem(first + i);
					if (position!=first + i) {
						itemV
							.findViewById(R.id.iv_sel).setVisibility(View.INVISIBLE);
					} else {
						
						itemV.findViewById(R.id.iv_sel).setVisibility(View.VISIBLE);
						theme_id = JSONUtil.getInt(jo, "theme_id");
						String theme_name = JSONUtil.getString(jo, "simple_theme_name");
						String theme_url = JSONUtil.getString(jo, "img_url");
						
						Intent data = new Intent();
						data.putExtra(THEME_ID, theme_id);
						data.putExtra(THEME_NAME, theme_name);
						data.putExtra(THEME_URL, theme_url);
						setResult(RESULT_SUCCESS, data);
						// Selecting an item returns the result and closes at once.
						finish();
					}
				}
				
			}
		});
    	// Starts loading the first page into the grid.
    	adapter.first();
    	
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// ForumAdd1 puts the new circle as JSON text under the THEME_ID key. If the text fails to
    	// parse, no result is set and this screen stays open.
    	if(requestCode == 705  && resultCode==ForumAdd1.SEL_RESULT){
    		if(data !=null){
    			String str = data.getStringExtra(THEME_ID);
    			try {
    				JSONObject jo = new JSONObject(str);
    				theme_id = JSONUtil.getInt(jo, "theme_id");
    				String theme_name = JSONUtil.getString(jo, "simple_theme_name");
    				String theme_url = JSONUtil.getString(jo, "img_url");
    				Intent data1= new Intent();
    				data1.putExtra(THEME_ID, theme_id);
    				data1.putExtra(THEME_NAME, theme_name);
    				data1.putExtra(THEME_URL, theme_url);
    				setResult(RESULT_SUCCESS, data1);
    				finish();
    			} catch (RuntimeException e) {
    			}catch(Exception e){
    				
    			}
    		}
    	}
    }
}
