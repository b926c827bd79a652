/*
 * Shows the conversation list for people the signed-in user is connected to. Rows come from the
 * local store for the current user, ordered by date. doInBackground then keeps only users that
 * UserConnRom contains and drops duplicates while keeping order. onResume refreshes the adapter
 * each time the screen returns, each row opens the chat with that user, and tapping the avatar
 * opens their profile.
 */
package cn.oblevio.shop.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 用用户通信时产生的消息列表
 * 
 * */
public class MsgUsrFollowActivity extends
		BeanListActivity<UserMsgListEntiy> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_user_follow_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("好友消息");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.msg_user_follow_litem);
		// Rows without a user_key are excluded, and a page size of 1000 makes one load cover the
		// whole list.
		adapter.where("localUserKey","=",UserDataUtils.getInstance().getUser_key()).and("user_key", "<>", null).order("date", true);
		adapter.setPageSize(1000);// 查找所有
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.refresh();
	}

	@Override
	public List<UserMsgListEntiy> doInBackground(
			Class<UserMsgListEntiy> clazz, WhereBuilder where, int pageNo,
			int rows) {
		List<UserMsgListEntiy> data = super.doInBackground(clazz,
				where, pageNo, rows);
		try {

            // Removals are collected first and applied with removeAll, so the index loop never
            // skips an element; e.g. keys A, B, C with only B a contact leave just B.
            List<UserMsgListEntiy> tmpRemoves = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                boolean contains = UserConnRom.contains(data.get(i).getUser_key());
                if (!contains){
                    tmpRemoves.add(data.get(i));
                }
            }

			data.removeAll(tmpRemoves);

            //去重
            if (data != null && data.size() > 0) {
                // Duplicates are removed only after filtering, and the remaining order is kept.
                data = Utils.removeDuplicateWithOrder(data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return data;
	}

	@Override
	public void bindView(View itemV, int position, final UserMsgListEntiy jo) {
		ViewUtil.bindView(itemV.findViewById(R.id.tv_user), jo.getUser_name());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate(), "date");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_content), jo.isHasImg() ? "[图片]" : jo.getContent());
		ViewUtil.bindView(itemV.findViewById(R.id.norImg),
				jo.getUrl(), "USER_IMG_TYPE");
		itemV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				//进入聊天界面
				Intent intent = new Intent(MsgUsrFollowActivity.this.getApplicationContext(),
						MsgUsrChat.class);
				intent.putExtra("TO_USER_KEY",
						jo.getUser_key());
				intent.putExtra("TO_USER_NAME",
						jo.getUser_name());
				intent.putExtra("TO_USER_URL",
						jo.getUrl());
				startActivity(intent);
			}
		});
        // The unread tag for this user is bound under the "MsgUsrFollow" group to the row's msgTag
        // view.
        MsgTagService.bindMsgTag("MsgUsrFollow", jo.getUser_key(), itemV.findViewById(R.id.msgTag));

		itemV.findViewById(R.id.norImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseActivity(), ForumUsr.class);
				intent.putExtra("USER_KEY", jo.getUser_key());
				startActivity(intent);
			}
		});
	}
}
