/*
 * A LinearLayout that offers a list of payment choices: a main group and an extra group that stays
 * hidden until the "more" tag is tapped. Each item is inflated per name, stored in itemSels under
 * that name and tagged with it, so a click resolves back to setSelect. setSelect marks the
 * matching item's selector, records curItemName and notifies the listener. The builder methods
 * return this, and endLine and setOnline only find names already added, so they must follow the
 * matching add call.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.orderUtils.webservice.OrderStringConvert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

public class PayWaitSelView extends LinearLayout implements View.OnClickListener {
    private View contentView;
    private LinearLayout ly_normal, ly_other, ly_more_waytag;
    /**
     * Keyed by item name. Adding the same name twice replaces the earlier entry, so only the later
     * view can be selected or found by endLine and setOnline, although both views stay in the
     * layout.
     */
    private Map<String, View> itemSels = new HashMap<String, View>();

    /**
     * Stays null until setSelect matches a name, so getCurOrderWay passes null before any
     * selection.
     */
    private String curItemName;
    public PayWaitSelView(Context context) {
        super(context);
        init();
    }

    private void init() {       //布局文件的加载等
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.staff_wait_pay_waysel_view, null);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ly_normal = (LinearLayout) contentView.findViewById(R.id.ly_normal);
        ly_other = (LinearLayout) contentView.findViewById(R.id.ly_other);
        ly_more_waytag = (LinearLayout) contentView.findViewById(R.id.ly_more_waytag);

        // The extra group starts hidden, and tapping the more tag is the only path in this class
        // that shows it.
        ly_normal.setVisibility(View.VISIBLE);
        ly_other.setVisibility(View.GONE);
        ly_more_waytag.setVisibility(View.VISIBLE);

        ly_more_waytag.setOnClickListener(this);
    }

    public PayWaitSelView addItemNor(String itemName, int itemRes) {
        View itemV = bindItemView(itemName, itemRes);
        ly_normal.addView(itemV);

        return this;
    }

    /**
     * Hides the divider under the named item; an unknown name is ignored.
     */
    public PayWaitSelView endLine(String itemName) {
        View tmpView = itemSels.get(itemName);
        if (tmpView != null) {
            tmpView.findViewById(R.id.ly_line).setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public PayWaitSelView addItemOther(String itemName, int itemRes) {
        View itemV = bindItemView(itemName, itemRes);
        ly_other.addView(itemV);

        return this;
    }

    private View bindItemView(String itemName, int itemRes) {
        View itemV = LayoutInflater.from(getContext()).inflate(R.layout.staff_wait_pay_waysel_view_item, null);
        ViewUtil.bindView(itemV.findViewById(R.id.item_icon), itemRes);
        ViewUtil.bindView(itemV.findViewById(R.id.item_name), itemName);
        itemSels.put(itemName, itemV);
        itemV.setTag(itemName);
        itemV.setOnClickListener(this);
        return itemV;
    }

    public String getCurItemName() {
        return curItemName;
    }

    /**
     * An unknown name leaves the selection and curItemName unchanged and does not call the
     * listener. Picking the already selected item still calls the listener again.
     */
    public void setSelect(String itemName) {
        View tmpView = itemSels.get(itemName);
        Collection<View> valuesView = itemSels.values();
        if (tmpView != null) {
            for (View v : valuesView) {
                if (v != tmpView) {
                    ((TextView) v.findViewById(R.id.item_sel)).setSelected(false);
                } else {
                    ((TextView) v.findViewById(R.id.item_sel)).setSelected(true);
                    curItemName = itemName;
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(itemName);
                    }
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public void onClick(View v) {
        // The reveal only goes one way: once the tag is GONE it cannot be tapped again, so the
        // extra group stays visible.
        if (ly_more_waytag == v) {
            if (ly_more_waytag.getVisibility() == View.VISIBLE) {
                ly_more_waytag.setVisibility(View.GONE);
                ly_other.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other registered click source is an item view whose tag was set to its name in
            // bindItemView.
            String itemName = (String) v.getTag();
            setSelect(itemName);
        }
    }

    public interface OnItemClickListener {
        void onClick(String itemName);
    }


    public void addItemDeault()
    {
        // Each setOnline and endLine call sits right after its addItemNor, because both look the
        // view up in itemSels.
        this.addItemNor("微信支付", R.drawable.pay_wxicon).setOnline("微信支付").endLine("微信支付")
                .addItemNor("支付宝", R.drawable.pay_zfbicon).setOnline("支付宝")
                .addItemNor("现金支付", R.drawable.pay_moneyicon).addItemNor("线下扫码支付", R.drawable.pay_offscanpay)
                .addItemNor("信用卡支付", R.drawable.pay_xycardpay).addItemNor("储蓄卡支付", R.drawable.pay_cxcardpay)
                .addItemOther("团购支付", R.drawable.pay_meituanpay)
                .addItemOther("其他支付", R.drawable.pay_otherpay);
    }

    /**
     * Shows both description views for an item already added; an unknown name does nothing.
     */
    private PayWaitSelView setOnline(String itemName) {
        View tmpView = itemSels.get(itemName);
        if (tmpView != null) {
            tmpView.findViewById(R.id.item_name_desc).setVisibility(View.VISIBLE);
            tmpView.findViewById(R.id.item_name_rigthdesc).setVisibility(View.VISIBLE);
        }
        return this;
    }

    public int getCurOrderWay() {
        // Converts the current item name, which may still be null, into an order-way code.
        return OrderStringConvert.strtoOrderWay(this.getCurItemName());
    }

    public void addItemOffLine()
    {
        this.addItemNor("现金支付", R.drawable.pay_moneyicon).addItemNor("线下扫码支付", R.drawable.pay_offscanpay)
                .addItemNor("信用卡支付", R.drawable.pay_xycardpay).addItemNor("储蓄卡支付", R.drawable.pay_cxcardpay)
                .addItemOther("团购支付", R.drawable.pay_meituanpay)
                .addItemOther("其他支付", R.drawable.pay_otherpay).openOther();
    }

    private void openOther()
    {
       // Goes through the click handler so the tag hides and the extra group shows, just as after
       // a user tap.
       onClick(ly_more_waytag);
    }

}
