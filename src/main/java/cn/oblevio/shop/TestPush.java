/*
 * A test screen whose button sends a POST request to a fixed push API endpoint through DhNet. The
 * request runs while a progress dialog is shown. The response callback is empty, so the result is
 * not used.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class TestPush extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testpush);
		findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DhNet dhnet = getDhNet();
                dhnet.setUrl("https://api.jpush.cn/v3/push");
                dhnet.addParam("","");

                // doPostInDialog shows a dialog while the request runs; doInUI receives the
                // response on the UI thread.
                dhnet.doPostInDialog(new NetTask(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                    }
                });


            }
        });
	}
}
