/*
 * Binds a shop's join button. An unjoined button opens the ShopAdd activity with request code 700,
 * passing the shop id, name and user id. A joined button shows the joined text and ignores clicks.
 * The hosting activity must forward onActivityResult here: result code 800 switches the remembered
 * view to the under-review label and removes its click handler. The host must also call onDestroy
 * to release the static view reference.
 */
package cn.oblevio.shop.task;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.ShopAdd;
import cn.oblevio.shop.utils.Utils;

public class ShopAddTask {
	
	/**
	 * Holds the view of the most recent join click (else the last bound view), so only that view updates on a result. The
	 * reference is kept until onDestroy().
	 */
	private static TextView tv_conthis;
	
	public static void bind(final BaseActivity baseActivity,final TextView tv_con,boolean added, final int shop_id, final String user_id, final String shop_name) {
		if (added) {
			tv_con.setText("已加入");
			// Clearing the listener stops a recycled view from keeping a join handler bound for
			// another shop.
			tv_con.setOnClickListener(null);
		} else {
			tv_con.setText("加入");
			tv_con.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Utils.checkIsAnyOneUsr(baseActivity))
						return;
					Intent intent = new Intent(App.get(), ShopAdd.class);
					intent.putExtra("SHOP_ID", shop_id);
					intent.putExtra("SHOP_NAME", shop_name);
					intent.putExtra("USER_ID", user_id);
					// Set again at click time so the result updates the button that was clicked,
					// not the last one bound.
					tv_conthis = tv_con;
					baseActivity.startActivityForResult(intent, 700);
				}
			});
		}
		tv_con.setSelected(added);
		tv_conthis = tv_con;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 700 matches the startActivityForResult call in bind.
		if (requestCode == 700) {
			// Any other result code leaves the button as it was.
			if (resultCode == 800) {
				//操作成功
				if(tv_conthis != null){
					tv_conthis.setText("审核中");
					tv_conthis.setSelected(true);
					tv_conthis.setOnClickListener(null);
				}
			}
		}
	}
	
	public static void onDestroy(){
		if(tv_conthis != null)
			tv_conthis = null;
	}
}
