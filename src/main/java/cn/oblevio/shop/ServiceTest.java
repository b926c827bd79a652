/*
 * Opens an activity that parses the literal array [1,2,3,4] with the base class's mkArray and
 * reads each element by index through getint, discarding the values.
 */
package cn.oblevio.shop;

import android.os.Bundle;

import org.json.JSONArray;

public class ServiceTest  extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JSONArray array = mkArray("[1,2,3,4]");
        for(int i=0;i<array.length();i++){
            getint(array,i);
        }
    }
}
