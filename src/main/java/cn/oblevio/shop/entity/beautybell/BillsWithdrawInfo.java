/*
 * Withdrawal list response: a status plus DataBean rows describing each request. A row holds the
 * order number, channel, account, alias and bank image; the applied, commission, remitted and
 * remaining amounts; the apply and handle times as longs; the result code and text; and a wallet
 * type.
 */
package cn.oblevio.shop.entity.beautybell;

import java.io.Serializable;
import java.util.List;

/**
 * 美丽宝提现记录列表
 */
public class BillsWithdrawInfo {

	private int status;
	private List<DataBean> data;

	public int getStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String applyOrderNo;
		private int applyWay;
		private String applyAccount;
		private String wxUserAlias;
		private String bankImg;
		/**
		 * Amounts are doubles, so arithmetic on them can carry binary rounding. For example, 0.1 +
		 * 0.2 gives 0.30000000000000004, so format values before showing them.
		 */
		private double applyFee;
		private double commissionFee;
		private double remitFee;
		private double remainMoney;
		private long applyTime;
		private int handleResult;
		private long handleTime;
		private String resultDes;
		private int walletType;

		public String getApplyOrderNo() {
			return applyOrderNo;
		}

		public int getApplyWay() {
			return applyWay;
		}

		public String getApplyAccount() {
			return applyAccount;
		}

		public String getWxUserAlias() {
			return wxUserAlias;
		}

		public String getBankImg() {
			return bankImg;
		}

		public double getApplyFee() {
			return applyFee;
		}

		public double getCommissionFee() {
			return commissionFee;
		}

		public double getRemitFee() {
			return remitFee;
		}

		public double getRemainMoney() {
			return remainMoney;
		}

		public long getApplyTime() {
			return applyTime;
		}

		public int getHandleResult() {
			return handleResult;
		}

		public long getHandleTime() {
			return handleTime;
		}

		public String getResultDes() {
			return resultDes;
		}

		public int getWalletType() {
			return walletType;
		}
	}
}
