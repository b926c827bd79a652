/*
 * Binds ShopMasProBean items to rows that show a name, a count or discount line and a time limit
 * line. Taps on a row's modify view go to the registered OnModifyListener with the row position
 * and the tab value given at construction. The card type passed to the constructor decides, for
 * every row, whether the middle line shows a use count or a discount. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.oblevio.shop.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.order.ShopMasProBean;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class CardDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopMasProBean> mList;
    /**
     * Tab value passed back unchanged in every onModify call, so one listener can tell which
     * adapter's row was tapped.
     */
    private int mTab;
    /**
     * Per instance, so each adapter reads the card type passed to its own constructor.
     */
    private int mCardType = -1;          //卡的类型           0、次卡  其他、折扣卡
    private OnModifyListener onModifyListener;

    public CardDetailAdapter(Context mContext, List<ShopMasProBean> mList, int tab, int cardType) {
        this.mContext = mContext;
        this.mList = mList;
        this.mTab = tab;
        mCardType = cardType;
    }

    @Override
    public int getCount() {
        // The list is kept by reference and must not be null; changes made to it elsewhere show
        // after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row already
        // carries its holder as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_detail, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_card_detail_item_name);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_item_card_detail_discount);
            holder.tvTimeLimit = (TextView) convertView.findViewById(R.id.tv_item_card_detail_limit);
            holder.tvModify = (TextView) convertView.findViewById(R.id.tv_item_card_detail_modify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopMasProBean item = mList.get(position);
        List<ShopMasProBean> subList = item.getSub_list();
        // An item with a non-empty sub list gets the "【类】" suffix after its name; a null or empty
        // sub list shows the plain name.
        if (subList != null && subList.size() > 0) {
            ViewUtil.bindView(holder.tvName, item.getName() + "【类】");
        } else {
            ViewUtil.bindView(holder.tvName, item.getName());
        }
        if (mCardType == 0) {
            int times = item.getTimes();
            // Zero or negative counts show the unlimited text: times 5 gives "次数：5", times 0 gives
            // "次数：不限次".
            if (times > 0) {
                ViewUtil.bindView(holder.tvDiscount, "次数：" + times);
            } else {
                ViewUtil.bindView(holder.tvDiscount, "次数：不限次");
            }
        } else {
            float discount = item.getDiscount();
            // The float is joined to the text as is, so 8.5 gives "折扣：8.5折" and 8 gives "折扣：8.0折";
            // zero or below shows the no-discount text.
            if (discount > 0.00f) {
                ViewUtil.bindView(holder.tvDiscount, "折扣：" + discount + "折");
            } else {
                ViewUtil.bindView(holder.tvDiscount, "折扣：无折扣");
            }
        }
        float timeLimit = item.getTimeLimit();
        // Same rule for months: 3 gives "时限：3.0个月", 0 gives the unlimited text.
        if (timeLimit > 0.00f) {
            ViewUtil.bindView(holder.tvTimeLimit, "时限：" + timeLimit + "个月");
        } else {
            ViewUtil.bindView(holder.tvTimeLimit, "时限：不限时");
        }
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was created for; setOnModifyListener must be called before the
        // first tap.
        holder.tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onModifyListener.onModify(position, mTab);
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row so findViewById runs only once per inflated row.
     */
    final class ViewHolder {
        TextView tvName;
        TextView tvDiscount;
        TextView tvTimeLimit;
        TextView tvModify;
    }

    public void setOnModifyListener(OnModifyListener onModifyListener) {
        this.onModifyListener = onModifyListener;
    }

    public interface OnModifyListener {
        void onModify(int position, int tab);
    }

}
