package cn.oblevio.shop.entity.wechat;

/**
 * 公众号用户回复, content 为加密的 WechatUsersBean
 */
public class WechatUsersResp {

	private String content;

	public String getContent() {
		return content;
	}
}
