/*
 * Holds a content string. The nested FeeRate, with three double rates, is not a field here, so
 * nothing in this class fills it.
 */
package cn.oblevio.shop.entity.beautybell;

/**
 * 提现手续费率
 */
public class FeeRateInfo {

	private String content;

	public String getContent() {
		return content;
	}

	public static class FeeRate {

		private double ali_rate;
		private double bank_rate;
		private double wx_rate;

		public double getAli_rate() {
			return ali_rate;
		}

		public double getBank_rate() {
			return bank_rate;
		}

		public double getWx_rate() {
			return wx_rate;
		}
	}
}
