/*
 * A test screen that adds a MainFrament to the listContent container, with auto-first turned on
 * before the fragment is committed.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import android.os.Bundle;
import android.widget.ImageView;

import cn.oblevio.shop.frament.MainFrament;

public class TestFrament extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
        setTitle("base test");
		ImageView view = (ImageView) this.findViewById(R.id.img);

        MainFrament mainfra = new MainFrament();
        mainfra.setAutoFirstEnable(true);
        getSupportFragmentManager().beginTransaction().add(R.id.listContent,mainfra).commit();
	}

}
