/*
 * Builds a fixed-size dropdown menu whose rows all share one click listener, so the caller tells
 * them apart by view id. User types 4 and 5 get layout_marketing and view_marketing shown and a
 * 324 dp height; all other types have both GONE and a 258 dp height. The window is focusable and
 * dismisses itself when its content view loses focus. UserDataUtils.getInstance() must be non-null
 * when the popup is constructed.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class CenterShipPopup extends PopupWindow {
    private Context context;
    private View mainView;

    public CenterShipPopup(final Context context,
                           View.OnClickListener paramOnClickListener) {
        super(context);
        this.context = context;
        int userType = UserDataUtils.getInstance().getUser_type();
        mainView = LayoutInflater.from(context).inflate(R.layout.center_ship_popwin_share, null);
        setContentView(mainView);
        int width;
        int height;
        if(userType == 4 || userType == 5){
            width = BaseActivity.dip2px(context, 150);
            height = BaseActivity.dip2px(context, 324);
            mainView.findViewById(R.id.layout_marketing).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.view_marketing).setVisibility(View.VISIBLE);
        }else{
            width = BaseActivity.dip2px(context, 150);
            height = BaseActivity.dip2px(context, 258);
            mainView.findViewById(R.id.layout_marketing).setVisibility(View.GONE);
            mainView.findViewById(R.id.view_marketing).setVisibility(View.GONE);
        }

        setWidth(width);
        // 設置弹出窗体的高
        setHeight(height);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        mainView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    dismiss();
                }
            }
        });

        mainView.findViewById(R.id.layout_saoyisao).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_charge_off).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_singout).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_addpost).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_log).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_app_qr).setOnClickListener(paramOnClickListener);
        // The marketing row gets the listener even when GONE, but a GONE view receives no clicks.
        mainView.findViewById(R.id.layout_marketing).setOnClickListener(paramOnClickListener);
        mainView.findViewById(R.id.layout_qrcode_charge_off).setOnClickListener(paramOnClickListener);
    }


    public void show(View v) {
        // Offsets are in pixels, not converted from dp like the size: 200 px right of the anchor's
        // left edge, directly below it.
        showAsDropDown(v, 200, 0);
        update();
    }

}
