/*
 * List adapter for a card's product items, with the same row layout and add and minus controls as
 * the massage version, but tvTime shows the brand and net content. How many of each product are
 * selected is stored in the shared Card and is read and written through CardParseUtil's product
 * methods. getView shows the stored count, and each tap writes a new total, calls the update
 * listener and redraws the list so it shows the stored value. The protected hooks hold those
 * calls, so a subclass can point the same rows at another selection.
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

public class OffProductAdapter extends BaseAdapter {

    private Context context;
    private Card card;
    private List<Card.ItemBean> beanList;
    /**
     * Needs to be set through setUpdateListener before the first add or minus tap, because both
     * handlers call it directly.
     */
    private NeedUpdateListener updateListener;

    public OffProductAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
        this.context = context;
        this.card = card;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads beans straight from beanList by position, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Shares its row layout with the massage adapter; init relabels the time field as a
            // brand field.
            convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_2_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets each row to the unselected look with count "0" before binding, so recycled rows
        // carry no state from the item they showed before.
        holder.init();
        final Card.ItemBean bean = beanList.get(position);
        ViewUtil.bindView(holder.ivPic, bean.itemUrl);
        holder.tvName.setText(bean.itemName);
        holder.tvPrice.setText(Utils.formatDouble2(bean.itemPrice) + "元");
        // Example: brand "Brand" with net content "500g" gives "Brand(500g)".
        String str = String.format("%s(%s)", bean.productBrand, bean.produceNetcontent);
        holder.tvTime.setText(str);
        // If the Card holds 3 of this product, the minus and count show 3; otherwise both stay
        // hidden and the count text is left at "0".
        if (isItemSelected(holder, bean)) {
            int num = getSelectedItemCount(holder, bean);
            holder.ivMinus.setVisibility(View.VISIBLE);
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(num + "");
        } else {
            holder.ivMinus.setVisibility(View.GONE);
            holder.tvCount.setVisibility(View.GONE);
        }
        ((View) holder.ivMinus.getParent()).setVisibility(holder.ivMinus.getVisibility()); // the − word goes with its picture
        // A final copy lets the anonymous click listeners reach this row's views.
        final ViewHolder holder1 = holder;
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the count shown in the row, which is "0" when nothing is selected,
                // so the first tap stores 1.
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                num++;
                selectItemBean(holder1, bean, num);
                updateListener.onUpdate();
                // The redraw calls getView again, which reads the count back from the Card rather
                // than keeping the number just computed.
                notifyDataSetChanged();
            }
        });
        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                // Never goes below zero: a tap at 1 stores 0, and a tap at 0 stores 0 again.
                if (num > 0) {
                    num--;
                }
                deSelectItemBean(holder1, bean, num);
                updateListener.onUpdate();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Swaps the list without redrawing, so call notifyDataSetChanged afterwards.
     */
    public void setBeanList(List<Card.ItemBean> beanList) {
        this.beanList = beanList;
    }

    protected boolean isItemSelected(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.isOffProductItemSelected(card, bean);
    }

    protected int getSelectedItemCount(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.getOffProductSelectedCount(card, bean);
    }

    protected int selectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectOfProductItem(card, bean, count);
        return 0;
    }

    /**
     * Uses the same CardParseUtil call as selectItemBean, because the count is the new total
     * rather than a change; both return 0.
     */
    protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectOfProductItem(card, bean, count);
        return 0;
    }

    public void setUpdateListener(NeedUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Holds the row's child views, found once per inflated row and kept as the view's tag.
     */
    class ViewHolder {
        View lyTitle;
        TextView tvTitle;
        View lyItem;
        ImageView ivPic;
        TextView tvName;
        TextView tvPrice;
        TextView tvTimeTip;
        TextView tvTime;
        ImageView ivMinus;
        ImageView ivAdd;
        TextView tvCount;
        View lyBottomLine;

        public ViewHolder(View v) {
            lyTitle = v.findViewById(R.id.ly_title);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            lyItem = v.findViewById(R.id.ly_item);
            ivPic = (ImageView) v.findViewById(R.id.iv_pic);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvPrice = (TextView) v.findViewById(R.id.tv_price);
            tvTimeTip = (TextView) v.findViewById(R.id.tv_time_tip);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            ivMinus = (ImageView) v.findViewById(R.id.iv_minus);
            ivAdd = (ImageView) v.findViewById(R.id.iv_add);
            tvCount = (TextView) v.findViewById(R.id.tv_count);
            lyBottomLine = v.findViewById(R.id.ly_bottom_line);
        }

        public void init() {
            lyTitle.setVisibility(View.GONE);
            lyItem.setVisibility(View.VISIBLE);
            ivMinus.setVisibility(View.GONE);
            tvCount.setVisibility(View.GONE);
            tvCount.setText("0");
            // The shared time field is labelled as brand here, matching the brand and net content
            // text getView puts in tvTime.
            tvTimeTip.setText("品牌：");
            lyBottomLine.setVisibility(View.VISIBLE);
        }
    }

}
