/*
 * Adapter for a card's product items that reuses the parent adapter's rows and restyles each one
 * to show the brand and net content in place of the time-limit and remaining-count details.
 * Selection is routed to the Card's product selection through CardParseUtil by overriding the four
 * protected hooks.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.utils.CardParseUtil;

import java.util.List;

public class ProductAdapter extends MyMassageAdapter {
    /**
     * Own copies of the constructor arguments, read by getView and the overridden hooks below.
     */
    private Context context;
    private Card card;
    private List<Card.ItemBean> beanList;

    public ProductAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
        super(context, card, beanList);
        this.context = context;
        this.card = card;
        this.beanList = beanList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds and binds the row first; the lines below only change its text and
        // visibility.
        View view = super.getView(position, convertView, parent);
        final Card.ItemBean bean = beanList.get(position);
        // A new MassageAdapter.ViewHolder is built over the returned view on each call, looking
        // its child views up again.
        MassageAdapter.ViewHolder holder = new MassageAdapter.ViewHolder(view);
        // Hides the time-limit block and remaining tip and turns the remaining-count text into a
        // gray brand line, e.g. "品牌： Brand(500g)".
        holder.lyTimeLimit.setVisibility(View.GONE);
        holder.tvRemainTip.setVisibility(View.GONE);
        holder.tvRemainNum.setVisibility(View.VISIBLE);
        holder.tvRemainNum.setTextColor(context.getResources().getColor(R.color.c_text_gray));
        String str = String.format("品牌： %s(%s)", bean.productBrand, bean.produceNetcontent);
        holder.tvRemainNum.setText(str);
        return view;
    }

    @Override
    protected boolean isItemSelected(MassageAdapter.ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.isProductItemSelected(card, bean);
    }

    @Override
    protected int getSelectedItemCount(MassageAdapter.ViewHolder holder, Card.ItemBean bean) {
        return CardParseUtil.getProductSelectedCount(card, bean);
    }

    @Override
    protected int selectItemBean(MassageAdapter.ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectProductItem(card, bean, count);
        return 0;
    }

    /**
     * Same call as selectItemBean because the count passed is the new total; both return 0.
     */
    @Override
    protected int deSelectItemBean(MassageAdapter.ViewHolder holder, Card.ItemBean bean, int count) {
        CardParseUtil.selectProductItem(card, bean, count);
        return 0;
    }
}
