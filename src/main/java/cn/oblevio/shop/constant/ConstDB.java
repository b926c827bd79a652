package cn.oblevio.shop.constant;

/**
 * 数据库
 */
public class ConstDB {

	/**
	 * 微信阅读量
	 */
    public static final String TB_WECHART_READ = "tb_wechat_read";

}
