/*
 * Sends a test POST to a remote push API when the test1 button is tapped, shows a progress dialog
 * while the request runs, and does nothing with the response.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class TestPush extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testpush);
		
		findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				

			 DhNet dhnet = getDhNet();
			 dhnet.setUrl("https://api.jpush.cn/v3/push");
			dhnet.addParam("", "");
				dhnet.doPostInDialog(new NetTask(getBaseActivity()) {
					
					// Left empty, so the request's outcome is never shown.
					@Override
					public void doInUI(Response response, Integer transfer) {
						
					}
				});
			}
		});
	}
	

}
