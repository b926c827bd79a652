/*
 * Lists the system notices stored locally for the signed-in user, ordered by create_date, in a
 * single page. bindView picks one of three layouts per row from dataType: 0 is plain text, 1 is a
 * topic card opening PostDetail, and 2 is a home post card opening PostDarenDetail. Leaving the
 * page clears the three system badge keys that MainMsg shows on its system row.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.activity.others.BeanListActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.service.DataCenterUtils;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 系统消息
 */

public class MsgBeautyUsrChat extends BeanListActivity<BeautyUserMsgEntiy> {
	/**
	 * width and smallWidth are the large and small square sizes, in pixels, for topic images; both
	 * are set in onCreate.
	 */
	private int width;
	private int smallWidth;
	/**
	 * Color wrapped around the sender and theme names in the type 1 footer.
	 */
	private String color = "#0088CC";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(
				R.layout.msg_beauty_user_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("系统消息");
		// The large image side is the screen width minus 120dp. On a 1080px screen at density 3
		// that is 1080 - 360 = 720px. smallWidth is 100dp, which is 300px at density 3.
		width = getScreenWidth(this) - dip2px(this, 120);
		smallWidth = dip2px(this, 100);
	}

	@Override
	protected void onPause() {
		// Clearing in onPause marks these badges read whenever the user leaves the screen, not
		// only when it is destroyed.
		MsgTagService.clearAll("SysBeauty", "SysForumHomeDaren",
				"SysUsrHomeDaren");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataCenterUtils.msgUserPri = null;
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		listView.setBackgroundColor(getResources().getColor(R.color.tclrW));
		UserDataUtils.getInstance();
		adapter.setmResource(R.layout.msg_beauty_user_litem);
		// A page size of 10000 loads the notices in one page rather than in steps.
		adapter.setPageSize(10000);
		// Only rows whose localUser matches the current user key are listed.
		adapter.where("localUser", "=", UserDataUtils.getInstance().getUser_key())
				.order("create_date", true);
	}

	@Override
	public List<BeautyUserMsgEntiy> doInBackground(
			Class<BeautyUserMsgEntiy> clazz, WhereBuilder where, int pageNo,
			int rows) {
		List<BeautyUserMsgEntiy> data = super.doInBackground(clazz, where,
				pageNo, rows);
		return data;
	}

	@Override
	public void bindView(View itemV, int position, final BeautyUserMsgEntiy jo) {
		final int datatype = jo.getDataType();
		// The sender avatar is the app icon for every row type.
		ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher,
				"USER_IMG_TYPE");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft), jo.getCreate_date());
		
		
		View ly_contentmsg = itemV.findViewById(R.id.ly_contentmsg);
		View ly_contentask = itemV.findViewById(R.id.ly_contentask);
		View ly_contentaskhome = itemV.findViewById(R.id.ly_contentaskhome);
		// List rows are recycled, so each branch sets the visibility of all three containers and
		// its own click listener. Type 0 clears the listener so a reused row does not keep a link
		// from another type. Any other dataType leaves the containers as the recycled row last had
		// them.
		if (datatype == 0) {
			ly_contentmsg.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft),jo.getContent());
			itemV.findViewById(R.id.tv_chatcontentLeft).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new SelDialogUtils().show((Activity) v.getContext(),
							jo.getContent());
					// Returning false leaves the long press unconsumed after the selection dialog
					// is shown.
					return false;
				}
			});
			itemV.setOnClickListener(null);

		} else if (datatype == 1) {
			ly_contentask.setVisibility(View.VISIBLE);
			ly_contentmsg.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher,
					"USER_IMG_TYPE");
			TextView tv_title = (TextView) itemV.findViewById(R.id.tv_title);
			TextView tv_topiccontent = (TextView) itemV
					.findViewById(R.id.tv_topiccontent);
			TextView tv_bottom = (TextView) itemV.findViewById(R.id.tv_bottom);
			ImageView im_topic = (ImageView) itemV.findViewById(R.id.im_topic);

			tv_title.setText(jo.getTopic_title());
			tv_topiccontent.setText(jo.getTopic_content());
			String topic_img = jo.getTopic_img();
			String topic_content = jo.getTopic_content();
			// With an image and no text, the image fills the large square; with text beside it,
			// the image shrinks to smallWidth. With no image, the view is hidden.
			if (!TextUtils.isEmpty(topic_img)) {
				im_topic.setVisibility(View.VISIBLE);
				ViewUtil.bindView(im_topic, jo.getTopic_img());
				if (TextUtils.isEmpty(topic_content)) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width, width);
					im_topic.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							smallWidth, smallWidth);
					im_topic.setLayoutParams(params);
				}
			} else {
				im_topic.setVisibility(View.GONE);
			}

			// Builds "sender 发表于 theme" with both names wrapped in the color field.
			tv_bottom
					.setText(Html.fromHtml("<font color='"+color+"'>"+jo.getSenderUserName()
							+ "</font>发表于<font color='"+color+"'>"+jo.getTheme_name()+"</font>"));
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							PostDetail.class);
					// The topic id goes to PostDetail as POST_ID; type 2 sends the same field as
					// ASK_ID to PostDarenDetail.
					intent.putExtra("POST_ID", jo.getTopic_id());
					startActivity(intent);
				}
			});
		} else if (datatype == 2) {
			ly_contentaskhome.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentmsg.setVisibility(View.GONE);
			LogUtils.log("testlog", "jo=" + jo);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher,
					"USER_IMG_TYPE");
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							PostDarenDetail.class);
					intent.putExtra("ASK_ID", jo.getTopic_id());
					startActivity(intent);
				}
			});
			TextView tv_topiccontentHome = (TextView) itemV
					.findViewById(R.id.tv_topiccontentHome);
			ImageView im_topicHome = (ImageView) itemV
					.findViewById(R.id.im_topicHome);
			tv_topiccontentHome.setText(jo.getTopic_content());
			String topic_img = jo.getTopic_img();
			String topic_content = jo.getTopic_content();
			if (!TextUtils.isEmpty(topic_img)) {
				im_topicHome.setVisibility(View.VISIBLE);
				ViewUtil.bindView(im_topicHome, jo.getTopic_img());
				if (TextUtils.isEmpty(topic_content)) {
					// The home card's large image is 10px wider and taller than the type 1 image,
					// for example 730 by 730 when width is 720.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width + 10, width + 10);
					im_topicHome.setLayoutParams(params);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							smallWidth, smallWidth);
					im_topicHome.setLayoutParams(params);
				}
			} else {
				im_topicHome.setVisibility(View.GONE);
			}

		}
	}
}
