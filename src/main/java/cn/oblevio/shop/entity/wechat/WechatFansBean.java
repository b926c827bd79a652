package cn.oblevio.shop.entity.wechat;

import java.util.List;

/**
 * 公众号粉丝列表
 */
public class WechatFansBean {

	private String returnCode;
	private String errDesc;
	private List<ListBean> list;

	public String getReturnCode() {
		return returnCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean {

		private int custom_id;
		private int bind_status;
		private String nick_name;
		private String head_img;
		private String cell_phone;

		public int getCustom_id() {
			return custom_id;
		}

		public int getBind_status() {
			return bind_status;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getHead_img() {
			return head_img;
		}

		public String getCell_phone() {
			return cell_phone;
		}
	}
}
