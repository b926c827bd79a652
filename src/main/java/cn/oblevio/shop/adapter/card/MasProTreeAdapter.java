/*
 * Shows ShopMasProBean items, each with an add or revoke toggle, and keeps a chosen list supplied
 * by the caller in step with those toggles. The constructor copies the chosen items' ids into a
 * separate id list, and getView marks a bean as added when its id is in that list. Each tap flips
 * the bean's add flag, restyles the button and updates both chosen lists. It then calls the
 * OnOperateListener with the tab, the bean and the button. The chosen list is kept by reference,
 * so the caller sees each addition and removal.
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

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class MasProTreeAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopMasProBean> mList;
    /**
     * Same list object the caller passed in; this adapter adds to it and removes from it directly.
     */
    private List<ShopMasProBean> mChoosedList;              //已选择的列表
    /**
     * Ids mirror mChoosedList so getView can test membership by id, which also matches a different
     * bean object that has the same id.
     */
    private List<Integer> mChoosedIdList;                   //已选择的Id列表
    private int mTab;
    private OnOperateListener onOperateListener;

    public MasProTreeAdapter(Context mContext, List<ShopMasProBean> mList, int tab, List<ShopMasProBean> choosedList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mTab = tab;
        this.mChoosedList = choosedList;
        //生成已经被选择的列表
        initChoosedIdList();
    }

    /**
     * Builds the id list from scratch in chosen-list order; an empty chosen list leaves an empty
     * id list, and a null one fails at size().
     */
    private void initChoosedIdList() {
        int size = mChoosedList.size();
        mChoosedIdList = new ArrayList<Integer>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mChoosedIdList.add(mChoosedList.get(i).getId());
            }
        }
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_massage_product_tree, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_massage_product_tree_name);
            holder.tvOperate = (TextView) convertView.findViewById(R.id.tv_item_massage_product_tree_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopMasProBean bean = mList.get(position);
        //判断已选择中是否包含该项目，包含就标记为已添加
        if (!(mChoosedIdList == null || mChoosedIdList.size() <= 0)) {
            // This only ever sets the flag to true. For example, with chosen ids [3, 7] the bean
            // with id 7 is flagged and shown as revoke. A bean whose flag is already true stays
            // flagged.
            if (mChoosedIdList.contains(bean.getId())) {
                bean.setAdd(true);
            }
        }
        List<ShopMasProBean> subList = bean.getSub_list();
        if (subList != null && subList.size() > 0) {
            ViewUtil.bindView(holder.tvName, bean.getName() + "【类】");
        } else {
            ViewUtil.bindView(holder.tvName, bean.getName());
        }
        if (bean.isAdd()) {
            holder.tvOperate.setBackgroundResource(R.drawable.round_rectange_red_shape_2);
            holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tvOperate.setText("撤　销");
        } else {
            holder.tvOperate.setBackgroundResource(R.drawable.round_rectange_blue_shape_2);
            holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.tclrTipBlue1));
            holder.tvOperate.setText("添　加");
        }
        // Final copy so the click listener can restyle this row's button.
        final ViewHolder viewHolder = holder;
        viewHolder.tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果已经添加就进行删除操作，否则进行添加
                if (bean.isAdd()) {
                    bean.setAdd(false);
                    viewHolder.tvOperate.setBackgroundResource(R.drawable.round_rectange_blue_shape_2);
                    viewHolder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.tclrTipBlue1));
                    viewHolder.tvOperate.setText("添　加");
                    removeChoosedItem(bean);
                } else {
                    bean.setAdd(true);
                    viewHolder.tvOperate.setBackgroundResource(R.drawable.round_rectange_red_shape_2);
                    viewHolder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.red));
                    viewHolder.tvOperate.setText("撤　销");
                    addChoosedItem(bean);
                }
                // The listener runs after both lists are updated, so it sees the new selection;
                // setOnOperateListener must be called before the first tap.
                if (mTab == 0) {
                    onOperateListener.onOperate(mTab, bean, viewHolder.tvOperate);
                } else {
                    onOperateListener.onOperate(mTab, bean, viewHolder.tvOperate);
                }
            }
        });
        return convertView;
    }

    //删除
    private void removeChoosedItem(ShopMasProBean bean) {
        if (mChoosedList == null || mChoosedIdList == null) {
            return;
        }
        // Entries are matched by id rather than by object, so a chosen bean from another source is
        // removed too.
        for (int i = 0; i < mChoosedList.size(); i++) {
            if (mChoosedList.get(i).getId() == bean.getId()) {
                mChoosedList.remove(mChoosedList.get(i));
                // Boxing makes Java pick List.remove(Object), which drops the first equal id,
                // instead of remove(int), which would remove by index.
                mChoosedIdList.remove(Integer.valueOf(bean.getId()));
            }
        }
    }

    //增加
    private void addChoosedItem(ShopMasProBean bean) {
        if (mChoosedList == null || mChoosedIdList == null) {
            return;
        }
        // The bean and its id are appended with no duplicate check.
        mChoosedList.add(bean);
        mChoosedIdList.add(Integer.valueOf(bean.getId()));
    }

    //清除已选列表
    public void removeChoosedItems() {
        if (mChoosedList == null || mChoosedIdList == null) {
            return;
        }
        mChoosedList.clear();
        mChoosedIdList.clear();
    }

    final class ViewHolder {
        TextView tvName;
        TextView tvOperate;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onOperate(int tab, ShopMasProBean bean, TextView tvOperate);
    }

}
