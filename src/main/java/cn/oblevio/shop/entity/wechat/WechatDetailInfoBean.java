package cn.oblevio.shop.entity.wechat;

/**
 * 公众号信息回复
 */
public class WechatDetailInfoBean {

	private int status;

	public int getStatus() {
		return status;
	}
}
