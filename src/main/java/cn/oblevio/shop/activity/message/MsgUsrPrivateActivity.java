/*
 * Shows the conversation list for users who are not among the signed-in user's connections. It
 * loads the current user's stored conversation rows by date. doInBackground then drops every user
 * that UserConnRom contains and removes duplicates while keeping order. onResume reloads the list
 * on each return; tapping a row opens the chat and clears that user's unread tag, and tapping the
 * avatar opens the profile.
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
 * 陌生人（非联系人）的消息列表
 * 
 * */
public class MsgUsrPrivateActivity extends
		BeanListActivity<UserMsgListEntiy> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_user_pri_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("陌生人消息");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		adapter.setmResource(R.layout.msg_user_pri_litem);
		// Only rows owned by the local user key and having a user_key are read; a page size of
		// 1000 loads them in one go.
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
		// A null result is returned as is, before the filtering loop would need the list.
		if(data == null){
			return  null;
		}

		try {
            // A row is removed when its user is a contact, e.g. keys A, B, C with only B a contact
            // leave A and C; removals are gathered first so the index loop sees every row.
            List<UserMsgListEntiy> tmpRemoves = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                boolean contains = UserConnRom.contains(data.get(i).getUser_key());
                if (contains) {
                    tmpRemoves.add(data.get(i));
                }
            }

			data.removeAll(tmpRemoves);

            //去重
            if (data != null && data.size() > 0) {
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
				Intent intent = new Intent(MsgUsrPrivateActivity.this.getApplicationContext(),
						MsgUsrChat.class);
				intent.putExtra("TO_USER_KEY",
						jo.getUser_key());
				intent.putExtra("TO_USER_NAME",
						jo.getUser_name());
				intent.putExtra("TO_USER_URL",
						jo.getUrl());
				startActivity(intent);

				// The "MsgUsrPri" tag for this user is cleared once the chat has been started.
				MsgTagService.clear("MsgUsrPri", jo.getUser_key());
			}
		});
		// Here the unread tag is bound to the date view rather than to a separate tag view.
		MsgTagService.bindMsgTag("MsgUsrPri", jo.getUser_key(), itemV.findViewById(R.id.tv_date));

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
