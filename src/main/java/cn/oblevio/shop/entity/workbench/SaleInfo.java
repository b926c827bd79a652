/*
 * Plain holder for sales and earnings figures, with money amounts and commissions as floats and
 * counts as ints. It has no logic: setters only assign and getters only return, so any unset field
 * reads as 0.
 */
package cn.oblevio.shop.entity.workbench;

public class SaleInfo {

	private float month_income;
	private int count_num;
	private float consume_money;
	private float day_income;
	private int num;
	/**
	 * cut, labor_commission and sell_commission are independent values; nothing here adds them
	 * into the income fields or checks them against one another.
	 */
	private float cut;
	private float labor_commission;
	private float sell_commission;

	public float getSell_commission() {
		return sell_commission;
	}

	public void setSell_commission(float sell_commission) {
		this.sell_commission = sell_commission;
	}

	public float getCut() {
		return cut;
	}

	public void setCut(float cut) {
		this.cut = cut;
	}

	public float getLabor_commission() {
		return labor_commission;
	}

	public void setLabor_commission(float labor_commission) {
		this.labor_commission = labor_commission;
	}

	public void setCount_num(int count_num) {
		this.count_num = count_num;
	}

	public int getCount_num() {
		return count_num;
	}

	public void setConsume_money(float consume_money) {
		this.consume_money = consume_money;
	}

	public float getConsume_money() {
		return consume_money;
	}

	public void setDay_income(float day_income) {
		this.day_income = day_income;
	}

	public float getDay_income() {
		return day_income;
	}

	public void setMonth_income(float month_income) {
		this.month_income = month_income;
	}

	public float getMonth_income() {
		return month_income;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

}
