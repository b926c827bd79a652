/*
 * Binds the surcharge items of a Card into rows that show a picture, a name, a price and a stepper
 * for the chosen count. The selection is kept in the shared Card, not in the adapter: getView asks
 * CardParseUtil whether each item is selected and how many, and the add and minus buttons write a
 * new count back through CardParseUtil.selectSurItem. After each tap the adapter calls the update
 * listener and then notifyDataSetChanged, so every row is rebound from the Card. setUpdateListener
 * must be called before any button is tapped, because both click handlers call the listener with
 * no check.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.interfaces.common.NeedUpdateListener;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.Utils;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 附加费 列表公用
 */
public class SurChargeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The Card passed in by the caller; selection counts are read from it and written to it, so
     * any other holder of the same object sees the changes.
     */
    private Card card;
    private List<Card.ItemBean> beanList;
    private NeedUpdateListener updateListener;

    class ViewHolder {
        View lyTitle;
        TextView tvTitle;
        View lyItem;
        ImageView ivPic;
        TextView tvName;
        TextView tvPrice;
        ImageView ivMinus;
        ImageView ivAdd;
        TextView tvCount;
        View lyBottomLine;
    }

    public SurChargeAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
        this.context = context;
        this.card = card;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView do not check
        // for null.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_sur_item, null);
            holder = new ViewHolder();
            holder.lyTitle = convertView.findViewById(R.id.ly_title);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lyItem = convertView.findViewById(R.id.ly_item);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivMinus = (ImageView) convertView.findViewById(R.id.iv_minus);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.lyBottomLine = convertView.findViewById(R.id.ly_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view is reset first because a recycled convertView still carries the previous
        // row's visibility and count; the "0" text is also what the add handler parses for an
        // unselected item.
        holder.lyTitle.setVisibility(View.GONE);
        holder.lyItem.setVisibility(View.VISIBLE);
        holder.ivMinus.setVisibility(View.GONE);
        holder.tvCount.setVisibility(View.GONE);
        holder.tvCount.setText("0");
        holder.lyBottomLine.setVisibility(View.VISIBLE);
        final Card.ItemBean bean = beanList.get(position);
        final String surUrl = "https://dl.beautyshop.example/order_extra_fee.png";
        if (TextUtils.isEmpty(bean.itemUrl)) {
            ViewUtil.bindView(holder.ivPic, surUrl);
        } else {
            ViewUtil.bindView(holder.ivPic, bean.itemUrl);
        }
        holder.tvName.setText(bean.itemName);
        holder.tvPrice.setText(Utils.formatDouble2(bean.itemPrice) + "元");
        // Only a selected item shows the minus button and its count. With a count of 3, tvCount
        // shows 3, a tap on add writes 4 and a tap on minus writes 2.
        if (isItemSelected(holder, bean)) {
            int count = getSelectedItemCount(holder, bean);
            holder.ivMinus.setVisibility(View.VISIBLE);
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(count + "");
        } else {
            holder.ivMinus.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
        }
        ((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture
        final ViewHolder clickHolder = holder;
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next count is read from the text on screen, not from the Card, so it depends
                // on getView having written the current count or the reset "0". From "0", a tap
                // selects the item with a count of 1.
                int num = Integer.parseInt(clickHolder.tvCount.getText().toString());
                num++;
                selectItemBean(clickHolder, bean, num);
                updateListener.onUpdate();
                notifyDataSetChanged();
            }
        });
        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(clickHolder.tvCount.getText().toString());
                // Minus never goes below 0. At a count of 1 a tap passes 0 to deSelectItemBean,
                // which makes the same selectSurItem call as adding does.
                if (num > 0) {
                    num--;
                }
                deSelectItemBean(clickHolder, bean, num);
                updateListener.onUpdate();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    /**
     * Swaps the list without refreshing it; call notifyDataSetChanged afterwards so the rows
     * change.
     */
    public void setBeanList(List<Card.ItemBean> beanList) {
        this.beanList = beanList;
    }

    /**
     * Overridable hooks whose holder parameter is not read here; the base versions delegate to
     * CardParseUtil, and both write hooks always return 0.
     */
    protected boolean isItemSelected(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.isSurItemSelected(card, bean);
    }

    protected int getSelectedItemCount(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.getSurSelectedCount(card, bean);
    }

    protected int selectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectSurItem(card, bean, count);
        return 0;
    }

    protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectSurItem(card, bean, count);
        return 0;
    }

    public void setUpdateListener(NeedUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
