/*
 * Staff screen that hosts one MainStaffFra in the contentFra container and passes every activity
 * result on to it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;

/**
 * 工作人员界面
 */
public class MainCenter extends BaseActivity {


    private MainStaffFra curFrastaff;
    private LinearLayout contentFra;

    protected void beforeOnCreate(Bundle savedInstanceState) {
        this.setNeedInitStatusBar(false);
        super.beforeOnCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTitleEnable(false);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.usr_new);

        contentFra = (LinearLayout) this.findViewById(R.id.contentFra);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found; otherwise a second copy would stack up.
        curFrastaff = (MainStaffFra) getSupportFragmentManager().findFragmentById(R.id.contentFra);
        if (curFrastaff == null) {
            curFrastaff = new MainStaffFra();
            getSupportFragmentManager().beginTransaction().add(R.id.contentFra, curFrastaff).commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the staff fragment whenever one exists.
        if (this.curFrastaff != null) {
            this.curFrastaff.onActivityResult(requestCode, resultCode, data);
        }
    }

}
