/*
 * Card item adapter that also reports clicks to two listeners: an add passes its result code and
 * the bean to the button listener, every add or minus calls the update listener, and a minus that
 * leaves the count at 0 also reports the bean. Both listeners have to be set before any active row
 * is clicked.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.interfaces.common.AddAndMinusButtonListener;
import cn.oblevio.shop.interfaces.common.NeedUpdateListener;

import java.util.List;

public class MyMassageAdapter extends MassageAdapter {
	private AddAndMinusButtonListener buttonListener;
	private NeedUpdateListener updateListener;

	public void setUpdateListener(NeedUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public MyMassageAdapter(Context context, Card card, List<Card.ItemBean> beanList) {
		super(context, card, beanList);
	}

	public void setButtonListener(AddAndMinusButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	protected void addSelectListener(final ViewHolder holder, final Card.ItemBean bean) {
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				num++;
				int code = selectItemBean(holder, bean, num);
				// The code is -1 when the allowance has run out; the listener receives it either
				// way.
				buttonListener.onAddButtonClick(code, bean);
				updateListener.onUpdate();
				notifyDataSetChanged();
			}
		});

		holder.ivMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(holder.tvCount.getText().toString());
				if (num > 0) {
					num--;
				}
				deSelectItemBean(holder, bean, num);
				updateListener.onUpdate();
				// E.g. a count of 1 drops to 0 and is reported; a count already at 0 stays 0 and
				// is reported too.
				if (num == 0) {
					buttonListener.onMinusButtonClick(bean);
				}
				notifyDataSetChanged();
			}
		});
	}
}
