/*
 * Lists a fixed set of banks and returns the tapped one to the caller as a BankBean under "bank",
 * with result code RESULT_BANK, then finishes.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.BankBean;

/**
 * 选择银行: returns the chosen bank under "bank" with result code 2 (read by StaffMeilibaoBindBankCard).
 */
public class StaffMeilibaoChooseBank extends BaseActivity {

    public static final int RESULT_BANK = 2;

    /** 银行代码 */
    static final String[] BANK_CODES = {"ICBC", "ABC", "BOC", "CCB", "COMM", "CMB", "PSBC",
            "CIB", "CITIC", "CEB", "CMBC", "SPDB", "HXB", "GDB", "PAB"};
    /** 银行名称, 与代码一一对应 */
    static final String[] BANK_NAMES = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行",
            "交通银行", "招商银行", "中国邮政储蓄银行", "兴业银行", "中信银行", "中国光大银行",
            "中国民生银行", "浦发银行", "华夏银行", "广发银行", "平安银行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_choose_bank);
        setTitle("选择银行");
        ListView lvBank = (ListView) findViewById(R.id.lv_bank);
        // The list shows BANK_NAMES in array order, so a row's position is also its index in
        // BANK_CODES. A new bank needs its code and its name at the same index in both arrays.
        lvBank.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, BANK_NAMES));
        lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the third row gives position 2, which yields code "BOC" with
                // name "中国银行".
                BankBean bank = new BankBean();
                bank.setBankCode(BANK_CODES[position]);
                bank.setBankName(BANK_NAMES[position]);
                Intent intent = new Intent();
                intent.putExtra("bank", bank);
                // The result code is 2, not RESULT_OK, so callers must compare against
                // RESULT_BANK. Leaving with back sets no result, so the caller gets Android's
                // default RESULT_CANCELED.
                setResult(RESULT_BANK, intent);
                finish();
            }
        });
    }
}
