package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 开卡赠送项目的一项 (同 CardDetailActivity 提交的 massageId/productId/time/price/cardOff/次数)
 */
public class CardPreferentialExs implements Serializable {

	private static final long serialVersionUID = 1L;

	private int massageId;
	private int massageTypeId;
	private int productId;
	private int productTypeId;
	private int time;
	private float price;
	private float cardOff;
	private int massageLeft;
	private int massageTotal;

	public int getMassageId() {
		return massageId;
	}

	public int getMassageTypeId() {
		return massageTypeId;
	}

	public int getProductId() {
		return productId;
	}

	public int getProductTypeId() {
		return productTypeId;
	}

	public int getTime() {
		return time;
	}

	public float getPrice() {
		return price;
	}

	public float getCardOff() {
		return cardOff;
	}

	public int getMassageLeft() {
		return massageLeft;
	}

	public int getMassageTotal() {
		return massageTotal;
	}
}
