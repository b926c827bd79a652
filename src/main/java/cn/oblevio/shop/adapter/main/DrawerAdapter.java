/*
 * Feeds a RecyclerView drawer from a list of DrawerItem markers, choosing each row's view type
 * from the item's class: a header showing the current shop, normal rows with an icon and title, or
 * dividers. getItemViewType, onCreateViewHolder and onBindViewHolder share the three TYPE_
 * constants. A new item kind therefore needs a constant, a layout case and a bind branch. Header
 * rows read the shop from the UserDataUtils singleton at bind time, not from the item. Taps on
 * normal rows pass their DrawerItemNormal to the OnItemClickListener, if one is set.
 */
package cn.oblevio.shop.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.utils.GlideUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CircleImgView;

import java.util.Arrays;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

	private Context mContext;
	private List<DrawerItem> dataList;
	private int type;

	/**
	 * Public and settable directly or through setOnItemClickListener; while it is null, taps on
	 * normal rows do nothing.
	 */
	public OnItemClickListener listener;
	
	/**
	 * Receives the tapped row's item so the caller can tell menu entries apart, for example by
	 * titleRes.
	 */
	public interface OnItemClickListener{
		public void itemClick(DrawerItemNormal item);
	}
	
	public DrawerAdapter(Context mContext, List<DrawerItem> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
	}

	//已经开店的展示
	private List<DrawerItem> keeperDataList = Arrays.asList(
			new DrawerItem[]{
					new DrawerItemHeader(),
		        	new DrawerItemNormal(R.drawable.icon_qrcode_2,R.string.draw_menu_wx_qr), //二维码
		        	new DrawerItemNormal(R.drawable.icon_shop,R.string.draw_menu_shop_change), //切换店铺
		        	new DrawerItemNormal(R.drawable.icon_shop_menu,R.string.draw_menu_shop_introduce), //店铺介绍
					new DrawerItemNormal(R.drawable.icon_settings,R.string.draw_menu_shop_setting), //设置
			         });
	
	//员工,或者合伙人
	private List<DrawerItem> staffOrPartnerDataList = Arrays.asList(
			new DrawerItem[]{
					new DrawerItemHeader(),
	        		new DrawerItemNormal(R.drawable.icon_qrcode_2,R.string.draw_menu_wx_qr), //二维码
	        		new DrawerItemNormal(R.drawable.icon_shop,R.string.draw_menu_shop_change), //切换店铺
	        		new DrawerItemNormal(R.drawable.icon_shop_menu,R.string.draw_menu_shop_introduce), //店铺介绍
	         });


	/**
	 * Codes returned by getItemViewType and switched on in onCreateViewHolder; in onBindViewHolder
	 * the holders are told apart with instanceof instead.
	 */
	private static final int TYPE_DIVIDER = 0;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_HEADER = 2;

	@Override
	public int getItemViewType(int position) {
		// Items matching none of the three classes fall back to the base adapter's default type.
		DrawerItem item = dataList.get(position);
		return item instanceof DrawerItemDivider ? TYPE_DIVIDER :
				item instanceof DrawerItemNormal ? TYPE_NORMAL :
					item instanceof DrawerItemHeader ? TYPE_HEADER : super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// A null or an empty list both give zero rows, so the methods that index dataList are not
		// called for a missing list.
		return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
	}

	@Override
	public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DrawerViewHolder viewHolder = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each type inflates its own layout with the parent's layout params but attachToRoot
        // false, since RecyclerView adds the view itself.
        switch (viewType){
            case TYPE_DIVIDER:
                viewHolder = new DividerViewHolder(inflater.inflate(R.layout.item_recycler_drawer_divider,parent,false));
                break;
            case TYPE_NORMAL:
                viewHolder = new NormalViewHolder(inflater.inflate(R.layout.item_recycler_drawer_normal,parent,false));
                break;
            case TYPE_HEADER:
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_recycler_drawer_header,parent,false));
                break;
            default:
                break;
        }
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(DrawerViewHolder holder,int position) {
		final DrawerItem item = dataList.get(position);

		if(holder instanceof NormalViewHolder){
			final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
			final DrawerItemNormal itemNormal = (DrawerItemNormal)item;
			// Both values are resource ids: the icon goes in as the image view's background and
			// the title as a string resource.
			normalViewHolder.ivImg .setBackgroundResource(itemNormal.iconRes);

			normalViewHolder.tvName.setText(itemNormal.titleRes);
			// The listener field is read at tap time, so a listener set after binding still
			// receives clicks.
			normalViewHolder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
					listener.itemClick(itemNormal);
				}
			});
			
		}else if(holder instanceof HeaderViewHolder){
			HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
			final DrawerItemHeader itemHeader = (DrawerItemHeader)item;

			// When no staff info is stored, the header views keep whatever they already held.
			StaffInfo staffInfo = UserDataUtils.getInstance().getStaffInfo();
			if(staffInfo != null){
				// Passes icon_usr_default for both drawable arguments of the image load.
				GlideUtil.displayImg(mContext,staffInfo.getShop_img_url(),R.drawable.icon_usr_default,R.drawable.icon_usr_default,headerViewHolder.civHead);
				headerViewHolder.tvName.setText(UserDataUtils.getInstance().getShop_name());
				headerViewHolder.tvShopNumber.setText("店铺编号: " + staffInfo.getShop_sid());
				
				Utils.dealShopGree(staffInfo.getShop_credit(),headerViewHolder.llLevel);
			}
		}
	}

	/**
	 * Marker interface with no methods; an item's concrete class alone decides its row type.
	 */
	public interface DrawerItem{

	}


	/**
	 * Holds a drawable id and a string resource id for one menu row.
	 */
	public static class DrawerItemNormal implements DrawerItem {
		public int iconRes;

		public DrawerItemNormal(int iconRes, int titleRes) {
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}

		public int titleRes;
	}


	public class DrawerItemDivider implements DrawerItem {

	}

	public static class DrawerItemHeader implements DrawerItem {

	}

	/**
	 * Common base so onCreateViewHolder can return any of the three row holders.
	 */
	public class DrawerViewHolder extends RecyclerView.ViewHolder {

        public DrawerViewHolder (View itemView) {

            super (itemView);
        }

    }


    /**
     * view keeps the whole row, so the click listener covers the full row rather than only the
     * icon or title.
     */
    public class NormalViewHolder extends DrawerViewHolder {
		public View view;
        public ImageView ivImg;
        public TextView tvName;

        public NormalViewHolder(View itemView) {
            super (itemView);
			view = itemView;
            ivImg = (ImageView) itemView.findViewById (R.id.iv_item_drawer_normal_img);
            tvName = (TextView)itemView.findViewById (R.id.tv_item_drawer_normal_name);
        }
    }

	/**
	 * Finds the head image, shop name, shop number and level container once per inflated header.
	 */
	public class HeaderViewHolder extends DrawerViewHolder {
		public CircleImgView civHead;
		public TextView tvName;
		public TextView tvShopNumber;
		public LinearLayout llLevel;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			civHead = (CircleImgView) itemView.findViewById(R.id.civ_item_drawer_header_head);
			tvName = (TextView) itemView.findViewById(R.id.tv_item_drawer_header_name);
			tvShopNumber = (TextView) itemView.findViewById(R.id.tv_item_drawer_header_shop_number);
			llLevel = (LinearLayout)itemView.findViewById(R.id.ll_item_drawer_header_level);
		}
	}


    public class DividerViewHolder extends DrawerViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
}
