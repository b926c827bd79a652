/*
 * Shows user entries with a head image, nick name, phone and a bind-status arrow, using the fan
 * row layout. A missing phone is replaced by the "未关联" placeholder. Rows are recycled through a
 * ViewHolder kept in the view's tag, and each bind sets every field again.
 */
package cn.oblevio.shop.adapter.card;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.wechat.WechatUsersBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class WechatUsersAdapter extends BaseAdapter {

    private Activity context;
    private List<WechatUsersBean.ListBean> list;

    public WechatUsersAdapter(List<WechatUsersBean.ListBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the fan row layout and its view ids, so this holder looks up the same four
            // children.
            convertView = LayoutInflater.from(context).inflate(R.layout.wechat_fans_item, null);
            holder.ivHead = (CircleImageView) convertView.findViewById(R.id.civ_item_wechat_fans_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_wechat_fans_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_wechat_fans_phone);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_item_wechat_fans_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WechatUsersBean.ListBean item = list.get(position);
        ViewUtil.bindView(holder.ivHead, item.getHead_img());
        ViewUtil.bindView(holder.tvName, item.getNick_name());
        String cell_phone = item.getCell_phone();
        // TextUtils.isEmpty is true for both null and zero length, so both show "未关联". A phone of
        // only spaces is not empty and is shown as is.
        if (TextUtils.isEmpty(cell_phone)) {
            ViewUtil.bindView(holder.tvPhone, "未关联");
        } else {
            ViewUtil.bindView(holder.tvPhone, cell_phone);
        }
        //绑定状态为2时显示箭头
        if (item.getBind_status() == 2) {
            // The arrow shows only when bind status equals 2; any other value hides it.
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space so the row width stays fixed; setting it in both
            // branches resets recycled rows.
            holder.ivArrow.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    final class ViewHolder {
        CircleImageView ivHead;
        TextView tvName;
        TextView tvPhone;
        ImageView ivArrow;
    }
}
