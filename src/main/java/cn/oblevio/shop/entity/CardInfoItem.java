/*
 * Empty Serializable type that carries nothing but a fixed serial version.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 卡信息里 card_name 列表的一项
 */
public class CardInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

}
