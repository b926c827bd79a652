/*
 * Binds a list of entered shops to shop_hadd_litem rows and opens a shop's home screen when its
 * row is tapped. getView reuses a holder kept in the row's tag and fills in name and address. The
 * shop's tag value then picks which figures fill the three stat lines. Shop type, credit,
 * certification star and the message tag are handed to the Utils and MsgTagService helpers, which
 * write into the same row.
 */
package cn.oblevio.shop.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.entity.mine.MyEnterShopInfo;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.GlideUtil;
import cn.oblevio.shop.utils.Utils;

import java.util.List;

/**
 * 进店列表适配器
 */
public class MyEnterShopAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 数据集合
	 */
	private List<MyEnterShopInfo> list;

	/**
	 * @param context 上下文
	 * @param list    数据集合
	 */
	public MyEnterShopAdapter(Context context, List<MyEnterShopInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is read directly with no null check, so the caller must pass a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fresh rows inflate the layout and cache their children in a holder; recycled rows read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_hadd_litem, null);

			holder = new ViewHolder();
			holder.shop_lv = (LinearLayout) convertView.findViewById(R.id.shop_lv);
			holder.norImg = (ImageView) convertView.findViewById(R.id.norImg);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_starshop = (TextView) convertView.findViewById(R.id.tv_starshop);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_starshoptype = (TextView) convertView.findViewById(R.id.tv_starshoptype);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_tagshow1 = (TextView) convertView.findViewById(R.id.tv_tagshow1);
			holder.tv_tagshowline1 = (TextView) convertView.findViewById(R.id.tv_tagshowline1);
			holder.tv_tagshow2 = (TextView) convertView.findViewById(R.id.tv_tagshow2);
			holder.tv_tagshowline2 = (TextView) convertView.findViewById(R.id.tv_tagshowline2);
			holder.tv_tagshow3 = (TextView) convertView.findViewById(R.id.tv_tagshow3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyEnterShopInfo myEnterShop = list.get(position);

		holder.tv_name.setText(myEnterShop.getShop_name());
		String shop_addr = "地址:" + myEnterShop.getShop_addr();
		holder.tv_location.setText(shop_addr);

		// The tag chooses the figures: 0 gives total spend and card count, 1 gives the month's
		// performance only, 2 gives day and month turnover, and any other value leaves both empty.
		// For example, a tag 1 shop shows 当月业绩: followed by its monthly figure on the second line
		// and nothing on the third.
		int shop_tag = myEnterShop.getTag();
		String custom_num = "顾客:" + myEnterShop.getShop_custom_num();
		// Both start empty and are always written below, so a recycled row that showed a card
		// count loses it when reused for a tag 1 shop.
		String tag_num1 = "";
		String tag_num2 = "";
		if (shop_tag == 0) {
			tag_num1 = "消费总额:" + myEnterShop.getMoney();
			tag_num2 = "消费卡:" + myEnterShop.getCard_num();
		} else if (shop_tag == 1) {
			tag_num1 = "当月业绩:" + myEnterShop.getMoney_month();
		} else if (shop_tag == 2) {
			tag_num1 = "当日营业额:" + myEnterShop.getMoney_day();
			tag_num2 = "当月营业额:" + myEnterShop.getMoney_month();
		}
		// The customer count always takes the first line, so the tag's figures land on the second
		// and third.
		holder.tv_tagshow1.setText(custom_num);
		holder.tv_tagshow2.setText(tag_num1);
		holder.tv_tagshow3.setText(tag_num2);

		Utils.dealShopType(convertView, shop_tag);
		// With a null URL no load is started and the image view keeps its current content.
		if (myEnterShop.getShop_img_url() != null) {
			GlideUtil.displayImgNoAnim(context, myEnterShop.getShop_img_url(), holder.norImg);
		}
		Utils.dealShopGree(myEnterShop.getShop_credit(), holder.shop_lv);
		Utils.bindShopStar(myEnterShop.getShop_certification_star(), convertView);
		MsgTagService.bindMsgTag("UsrNewCardShop", "" + myEnterShop.getShop_id(), holder.tv_date);
		// The listener captures this row's shop, so every bind replaces it; the screen opens
		// through ShopHomeActivity.startActivity with the shop id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopHomeActivity.class);
				intent.putExtra("SHOP_ADD_FLAG", true);
				intent.putExtra("SHOP_ID", myEnterShop.getShop_id());
				ShopHomeActivity.startActivity(context, myEnterShop.getShop_id());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_starshop;
		LinearLayout shop_lv;
		ImageView norImg;
		TextView tv_name;
		TextView tv_starshoptype;
		TextView tv_location;
		TextView tv_tagshow1;
		TextView tv_tagshowline1;
		TextView tv_tagshow2;
		TextView tv_tagshowline2;
		TextView tv_tagshow3;
		View lyBottomLine;
	}
}
