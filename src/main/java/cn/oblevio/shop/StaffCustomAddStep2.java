/*
 * Shows a summary of a customer who was just added and offers two next steps. onCreate parses the
 * JSON string passed under JOBJ and fills the name, phone, member-number, birthday and code-image
 * views. It keeps the name, phone and id in fields that the two click handlers reuse. One handler
 * opens OpenCardAddRecord for that customer; the other packs the customer into a new JSON string
 * for StaffItemSel4FirstCost, passes SHOP_ID along and closes this screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.view.CheckEdit;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomAddStep2 extends BaseActivity {
    public static final String PHONE = "PHONE";

    public static final String JOBJ = "JOBJ";

    public static final String SHOP_ID = "SHOP_ID";

    private JSONObject jo;

    private String custom_name;

    private String custom_phone;

    private String custom_weight;

    private String custom_height = "";

    private CheckEdit ed_name;

    private CheckEdit ed_phone;

    private int custom_id;

    private String TAG = "John";

    private String jobjstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setTitle("添加顾客");
        setContentView(R.layout.usr_staff_customeradd_new2);
        // Every exception raised while parsing or binding is only printed. This includes a
        // JSONException from a malformed JOBJ string and an index error from a short date, so the
        // views after the failing step stay unfilled.
        try {
            jobjstr = this.getIntent().getStringExtra("JOBJ");
            jo = new JSONObject(jobjstr);
            ViewUtil.bindView(findViewById(R.id.tv_name),
                    "顾客："
                            + (custom_name = JSONUtil.getString(jo,
                                    "custom_name")));

            ViewUtil.bindView(findViewById(R.id.tv_phone),
                    "电话："
                            + (custom_phone = JSONUtil.getString(jo,
                                    "custom_phone")));
            ViewUtil.bindView(findViewById(R.id.tv_weight),
                    "会员号："
                            + (custom_weight = JSONUtil.getString(jo, "custom_weight")));
            String time2 = "";
            custom_height = JSONUtil.getString(jo, "custom_height");
            // Example: "1904-03-07" splits into ["1904","03","07"] and shows "03-07", while
            // "1990-03-07" is shown whole; an empty value leaves time2 empty, so only the label
            // shows.
            String[] parts = custom_height.split("\\-");
            // A year of 1904 marks a birthday without a known year: show only month and day
            if (!"".equals(custom_height)) {
                if (parts[0].equals("1904")) {
                    time2 = parts[1] + "-" + parts[2];
                } else {
                    time2 = custom_height;
                }
            }

            ViewUtil.bindView(findViewById(R.id.tv_height), "生日：" + time2);

            ImageView webview = (ImageView) findViewById(R.id.iv_erweima);
            String code_url = JSONUtil.getString(jo, "code_url");
            ViewUtil.bindView(webview, code_url, "Default");

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read after the try block; the StaffItemSel4FirstCost handler uses this field, while the
        // OpenCardAddRecord handler reads custom_id from jo again.
        custom_id = JSONUtil.getInt(jo, "custom_id");

        View btn_next = findViewById(R.id.ly_exinfo);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenCardAddRecord.startActivity(getActivity(), custom_name,
                        custom_phone, "", JSONUtil.getInt(jo, "custom_id"));

            }
        });
        findViewById(R.id.ly_checkadd111).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getApplicationContext(),
                                StaffItemSel4FirstCost.class);

                        // Only the mobile, name, an empty img_url2 and the id are forwarded; the
                        // phone goes out under custom_mobile, although it was read from
                        // custom_phone.
                        JSONObject mJsonObject = new JSONObject();

                        JSONUtil.put(mJsonObject, "custom_mobile", custom_phone);
                        JSONUtil.put(mJsonObject, "custom_name", custom_name);
                        JSONUtil.put(mJsonObject, "img_url2", "");
                        JSONUtil.put(mJsonObject, "custom_id", custom_id);
                        // The shop id is passed through from this activity's own intent and
                        // defaults to 0 when absent.
                        intent.putExtra(SHOP_ID, getIntent().getIntExtra(
                                SHOP_ID, 0));

                        // Concatenating with "" stores the object's JSON text, which the next
                        // screen receives under JO_STR.
                        intent.putExtra("JO_STR", mJsonObject + "");
                        startActivity(intent);
                        // This screen is finished as soon as the next one starts, so going back
                        // from there does not return here.
                        StaffCustomAddStep2.this.finish();
                    }
                });

    }

    @Override
    public void finish() {
        super.finish();
    }
}
