/*
 * Lists the forum replies a user has posted. They are loaded from the forum reply endpoint into
 * forum_user_reply_litem rows, each with a date and the reply text. bindListItem stores the
 * USER_KEY, USER_NAME and IS_MINE extras; onCreate then uses is_mine and nick_name to word the
 * empty-state text and the title. Each row has a header naming the theme, the replied-to user and
 * the topic, and opens PostDetail when tapped. delReply posts a deletion for one reply id and
 * reloads the list when it succeeds.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrReplyList extends JsonMenuListActivity {
	public static final String USER_KEY = "USER_KEY";
	public static final String USER_NAME = "USER_NAME";
	public static final String IS_MINE = "IS_MINE";
	private String user_key;
	private boolean is_mine;
	private String nick_name;

	@Override
	protected void bindListItem(final ItemMenuAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		is_mine = getIntent().getBooleanExtra(IS_MINE, false);
		adapter.setmResource(R.layout.forum_user_reply_litem);
		adapter.seturl(ConstUrl.get("/forum/index/reply", ConstUrl.TYPE.Forum));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		adapter.addField("reply_date", R.id.tv_date, "date");
		// reply_text is bound to tv_content; fix can change the value and also wires the rest of
		// the row.
		adapter.addField(new FieldMap("reply_text", R.id.tv_content) {
			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				TextView tv_top = (TextView) itemV.findViewById(R.id.tv_top);
				String circle = JSONUtil.getString(jo, "theme_name");
				String userTo = JSONUtil.getString(jo, "reply_to_user2");
				String topicTo = JSONUtil.getString(jo, "topic_title");
				// The three values from theme_name, reply_to_user2 and topic_title are shown in
				// color #0088CC inside fixed text, rendered through Html.fromHtml.
				tv_top.setText(Html.fromHtml("TA在    <font color='#0088CC'>" + circle
						+ "</font>     回复了    <font color='#0088CC'>" + userTo + "</font>    的帖子    <font color='#0088CC'>" + topicTo + "</font>"));
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), PostDetail.class);
						intent.putExtra("POST_ID", JSONUtil.getInt((JSONObject) jobj, "topic_id"));
						startActivity(intent);
					}
				});
				Object o1 = o;
				// A reply with a non-blank reply_img_url gets a fixed marker in front of its text;
				// an empty or whitespace-only URL leaves the text unchanged.
				if (!JSONUtil.getString(jo, "reply_img_url").trim().equals("")) {
					o1 = "[图片]" + o1;
				}
				Utils.bindReplyAdapter(itemV, jo, adapter, is_mine);
				return o1;
			}
		});
	}

	private void delReply(int reply_id) {
		// Starts from the shared parameter map from UserDataUtils.getPar and adds reply_id.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("reply_id", reply_id);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/topic/reply/delete", ConstUrl.TYPE.Forum));
		dhNet.setParams(par);
		// The POST runs behind a dialog. Only a successful response shows the toast and refreshes
		// the list, so a failure leaves the rows as they are.
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					BaseActivity.toast("删除回复成功");
					adapter.refresh();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		View topicEmpty = getLayoutInflater().inflate(R.layout.forum_user_reply_empty, null);
		setEmptyView(topicEmpty);
		super.onCreate(savedInstanceState);
		setContentView(0);
		this.getContentAll().setBackgroundColor(Color.WHITE);
		if (nick_name == null) {
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		String str = "亲，您暂时没有参与的回复哦！";
		// For one's own replies the fixed message is kept; for another user's, it includes
		// nick_name, which falls back to the UserDataUtils name when no USER_NAME was given.
		if (!is_mine) {
			str = "亲，" + nick_name + "暂时没有参与的回复哦！";
		}
		ViewUtil.bindView(topicEmpty.findViewById(R.id.tv_name), str);
		setTitle(nick_name + "的回复");
	}
}
