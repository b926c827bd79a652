/*
 * Shows a fixed layout by calling the base class's setContentView once the view has been created.
 * The two setters let the owner hand in a MainCenter and a JSONObject, which are kept in fields.
 */
package cn.oblevio.shop.frament;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.MainCenter;

import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;

public class MainShopOwnFra extends BaseFrament {

    private JSONObject joTest;

    private LineChart chart;
    private MainCenter vp;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.usr_staff_home_shopown);
    }

    public void setVp(MainCenter vp) {
        this.vp = vp;
    }

    public void setJoTest(JSONObject joTest) {
        this.joTest = joTest;
    }

}
