package cn.oblevio.shop.entity.push;

/**
 * 用户发送信息的返回结果
 */
public class ResultStat {

	private String id;

	public String getId() {
		return id;
	}
}
