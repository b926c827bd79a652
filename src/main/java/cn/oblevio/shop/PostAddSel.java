/*
 * Shows a grid of forum themes (circles) fetched from the theme list endpoint, with the caller's
 * current theme ticked. Tapping a theme returns its id, name and icon URL with result 200 and
 * closes the screen. A trailing extra item opens ForumAdd1, and its result (request 705, result
 * 800) is turned into the same reply. REQUEST_CODE and RESULT_SUCCESS hold the same 100 and 200
 * that PostAdd matches on.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class PostAddSel extends BaseActivity {

	public static final String THEME_ID = "THEME_ID";
	private static final int NONE = 1;
	protected static final String THEME_NAME = "THEME_NAME";
	protected static final String THEME_URL = "THEME_URL";
	protected static final int REQUEST_CODE = 100;
	protected static final int RESULT_SUCCESS = 200;
	private JsonAdapter adapter;
	private int theme_id;
	private static final int ALL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_add_sel);
		// The theme already chosen in PostAdd; 0 means none, so no tick is shown.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		setTitle("选择美丽圈");
		GridView gridView = (GridView) findViewById(R.id.gridView);
		adapter = new JsonAdapter(this, R.layout.post_add_sel_litem);
		// A page size of 500 with a single first() load puts the whole theme list on one page.
		adapter.setPageSize(500);
		adapter.addparam("type", ALL);
		adapter.seturl(ConstUrl.get("/forum/theme/list", ConstUrl.TYPE.Forum));
		adapter.addField("simple_theme_name", R.id.tv_label);
		// Adds a trailing item whose JSON has "last" true; fix below turns it into the "other"
		// entry.
		adapter.addLastItem(true);
		adapter.addField(new FieldMap("img_url", R.id.connerImg) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {
				// The last item gets its own click listener, a fixed label and a local drawable in
				// place of the image URL. Every other item only has its tick shown or hidden.
				if (JSONUtil.getBoolean((JSONObject) jo, "last")) {
					itemV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getBaseActivity(),
									ForumAdd1.class);
							startActivityForResult(intent, 705);
						}
					});
					((TextView) itemV.findViewById(R.id.tv_label)).setText("其它");
					o = R.drawable.add_last;
				} else {
					Integer id = JSONUtil.getInt((JSONObject) jo, "theme_id");
					if (id != theme_id) {
						itemV.findViewById(R.id.iv_sel).setVisibility(View.INVISIBLE);
					} else {
						itemV.findViewById(R.id.iv_sel).setVisibility(View.VISIBLE);
					}
				}
				return o;
			}
		});
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				int count = parent.getChildCount();
				// child views are indexed from the first visible adapter position
				int first = parent.getFirstVisiblePosition();
				// Visible child i shows adapter position first + i. With first 6 and a tap on
				// position 8, child 2 is ticked, the others are cleared, and its JSON becomes the
				// result.
				for (int i = 0; i < count; i++) {
					View itemV = parent.getChildAt(i);
					JSONObject jo = (JSONObject) adapter.getItem(first + i);
					if (position != first + i) {
						itemV.findViewById(R.id.iv_sel).setVisibility(View.INVISIBLE);
					} else {
						itemV.findViewById(R.id.iv_sel).setVisibility(View.VISIBLE);
						theme_id = JSONUtil.getInt(jo, "theme_id");
						String theme_name = JSONUtil.getString(jo,
								"simple_theme_name");
						String theme_url = JSONUtil.getString(jo, "img_url");
						Intent data = new Intent();
						data.putExtra(THEME_ID, theme_id);
						data.putExtra(THEME_NAME, theme_name);
						data.putExtra(THEME_URL, theme_url);
						// 200 matches the result code PostAdd checks together with its request
						// code 100.
						setResult(200, data);
						finish();
					}
				}
			}
		});
		adapter.first();
	}

	@Override   
	protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 705 && resultCode == 800) {
			if(data!=null){
				// The THEME_ID extra here holds a JSON string with the new theme, not an int, and
				// is parsed into the same three fields.
				String str = data.getStringExtra(THEME_ID);
				try {
					JSONObject jo = new JSONObject(str);
					theme_id = JSONUtil.getInt(jo, "theme_id");
					String theme_name = JSONUtil.getString(jo,
							"simple_theme_name");
					String theme_url = JSONUtil.getString(jo, "img_url");
					Intent data1 = new Intent();
					data1.putExtra(THEME_ID, theme_id);
					data1.putExtra(THEME_NAME, theme_name);
					data1.putExtra(THEME_URL, theme_url);
					setResult(200, data1);
					finish();
				} catch (RuntimeException e) {
				} catch (Exception e) {
				}
			}
		}
	}
}
