/*
 * List adapter for a card's massage items, showing picture, name, price in yuan and duration in
 * minutes, with add and minus controls that set how many of each item are selected. Selection
 * lives in the shared Card and is read and written through CardParseUtil. getView reads the count
 * to show, and each click writes a new total, calls the update listener and redraws. The four
 * protected hooks wrap those CardParseUtil calls, so overriding them changes which selection a row
 * reads and writes.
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

public class OffCardMassageAdapter extends BaseAdapter {

    private Context context;
    private Card card;
    private List<Card.ItemBean> beanList;
    /**
     * Must be set with setUpdateListener before any add or minus tap, because both click handlers
     * call it directly.
     */
    private NeedUpdateListener updateListener;

    public OffCardMassageAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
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
        // Rows are read from beanList by position inside getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_select_2_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is reset to the unselected look with count "0" before
        // binding, so a row reused from a selected item keeps no minus button, count or old text.
        holder.init();
        final Card.ItemBean bean = beanList.get(position);
        ViewUtil.bindView(holder.ivPic, bean.itemUrl);
        holder.tvName.setText(bean.itemName);
        holder.tvPrice.setText(Utils.formatDouble2(bean.itemPrice) + "元");
        holder.tvTime.setText(bean.massageTime + "分钟");
        // Example: if the Card holds 2 of this item, the minus and count become visible and show
        // 2; otherwise both stay hidden and the count text remains "0" from init.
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
        // A final copy so the anonymous click listeners below can reach this row's views.
        final ViewHolder holder1 = holder;
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the row's text, not the Card; when nothing is selected it
                // still reads "0" from init, so the first tap writes 1.
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                num++;
                selectItemBean(holder1, bean, num);
                updateListener.onUpdate();
                // Redrawing runs getView again, which reloads the count from the Card, so the
                // number shown follows what CardParseUtil stored.
                notifyDataSetChanged();
            }
        });
        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(holder1.tvCount.getText().toString());
                // Held at zero: a tap at 1 writes 0, and a tap at 0 writes 0 again.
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

    public void setUpdateListener(NeedUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Swaps the list without redrawing; call notifyDataSetChanged afterwards for the change to
     * show.
     */
    public void setBeanList(List<Card.ItemBean> beanList) {
        this.beanList = beanList;
    }

    protected boolean isItemSelected(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.isOffMassageItemSelected(card, bean);
    }

    protected int getSelectedItemCount(ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.getOffMassageSelectedCount(card, bean);
    }

    protected int selectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectOffMassageItem(card, bean, count);
        return 0;
    }

    /**
     * Makes the same call as selectItemBean because the count passed in is the new total, not a
     * change, so one call covers both directions; both return 0.
     */
    protected int deSelectItemBean(ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectOffMassageItem(card, bean, count);
        return 0;
    }

    /**
     * Child views are looked up once per inflated row and kept as the row's tag for reuse.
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
            // Labels tvTime as a duration, since getView fills it with massageTime in minutes.
            tvTimeTip.setText("时长：");
            lyBottomLine.setVisibility(View.VISIBLE);
        }
    }

}
