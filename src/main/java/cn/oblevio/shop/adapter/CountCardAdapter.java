/*
 * Shows each item of a card as a list row with a picture, name, price and plus/minus controls.
 * Selection counts live in the shared Card object and are read and written through CardParseUtil,
 * not kept in the adapter. getView resets each row, shows the count and minus control only for
 * selected items, and sets whether plus is enabled. A plus or minus tap reads the shown count,
 * writes the new count into the card, calls the update listener, then redraws the list.
 * setUpdateListener has to be called before any tap, since both click handlers call the listener
 * directly.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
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

public class CountCardAdapter extends BaseAdapter{

    private Context context;
    private Card card;
    private List<Card.ItemBean> beanList;
    private NeedUpdateListener updateListener;
    public CountCardAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
        super();
        this.context = context;
        this.card = card;
        this.beanList = beanList;


    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list can be shown before data arrives.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are inflated once and then recycled; the holder stored as the tag avoids repeated
        // findViewById calls.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_sur_item, null);
            holder = new ViewHolder();

            holder.lyTitle = view.findViewById(R.id.ly_title);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);

            holder.lyItem = view.findViewById(R.id.ly_item);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.ivMinus = (ImageView) view.findViewById(R.id.iv_minus);
            holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
            holder.lyBottomLine = view.findViewById(R.id.ly_bottom_line);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Every field is reset here because a recycled view may still hold the state of the row it
        // showed before.
        holder.lyTitle.setVisibility(View.GONE);

        holder.lyItem.setVisibility(View.VISIBLE);
        holder.ivMinus.setVisibility(View.GONE);
        holder.tvCount.setVisibility(View.GONE);
        holder.tvCount.setText("0");

        holder.lyBottomLine.setVisibility(View.VISIBLE);
        final ViewHolder holder1 = holder;
        final Card.ItemBean bean = beanList.get(i);
        String surUrl = "https://dl.shop.example/order_extra_fee.png";
        // An item with a null or empty itemUrl falls back to the fixed fee image.
        if(bean.itemUrl != null && !bean.itemUrl.isEmpty())
            ViewUtil.bindView(holder1.ivPic,bean.itemUrl);
        else
            ViewUtil.bindView(holder1.ivPic, surUrl);
        holder1.tvName.setText(bean.itemName);
        holder1.tvPrice.setText(Utils.formatDouble2(bean.itemPrice) + "元");

        if(isItemSelected(holder1, bean)){

            int count = getSelectedItemCount(holder1,bean);
            holder1.ivMinus.setVisibility(View.VISIBLE);
            holder1.tvCount.setVisibility(View.VISIBLE);
            holder1.tvCount.setText(count+"");
            // A selected item at count 1 disables plus, while count 2 or more enables it.
            if(count==1){
                holder1.ivAdd.setEnabled(false);
            }else{
                holder1.ivAdd.setEnabled(true);
            }
        }else{
            holder1.ivMinus.setVisibility(View.GONE);
            holder1.tvCount.setVisibility(View.GONE);
            // For an unselected row, the counts of all items in the card are summed. If that total
            // is exactly 1, plus is disabled; a total of 0 or 2 enables it.
            int count=0;
            for (Card.ItemBean itemBean:beanList){
              count+=CardParseUtil.getCardSelectedCount(card,itemBean);
            }
            if(count==1){
                holder1.ivAdd.setEnabled(false);
            }else{
                holder1.ivAdd.setEnabled(true);
            }
        }



        ((View) holder1.ivMinus.getParent()).setVisibility(holder1.ivMinus.getVisibility()); // the − word goes with its picture
        // The count is read from tvCount, which was reset to "0" for unselected rows, so the first
        // tap selects the item with count 1.
        holder1.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                num++;
                selectItemBean(holder1,bean,num);
                updateListener.onUpdate();
                notifyDataSetChanged();
            }
        });
        holder1.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at zero, so 0 stays 0. The result is passed on as the item's new
                // total count.
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                if(num > 0)
                    num --;
                deSelectItemBean(holder1, bean, num);
                updateListener.onUpdate();
                notifyDataSetChanged();
            }
        });


        return view;
    }
    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw it.
     */
    public void setBeanList(List<Card.ItemBean> beanList) {
        this.beanList = beanList;
    }

    /**
     * This and the next three methods are overridable hooks that forward to CardParseUtil on the
     * card. The holder argument is not used here.
     */
    protected boolean isItemSelected(ViewHolder holder,Card.ItemBean bean) {
        return CardParseUtil.isCardItemSelected(card, bean);
    }

    protected int getSelectedItemCount(ViewHolder holder,Card.ItemBean bean){
        return CardParseUtil.getCardSelectedCount(card, bean);
    }

    protected int selectItemBean(ViewHolder holder, Card.ItemBean itemBean, int count) {
        CardParseUtil.selectCardItem(card, itemBean, count);
        return 0;
    }
    /**
     * Writes the lowered count through the same selectCardItem call that plus uses.
     */
    protected int deSelectItemBean(ViewHolder holder, Card.ItemBean itemBean, int count) {
        CardParseUtil.selectCardItem(card, itemBean, count);
        return 0;
    }
    public void setUpdateListener(final NeedUpdateListener listener){
        this.updateListener = listener;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without looking them up again.
     */
    class ViewHolder{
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
}
