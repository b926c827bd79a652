/*
 * RecyclerView adapter that shows a mixed list of charge-off rows: section titles plus
 * subscription, marketing and distribution entries. getItemViewType returns each entity's own
 * getType code. onCreateViewHolder turns TYPE_TITLE into a title holder and every other code into
 * a shared row holder. onBindViewHolder then casts each row to its concrete class and fills it
 * through a per-type bind method. The rows share one selection list: a click adds the row to it
 * (clearing it first in single-selection mode), triggers a full rebind and then notifies the
 * optional listener.
 */
package cn.oblevio.shop.adapter.chargeoff;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QRChargeOffListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "QRChargeOffListAdapter";

    private static final String ACTIVITY_GOODS_TYPE_CARD_TYPE = "CARD_TYPE";
    private static final String ACTIVITY_GOODS_TYPE_MASSAGE = "MASSAGE";
    private static final String ACTIVITY_GOODS_TYPE_PRODUCT = "PRODUCT";

    private static final int ITEM_TYPE_SUBSCRIBE = 0;
    private static final int ITEM_TYPE_MARKET = 1;
    private static final int ITEM_TYPE_DISTRIBUTION = 2;

    private static final int ITEM_TYPE_TITLE = 1004;

    private Context mContext;


    /**
     * Holds the caller's list by reference, not a copy, so later changes to it appear after a
     * notify call. A null list is treated by getItemCount as empty.
     */
    private List<BaseChargeOffListEntity> mListEntityList;
    private OnItemClickListener onItemClickListener;

    /**
     * Picked rows, checked with List.contains. MarketChargeOffListEntity and FxChargeOffListEntity
     * do not override equals, so for them membership is by object identity; rebuilding the list
     * with new objects drops their selection.
     */
    private List<BaseChargeOffListEntity> mSelectedList = new ArrayList<>();

    /**
     * When true a click replaces the selection, otherwise it adds to it. In both modes a click
     * never removes an entry.
     */
    private boolean isSingleSelectionMode;

    public QRChargeOffListAdapter(Context context, List<BaseChargeOffListEntity> qrChargeOffListEntityList, boolean isSingleSelectionMode) {
        mContext = context;
        mListEntityList = qrChargeOffListEntityList;
        this.isSingleSelectionMode = isSingleSelectionMode;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseChargeOffListEntity qrChargeOffListEntity);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it alters which rows
     * show as selected on the next rebind.
     */
    public List<BaseChargeOffListEntity> getSelectedList() {
        return mSelectedList;
    }
    /**
     * viewType is the entity's getType value, so only TYPE_TITLE (4) gets the title layout. Every
     * other value, unknown ones included, gets the charge-off row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHoler = null;
        if (viewType == BaseChargeOffListEntity.TYPE_TITLE) {
            viewHoler = new TitleViewHoler(LayoutInflater.from(mContext).inflate(R.layout.item_qr_charge_off_list_title, parent, false));
        } else {
            viewHoler = new QRChargeOffListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_qr_charge_off_list, parent, false));
        }
        return viewHoler;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHoler) {
            // The holder was chosen from the same getType value, so this cast expects TYPE_TITLE
            // to come only from TitleChargeOffListEntity.
            TitleChargeOffListEntity title = (TitleChargeOffListEntity) mListEntityList.get(position);
            ((TitleViewHoler) holder).tvTitleName.setText(title.getTypeName());
        } else if (holder instanceof QRChargeOffListViewHolder) {
            int type = getItemViewType(position);
            final QRChargeOffListViewHolder listViewHolder = (QRChargeOffListViewHolder) holder;
            final BaseChargeOffListEntity entity = mListEntityList.get(position);

            // Each case casts to the class whose getType returns that value; for example 2 becomes
            // MarketChargeOffListEntity. A class reporting another class's code would throw
            // ClassCastException here.
            switch (type) {
                case BaseChargeOffListEntity.TYPE_SUBSCRIBE:
                    bindSubscribeView(listViewHolder, (YyChargeOffListEntity) entity);
                    break;
                case BaseChargeOffListEntity.TYPE_MARKET:

                    bindMarketView(listViewHolder, (MarketChargeOffListEntity) entity);
                    break;
                case BaseChargeOffListEntity.TYPE_DISTRIBUTION:
                    bindFxView(listViewHolder, (FxChargeOffListEntity)entity);
                    break;
                // For any other code the text views keep whatever the recycled holder showed
                // before; only the selection state below is refreshed.
                default:

                    break;
            }

            // Both branches are needed because holders are recycled. Selected rows show the choose
            // marker and the expanded detail section, and all others must reset them.
            if (mSelectedList.contains(entity)) {
                listViewHolder.tvChoose.setSelected(true);
                listViewHolder.llDetail.setVisibility(View.VISIBLE);
            } else {
                listViewHolder.tvChoose.setSelected(false);
                listViewHolder.llDetail.setVisibility(View.GONE);
            }

            // A fresh listener is attached on every bind so that it captures this row's entity and
            // position.
            listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an already selected row leaves the list as it is. In single mode,
                    // selecting A and then B clears A first and leaves only B.
                    if (!listViewHolder.tvChoose.isSelected()) {
                        if (isSingleSelectionMode) {
                            mSelectedList.clear();
                        }
                        mSelectedList.add(entity);
                    }
                    // A full rebind is needed so that, in single mode, the previously chosen row
                    // loses its marker and collapses its detail.
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        // position is the value captured at bind time. The listener is called even
                        // when the row was already selected.
                        onItemClickListener.onItemClick(position, entity);
                    }
                }
            });
        }
    }

    /**
     * Fills the shared row layout for a subscription entry. The project name goes into both the
     * header and the detail section, and the type slot gets fixed label text with the reservation
     * time as its value.
     */
    private void bindSubscribeView(QRChargeOffListViewHolder holder, YyChargeOffListEntity entity) {
        LogUtils.logDTooLong(TAG, "bindSubscribeView() --> " + "entity: " + entity);
        holder.tvItemName.setText(entity.getProject_name());
        holder.tvCustomerName.setText(entity.getCustomer_name());
        holder.tvCustomerMobile.setText(entity.getCustomer_mobile());
        holder.tvItemNameDetail.setText(entity.getProject_name());
        holder.tvItemNum.setText(String.valueOf(entity.getProject_num()));
        holder.tvItemPrice.setText(String.valueOf(entity.getPrice()));
        holder.tvItemType.setText("预约时间");
        holder.tvItemTypeName.setText(entity.getReservation_time());
    }

    /**
     * Same layout mapping for marketing rows, using goods name, mobile_phone, buy quantity and the
     * float pay price (25 prints as 25.0).
     */
    private void bindMarketView(QRChargeOffListViewHolder holder, MarketChargeOffListEntity entity) {
        LogUtils.logDTooLong(TAG, "bindMarketView() --> " + "entity: " + entity);
        holder.tvItemName.setText(entity.getActivity_goods_name());
        holder.tvCustomerName.setText(entity.getCustomer_name());
        holder.tvCustomerMobile.setText(entity.getMobile_phone());
        holder.tvItemNameDetail.setText(entity.getActivity_goods_name());
        holder.tvItemNum.setText(String.valueOf(entity.getBuy_quantity()));
        holder.tvItemPrice.setText(String.valueOf(entity.getPay_price()));
        holder.tvItemType.setText("营销工具");
        holder.tvItemTypeName.setText(entity.getActivity_type_name());
    }
    /**
     * Distribution mapping: order_num fills the quantity slot and promotion_price the price slot,
     * with activity_type_name beside the fixed label.
     */
    private void bindFxView(QRChargeOffListViewHolder holder, FxChargeOffListEntity entity) {
        LogUtils.logDTooLong(TAG, "bindFxView() --> " + "entity: " + entity);
        holder.tvItemName.setText(entity.getItem_name());
        holder.tvCustomerName.setText(entity.getCustomer_name());
        holder.tvCustomerMobile.setText(entity.getCustomer_mobile());
        holder.tvItemNameDetail.setText(entity.getItem_name());
        holder.tvItemNum.setText(String.valueOf(entity.getOrder_num()));
        holder.tvItemPrice.setText(String.valueOf(entity.getPromotion_price()));
        holder.tvItemType.setText("分销");
        holder.tvItemTypeName.setText(entity.getActivity_type_name());
    }

    @Override
    public int getItemCount() {
        return mListEntityList == null ? 0 : mListEntityList.size();
    }

    /**
     * Returns the entity's own code (1 to 4). RecyclerView only asks for positions below
     * getItemCount, so the null list case never reaches this line.
     */
    @Override
    public int getItemViewType(int position) {

        return mListEntityList.get(position).getType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Looks up every view of the row layout once per inflated item, so that binding does not
     * search the view tree each time.
     */
    public class QRChargeOffListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemName;

        private TextView tvCustomerName;

        private TextView tvCustomerMobile;

        private TextView tvItemNameDetail;

        private TextView tvItemNum;

        private TextView tvItemPrice;

        private TextView tvItemType;

        private TextView tvItemTypeName;

        private TextView tvChoose;

        private TextView tvDropDown;

        private LinearLayout llDetail;

        private LinearLayout llDrowDown;

        public QRChargeOffListViewHolder(View itemView) {
            super(itemView);
            tvItemName = (TextView) itemView.findViewById(R.id.item_name);
            tvDropDown = (TextView) itemView.findViewById(R.id.tv_drop_down);
            tvCustomerName = (TextView) itemView.findViewById(R.id.tv_customer_name);
            tvCustomerMobile = (TextView) itemView.findViewById(R.id.tv_customer_mobile);
            tvItemNameDetail = (TextView) itemView.findViewById(R.id.tv_item_name_detail);
            tvItemNum = (TextView) itemView.findViewById(R.id.tv_item_num);
            tvItemPrice = (TextView) itemView.findViewById(R.id.tv_item_price);

            tvItemType = (TextView) itemView.findViewById(R.id.tv_item_type);
            tvItemTypeName = (TextView) itemView.findViewById(R.id.tv_item_type_name);
            tvChoose = (TextView) itemView.findViewById(R.id.tv_choose);


            llDetail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            llDrowDown = (LinearLayout) itemView.findViewById(R.id.ll_drow_down);
        }
    }

    /**
     * Holds the single text view of a section header row.
     */
    public class TitleViewHoler extends RecyclerView.ViewHolder {
        private TextView tvTitleName;

        public TitleViewHoler(View itemView) {
            super(itemView);
            tvTitleName = (TextView) itemView.findViewById(R.id.tv_title_name);
        }
    }
}
