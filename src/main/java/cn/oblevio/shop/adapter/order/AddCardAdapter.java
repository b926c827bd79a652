/*
 * Shows the direct children of one MassageNode in a ListView, one row per child with its name and
 * an add/undo button. A child that has children of its own gets a 【类】 suffix, and taps on its name
 * go to the card-item listener so the caller can open that child; name taps on leaf rows do
 * nothing. Tapping the button passes the child, the parent and the button view to the modify
 * listener, then repaints the button from the child's selected flag, so any change the listener
 * makes to that flag shows at once. setParentNode only swaps the node, so the caller must refresh
 * the list itself.
 */
package cn.oblevio.shop.adapter.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.MassageNode;

public class AddCardAdapter extends BaseAdapter {

    private MassageNode parentNode;
    private onModifyClickListener onModifyClickListener;
    private onCardItemClickListener onCardItemClickListener;
    private Context context;

    public AddCardAdapter(Context context, MassageNode parentNode) {
        this.parentNode = parentNode;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null children list counts as zero rows, so an empty node shows nothing instead of
        // failing.
        return parentNode.getChildren() == null ? 0 : parentNode.getChildren().size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows by position straight from parentNode, so the adapter does not use
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_add_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The children list is cast element by element here; every child is treated as a
        // MassageNode.
        final MassageNode childNode = (MassageNode) parentNode.getChildren().get(position);
        if (childNode.getChildren() != null && childNode.getChildren().size() != 0) {
            holder.tvItemName.setText(childNode.getName() + " 【类】");
        } else {
            holder.tvItemName.setText(childNode.getName());
        }
        showSelectedButton(holder, childNode);

        // Leaf rows clear the listener explicitly because a recycled view would otherwise keep the
        // listener of the category row it last showed.
        if (childNode.getChildren() != null && childNode.getChildren().size() > 0){
            holder.tvItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check: a category row whose name is tapped before
                    // setOnCardItemClickListener is called throws.
                    onCardItemClickListener.onClick(childNode);
                }
            });
        } else {
            holder.tvItemName.setOnClickListener(null);
        }

        // A final copy is needed because holder is assigned in two branches and the anonymous
        // listener can only capture a final variable.
        final ViewHolder holder1 = holder;
        holder.lyItemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modify listener runs before the repaint, so the button label reflects
                // whatever selected state the listener leaves behind; unselected shows 添加 in blue,
                // selected shows 撤销 in red.
                onModifyClickListener.onModify(childNode, parentNode ,holder1.lyItemAdd);
                showSelectedButton(holder1, childNode);
            }
        });
        return view;
    }

    public void setParentNode(MassageNode node) {
        this.parentNode = node;
    }

    /**
     * Picks background, label and text color from node.isSelected() alone, so calling it again for
     * the same node gives the same look.
     */
    private void showSelectedButton(ViewHolder holder, MassageNode node) {
        if (node.isSelected() == false) {
            holder.ivItemAdd.setBackgroundResource(R.drawable.round_rectange_blue_shape_2);
            holder.ivItemAdd.setText("添加");
            holder.ivItemAdd.setTextColor(context.getResources().getColor(R.color.tclrTipBlue1));
        } else {
            holder.ivItemAdd.setBackgroundResource(R.drawable.round_rectange_red_shape_2);
            holder.ivItemAdd.setText("撤销");
            holder.ivItemAdd.setTextColor(context.getResources().getColor(R.color.red));

        }
    }

    public void setOnCardItemClickListener(AddCardAdapter.onCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }

    public interface onCardItemClickListener {
        void onClick(MassageNode node);
    }

    public void setOnModifyClickListener(AddCardAdapter.onModifyClickListener onModifyClickListener) {
        this.onModifyClickListener = onModifyClickListener;
    }

    public interface onModifyClickListener {
        void onModify(MassageNode node, MassageNode parent, View view);
    }

    public class ViewHolder {
        public TextView tvItemName;
        public View lyItemAdd;
        public TextView ivItemAdd;

        @TargetApi(16)
        public ViewHolder(View itemView) {
            tvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            lyItemAdd = itemView.findViewById(R.id.ly_item_add);
            ivItemAdd = (TextView) itemView.findViewById(R.id.iv_item_add);
            // Clears the button's layout-defined background so that only showSelectedButton
            // decides it; View.setBackground needs API 16, hence the annotation.
            ivItemAdd.setBackground(null);

        }

    }

}
