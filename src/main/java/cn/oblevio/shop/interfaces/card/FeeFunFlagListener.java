/*
 * Receives the CUSTOMER_INFO_FEE_FUN param_flag after a successful settings query.
 */
package cn.oblevio.shop.interfaces.card;

public interface FeeFunFlagListener {

    void hasFeeFunFlag(int flag);
}
