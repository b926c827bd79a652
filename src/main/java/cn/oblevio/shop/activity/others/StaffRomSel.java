/*
 * Shows a shop's beds as a three-column grid of square cells loaded from the bed list endpoint,
 * and hands the tapped bed back to the caller. The caller passes the shop id under SHOP_ID and
 * should start this page for a result. A tap returns bed_id and bed_name under BED_ID_INT and
 * BED_NAMD_STR with RESULT_SUCCESS, then closes the page.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 床位  房间号选择 页面
 */
public class StaffRomSel extends BaseActivity {
    private int shop_id;
    public static final int REQUEST_CODE = 601;
    public static final int RESULT_SUCCESS = 301;
    public static final String BED_ID_INT = "BED_ID_INT";
    public static final String BED_NAMD_STR = "BED_NAMD_STR";
    /**
     * Extra key for the shop id; a missing extra reads as 0, which is then sent as the shop_id
     * request parameter.
     */
    protected static final String SHOP_ID = "SHOP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);

        width = getScreenWidth(this);
        // Integer third of the screen width, e.g. 1080 px gives 360 (1081 also gives 360); each
        // cell is sized width by width so three fill a row.
        width = width / 3;
        GridView gv = new GridView(getApplicationContext());
        gv.setBackgroundColor(getResources().getColor(R.color.tclrW));
        gv.setNumColumns(3);
        setContentView(gv);
        JsonAdapter bottomAdapter = new JsonAdapter(this,
                R.layout.staff_romsel_litem);
        bottomAdapter.addparam("shop_id", shop_id);
        bottomAdapter.setPageSize(999);
        bottomAdapter.seturl(ConstUrl.get("/shop/bed/list", 6));
        bottomAdapter.addField(new FieldMap("bed_name", R.id.tv_desc) {

            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                // Layout params are set on every bind, so recycled cells stay square; width is
                // already computed because it is set before first() loads data.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
                itemV.setLayoutParams(params);
                final JSONObject jobj = (JSONObject) jo;
                // The listener is replaced on each bind, so a reused cell returns the row it
                // currently shows.
                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 返回值有房间号,床位id
                        Intent intent = new Intent();
                        intent.putExtra(BED_ID_INT, JSONUtil.getInt(jobj, "bed_id"));
                        intent.putExtra(BED_NAMD_STR, JSONUtil.getString(jobj, "bed_name"));
                        setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });
                return o;
            }
        });
        gv.setAdapter(bottomAdapter);
        bottomAdapter.first();

        setTitle("房间号选择页面");
    }

    private int width;

}
