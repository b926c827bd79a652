/*
 * Provides the same favourite toggle for a question, keyed by ask_id. Here bind takes the
 * collected state from the caller instead of querying the server, so it sets the selection and
 * background at once. It then installs a listener that posts collect add or cancel, with a new
 * PostDarenCollectTask as the callback. The task's doInUI reads the click-time selection to choose
 * its toast, and on success it flips the selection and background.
 */
package cn.oblevio.shop.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PostDarenCollectTask extends NetCallBack {
	
	private TextView tv_con;
	private BaseActivity activity;
	private JSONObject jo;
	
	protected static final Integer HADCOLLECT=1;
	
	
	public PostDarenCollectTask(Context mContext,TextView tv_con) {
		super(mContext);
		this.tv_con = tv_con;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		super.doInUI(response, transfer);
		// The selection changes only on success, so at this point it still holds the state from
		// the moment of the click.
		boolean isAdd = tv_con.isSelected()==false;
		if (response.isSuccess()) {
			if(isAdd){
				tv_con.setBackgroundResource(R.drawable.post_collect_p);
				App.toast("收藏成功");
			}else{
				tv_con.setBackgroundResource(R.drawable.post_collect_n);
				App.toast("取消收藏成功");
			}
			// Flipping the selection here is what makes the next click choose the other endpoint.
			tv_con.setSelected(isAdd);
		} else {
			if(isAdd){
				tv_con.setBackgroundResource(R.drawable.post_collect_n);
				App.toast("收藏失败");
			}else{
				tv_con.setBackgroundResource(R.drawable.post_collect_n);
				App.toast("取消收藏失败");
			}
		}
	}
	
	/**
	 * 按已知收藏状态绑定问答收藏按钮
	 */
	public static void bind(final BaseActivity baseActivity,final TextView tv_con,boolean isCollected, final int ask_id) {
		// No network query is made here, so isCollected must reflect the server state when bind is
		// called.
		if(isCollected){
			tv_con.setSelected(true);
			tv_con.setBackgroundResource(R.drawable.post_collect_p);
		}else{
			tv_con.setSelected(false);
			tv_con.setBackgroundResource(R.drawable.post_collect_n);
		}
		tv_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.checkIsAnyOneUsr(baseActivity))
					return;
				TextView tv_view = (TextView) view;
				final boolean iselect = tv_view.isSelected();
				String url = "/forum/faqs/ask/collect/add";
				// A selected button means the question is already collected, so the click cancels
				// it.
				if (iselect) {
					url = "/forum/faqs/ask/collect/cancel";
				}
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("ask_id", ask_id);
				DhNet dhNet = baseActivity.getDhNet(ConstUrl.get(url, 2), par);
				dhNet.doPostInDialog(new PostDarenCollectTask(baseActivity,tv_view));
			}
		});
	}

}
