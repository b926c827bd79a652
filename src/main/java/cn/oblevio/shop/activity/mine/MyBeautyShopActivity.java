/*
 * Hosts one of two fragments in a shared container, picked from a drop-down under the action-bar
 * title. Index 0 is the shop-list fragment and any other index is the consumption fragment.
 * onCreate wires the action-bar buttons and popup, then shows index 0. Each popup choice updates
 * showIndex and calls setFragment, which creates the fragment on first use, adds it once, and
 * hides every other created fragment in the same transaction. The right button opens the scanner,
 * and results return through onActivityResult, which can refresh the shop fragment before passing
 * them on to Utils.dealSHopCodeResult.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownSelctWindow;

import com.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的美丽店 与 我的全部消费
 */

public class MyBeautyShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragments cached by showIndex; a slot stays null until first shown, so each fragment is
     * added to the container at most once and afterwards only shown or hidden.
     */
    private Fragment[] mFrags = new Fragment[5];
    private TextView tvTitle;
    private View tvArrow;
    private DownSelctWindow selectWindow;
    private TextView tvRight;
    /**
     * setFragment and showFragment read this field, not just their argument, so it must be
     * assigned before setFragment is called, as the popup callback does.
     */
    private int showIndex = 0;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.actionbar_my_beauty_shop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_beauty_shop);

        findViewById(R.id.ly_act_center).setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.ly_act_right);
        tvRight.setOnClickListener(this);
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        // Must run before any click on the title, because onClick uses the selectWindow and
        // tvArrow that setTitle creates.
        setTitle();

        setFragment(showIndex);
    }

    private void setTitle() {
        tvTitle = (TextView) findViewById(R.id.act_tv_title);
        tvArrow = findViewById(R.id.tv_arrow);
        List<String> list = new ArrayList<>();
        list.add("我的美丽店");
        list.add("我的全部消费");

        // The chosen position selects the fragment and its name becomes the title; picking
        // "我的全部消费" at position 1 sets showIndex to 1, adds a MyCustomFragment on the first pick
        // and hides the shop fragment.
        selectWindow = new DownSelctWindow<String>(this, list, new DownSelctWindow.SelectCallBack<String>() {
            @Override
            public void select(final int potition, String name) {

                tvTitle.setText(name);
                selectWindow.dismiss();
                showIndex = potition;
                setFragment(showIndex);

            }
        });
        // Restores the open-arrow icon on every dismiss, including the one in the select callback;
        // onClick sets the closed icon when the popup opens.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvArrow.setBackgroundResource(R.drawable.ic_arrow_open);
            }
        });
    }

    private void setFragment(int position) {

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // Position 0 fills the slot with the shop fragment and shows the scan button; other
        // positions use MyCustomFragment and make the button INVISIBLE, which keeps its space in
        // the action bar.
        if (position == 0) {
            if (mFrags[showIndex] == null) {
                mFrags[showIndex] = new MyBeautyShopFragment();
                trans.add(R.id.fl_my_beauty_shop, mFrags[showIndex]);
            }
            tvRight.setVisibility(View.VISIBLE);
        } else {
            if (mFrags[showIndex] == null) {
                mFrags[showIndex] = new MyCustomFragment();
                trans.add(R.id.fl_my_beauty_shop, mFrags[showIndex]);
            }
            tvRight.setVisibility(View.INVISIBLE);
        }
        // Showing and hiding happen in the same transaction as any add, so one commit applies them
        // all together.
        showFragment(trans, showIndex);

        trans.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_act_center:
                tvArrow.setBackgroundResource(R.drawable.ic_arrow_close);
                selectWindow.showAsDropDown(getActionBarView());
                break;
            case R.id.ly_act_right:
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivityForResult(intent, Const.ERWEI_REQUEST);
                break;
        }
    }

    /**
     * Shows the slot at showIndex and hides every other non-null slot; the shown slot is never
     * null here because setFragment fills it first.
     */
    private void showFragment(FragmentTransaction trans, int showIndex) {
        for (int i = 0; i < mFrags.length; i++) {
            if (i == showIndex) {
                trans.show(mFrags[i]);
            } else {
                if (mFrags[i] != null) {
                    trans.hide(mFrags[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 with result 2 refreshes slot 0; onCreate always fills slot 0 with a
        // MyBeautyShopFragment, so the cast target exists.
        if (requestCode == 200 && resultCode == 2 ) {
            MyBeautyShopFragment f=   (MyBeautyShopFragment) mFrags[0];
            f.refresh();
        }
        // Every result, including the scanner's Const.ERWEI_REQUEST, is also handed to this shared
        // handler.
        Utils.dealSHopCodeResult(this, requestCode, resultCode, data);
    }
}
