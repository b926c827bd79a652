/*
 * Shows the user's list of lottery wins, loaded page by page from the "/prize/list" address, under
 * a header with the user's profile taken from a JSON string passed in the intent extra OBJ. The
 * overridden bindListItem does the list setup: it parses the extra, inflates the header, fills it
 * through initPrizeRecode and configures the adapter's row layout, page size, address and content
 * formatting. onCreate wires a "to top" button that jumps to the first row and shows it only once
 * the list has scrolled away from that row.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class UsrLuckDrawRecord extends JsonListActivity {

	/**
	 * Intent extra key whose value is a JSON object string holding the profile fields read by
	 * initPrizeRecode.
	 */
	public final static String OBJ = "OBJ";

	private View head, toTop;

	private JSONObject jo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_luck_draw_record);
		this.setTitle("中奖记录");
		this.findViewById(R.id.toTop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listView != null) {
					// Position 0 is the profile header added in bindListItem, so this scrolls back
					// to the header.
					listView.setSelection(0);
				}
			}
		});
		toTop = this.findViewById(R.id.toTop);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The header counts as item 0, so the button stays hidden only while the header
				// row is the first visible one.
				if (firstVisibleItem == 0) {
					toTop.setVisibility(View.INVISIBLE);
				} else {
					toTop.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Fills the header from the keys beauty_level, forum_level, user_other_name, user_images and
	 * integrals of jo; tapping the avatar opens ForumUsr with no extras.
	 */
	protected void initPrizeRecode(View head, JSONObject jo) {
		Utils.bindDarenLy(head.findViewById(R.id.icondaren), jo);
		Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), (LinearLayout) head.findViewById(R.id.shop_lv));
		Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"), (LinearLayout) head.findViewById(R.id.forum_lv));
		ViewUtil.bindView(head.findViewById(R.id.tv_username), JSONUtil.getString(jo, "user_other_name"));
		ViewUtil.bindView(head.findViewById(R.id.userImg), JSONUtil.getString(jo, "user_images"));
		head.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
				startActivity(intent);
			}
		});
		// The integrals value is wrapped in a font tag so that Html.fromHtml renders it in colour
		// after the label.
		ViewUtil.bindView(head.findViewById(R.id.tv_integrals), Html.fromHtml("美丽币：" + "<font color='#ef0799'>"
				+ JSONUtil.getString(jo, "integrals") + "</font>"));
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// jo stays null when the extra is absent or cannot be parsed; parse errors are printed and
		// not rethrown.
		String jostr = this.getIntent().getStringExtra(OBJ);
		if (jostr != null) {
			try {
				jo = new JSONObject(jostr);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		head = getLayoutInflater().inflate(R.layout.usr_luck_draw_record_head, null);
		initPrizeRecode(head, jo);
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.usr_luck_draw_record_litem);
		// The adapter requests 40 rows per page.
		adapter.setPageSize(40);
		adapter.seturl(ConstUrl.get("/prize/list", 1));

		// Here jo is the row's own JSON object, not the header field. Each row reads "time", two
		// spaces, a fixed phrase, then the content value in green. For example, time "12:00" with
		// content "A" renders as "12:00  您通过抽奖获得A", with "A" coloured.
		adapter.addField(new FieldMap("content", R.id.tv_content) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				String time = JSONUtil.getString((JSONObject) jo, "time");
				String source = time + "  " + "您通过抽奖获得" + "<font color='#00a000'>" + o + "</font>";
				return Html.fromHtml(source);
			}
		});

	}
}
