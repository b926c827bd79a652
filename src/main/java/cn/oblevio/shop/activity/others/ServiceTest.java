/*
 * Passes a fixed text of four numbers to mkArray and calls getint with each index of the returned
 * JSONArray; nothing is shown or kept.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.activity.base.BaseActivity;

import org.json.JSONArray;

public class ServiceTest extends BaseActivity {
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = "[1,2,3,4]";
        JSONArray array = mkArray(str);
		for (int i = 0; i <  array.length(); i++) {
            getint(array, i);
 
        }
    }
 
}
