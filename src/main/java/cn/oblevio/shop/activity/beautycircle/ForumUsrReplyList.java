/*
 * Lists a user's forum replies from /forum/index/reply, sending to_user when a user key is passed
 * in the intent. Each row shows the reply date and text, plus a coloured header naming the circle,
 * the user replied to and the topic. Tapping a row opens the post. Utils.bindReplyAdapter receives
 * is_mine along with the row and the adapter. onCreate sets the empty-state text and the title
 * from the nickname, and delReply posts a delete for one reply and reloads the list when it
 * succeeds.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonMenuListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 我的回复
 * 
 */
public class ForumUsrReplyList extends JsonMenuListActivity {
	
	private String user_key;
	
	private boolean is_mine;

	public static final String USER_KEY = "USER_KEY";
	
	public static final String USER_NAME = "USER_NAME";
	
	public static final String IS_MINE = "IS_MINE";
	
	private String nick_name;
	
	
	@Override
	protected void bindListItem(final ItemMenuAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		is_mine = getIntent().getBooleanExtra(IS_MINE, false);
		
		adapter.setmResource(R.layout.forum_user_reply_litem);
		adapter.seturl(ConstUrl.get("/forum/index/reply", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		
		adapter.addField("reply_date", R.id.tv_date,"date");
		
	    adapter.addField(new FieldMap("reply_text",R.id.tv_content) {
		
		@Override
		public Object fix(View itemV,Integer position,Object content,final Object jobj) {
			
			JSONObject jo = (JSONObject) jobj;
			
			TextView tv_top = (TextView) itemV.findViewById(R.id.tv_top);
			
			String circle = JSONUtil.getString(jo, "theme_name");
			String userTo = JSONUtil.getString(jo, "reply_to_user2");
			String topicTo = JSONUtil.getString(jo, "topic_title");
			
			// The three JSON values are placed between coloured font tags and rendered with
			// Html.fromHtml, so they are shown as marked-up text.
			tv_top.setText(Html.fromHtml("TA在" + "    " + 
					"<font color='#0088CC'>" + circle + "</font>" + 
					"     回复了" + "    " + "<font color='#0088CC'>" + 
					userTo + "</font>" + "    " + 
					"的帖子"+ "    " + "<font color='#0088CC'>" + 
					topicTo + "</font>"));
			
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), PostDetail.class);
				    // topic_id is read as an int from the row's JSON and passed as POST_ID.
				    intent.putExtra("POST_ID", JSONUtil.getInt((JSONObject)jobj, "topic_id"));
					startActivity(intent);
				}
			});
			
			String rpi = JSONUtil.getString(jo, "reply_img_url");
			
			Object result;
			// A non-blank image URL adds a marker in front of the text. For example, content
			// "nice" with an image becomes "[图片]nice", and a URL of spaces only adds nothing.
			if(!rpi.trim().equals("")){
				result = "[图片]" + content;
			}else{
				result = content;
			}
			
			Utils.bindReplyAdapter(itemV, jo, adapter, is_mine);
			return result;
			
		}
		
	   });
	   
	}
	
	/**
	 * Sends reply_id together with UserDataUtils' base parameters through a dialog-wrapped POST.
	 * Only a successful response shows the toast and refreshes the list.
	 */
	private void delReply(int reply_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("reply_id", reply_id);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl
				.get("/forum/topic/reply/delete", 2));
		dhNet.setParams(par);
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
		View topicEmpty = getLayoutInflater().inflate(R.layout.forum_user_reply_empty, null);
		setEmptyView(topicEmpty);
		super.onCreate(savedInstanceState);
		setContentView(0);
		// Sets the content area to opaque white (ARGB 0xffffffff).
		getContentAll().setBackgroundColor(0xffffffff);
		
		if(nick_name == null){
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		
		String str = "亲，您暂时没有参与的回复哦！";
		// Your own empty list uses generic wording; someone else's includes their nickname.
		if (!is_mine) {
			str = "亲，" + nick_name + "暂时没有参与的回复哦！";
		}
		ViewUtil.bindView(topicEmpty.findViewById(R.id.tv_name), str);
		
		setTitle(nick_name + "的回复");
	}
	
}
