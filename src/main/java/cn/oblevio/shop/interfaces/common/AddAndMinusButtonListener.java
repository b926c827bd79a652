/*
 * Add and minus click callbacks for a Card.ItemBean; only add gets the position.
 */
package cn.oblevio.shop.interfaces.common;

import cn.oblevio.shop.entity.Card;

public interface AddAndMinusButtonListener {
    void onAddButtonClick(int position, Card.ItemBean itemBean);

    void onMinusButtonClick( Card.ItemBean itemBean);
}
