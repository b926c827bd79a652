/*
 * Shows a static introduction image and a phone button. The button dials a fixed number through
 * CallUtils. addViewListen relies on btn_phone having been bound in findViewsById before it
 * attaches the click listener.
 */
package cn.oblevio.shop.activity.mine;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.utils.CallUtils;

public class BriefActivity extends NewBaseActivity {
    private ImageView introduce;       //这个app的简介
    private ImageView btn_phone;    //拨打电话

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitle("价值简述");
        setContentView(R.layout.home_introduce);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        introduce = (ImageView) findViewById(R.id.introduce);
        btn_phone = (ImageView) findViewById(R.id.btn_phone);
    }

    @Override
    protected void addViewListen() {
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the number and hands it, with this activity, to
                // CallUtils.
                CallUtils.CallPhone(getBaseActivity(), Uri.parse("tel:" + String.valueOf(4007889166L)));
            }
        });
    }

    @Override
    protected void downloadData() {

    }
}
