/*
 * Collects app-wide constants: logging switches, string keys, numeric source codes for entering
 * order splitting, activity and permission request codes, and H5 page titles paired with their
 * paths. Nothing here computes anything; other classes read the values by name. A few members are
 * mutable statics rather than final (is_section_cut, ORDER_DETAIL_ENTITY, CUR_WEBVIEW, isOverdue,
 * IS_CHECK_CODE, sell_deduct_flag, SHOP_VERSION, SHOP_TYPE and the two oblevio_pre_ fields). These
 * act as process-wide shared state that any class may overwrite, and they return to their initial
 * values only when the process restarts.
 */
package cn.oblevio.shop.constant;

/**
 * app常量类.
 */
public class Const {

	// log日志开关
	public static final boolean LOG_ENABLE = false;

	// 日志文件上传开关
	public static final boolean LOG_UPLOAD_ENABLE = false;
	/** 0:代表TRUE，1:代表FALSE **/
	public static int is_section_cut = 0;

	/**
	 * Declared without final, so it can be reassigned at runtime, and every reader then sees the
	 * new key string instead of "orderDetailEntity".
	 */
	public static String ORDER_DETAIL_ENTITY = "orderDetailEntity";

	// 是否进入待结算界面，已经 已结算的记录
	public static int CUR_WEBVIEW = -1;
	// 员工ID对应的key
	public static final String STAFF_ID_KEY = "STAFF_ID_KEY";
	// 员工业绩结果类型是否展开
	public static final String STAFF_RESULT_TYPE_IS_OPEN = "STAFF_RESULT_TYPE_IS_OPEN";
	// SharePrefrence对应的数据key
	public static final String POST_IMG_TYPE = "POST_IMG_TYPE";// 提交图片
	/**
	 * USER_IMG_TYPE and USER_IMG_TYPE1 share a comment but hold different strings, so they are two
	 * separate keys.
	 */
	public static final String USER_IMG_TYPE = "USER_IMG_TYPE";// 用户上传
	public static final String USER_IMG_TYPE1 = "USER_IMG_TYPE1";// 用户上传
	public static final String BANNER_IMG_TYPE = "BANNER_IMG_TYPE";// banner图片
	// 取消订单存放字段
	public static final String DATA_CLSS = "DATA_CLSS";
	/**
	 * Each of these keys holds its own constant name as its string value, so renaming the Java
	 * constant does not change the key string other code stores or looks up.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	// 商铺通知开关文字
	public static final String SHOP_NOTIFY_ENABLE = "SHOP_NOTIFY_ENABLE";
	// 私信通知开关文字
	public static final String PRI_NOTIFY_ENABLE = "PRI_NOTIFY_ENABLE";
	// 声音开关文字
	public static final String SOUND_ENABLE = "SOUND_ENABLE";
	// 动态通知开关文字
	public static final String CIRCLE_NOTIFY_ENABLE = "CIRCLE_NOTIFY_ENABLE";
	// 私信是否查看标识
	public static final String SUR_SEE_ENABLE = "SUR_SEE_ENABLE";

	/*********************************************************************************
	 * @注释Start 支付 ********************************************
	 ********************************************************************************* /**
	 * 从开单进入分单
	 */
	public static final int FROM_NO_CARD = 1;
	/**
	 * 从开单进入分单来自待支付
	 */
	public static final int FROM_NO_CARD_MAIN_ONE_OFF = 8;
	/**
	 * 从产品结算进入分单
	 */
	public static final int FROM_MSG = 4;
	/**
	 * 从首次消费进入分单
	 */
	public static final int FROM_FIRST_COST = 100;
	/**
	 * 从首次消费编辑进入分单
	 */
	public static final int FROM_FIRST_COST_EDIT = 400;
	/**
	 * 单次卡消费进入分单
	 */
	public static final int FROM_SINGLE_COST = 200;
	/**
	 * 从单次辅单进入
	 */
	public static final int FROM_CARD_SAVE = 300;

	/**
	 * Source codes must stay distinct so code comparing a source code can tell them apart. The
	 * values below must not reuse 1, 4, 8, 100, 200, 300 or 400.
	 */
	public static final int FROM_CARD = 2;
	/**
	 * Together with FROM_CARD these fill in 2, 3, 5 and 6, so the codes in use are 1, 2, 3, 4, 5,
	 * 6, 8, 100, 200, 300 and 400; 7 is the lowest free value for a new source.
	 */
	public static final int FROM_PRODUCT = 3;
	public static final int FROM_MAIN_ORDER_WAIT_PAY = 5;
	public static final int FROM_MAIN_ORDER_FOR_CARD_WAIT_PAY = 6;

	/*********************************************************************************
	 * @注释End 支付 ********************************************
	 ********************************************************************************* /**
	 * 启动微信支付成功回调广播
	 */
	public static final String ACTION_WX_PAY_SUCCESS = "cn.oblevio.shop.intent.action.WX_PAY_SUCCESS";

	/*********************************************************************************
	 * @注释Start 图片压缩相关 ********************************************
	 ********************************************************************************* /**
	 * 图片加载比例
	 */
	public static final double IMAG_PEI = 0.8;
	/**
	 * 图片存储比例
	 */
	public static final int ZIP_PEI = 80;
	/**
	 * 选择图片 RequestCode
	 */
	public static final int CODE_SELPIC = 100;
	/**
	 * 拍照 RequestCode
	 */
	public static final int CODE_CAMERA = 101;
	/**
	 * 裁剪 RequestCode
	 */
	public static final int CODE_ZOOM = 102;
	/*********************************************************************************
	 * @注释END 图片压缩相关 ********************************************
	 ********************************************************************************* /**
	 * 扫码 RequestCode
	 */
	public static final int ERWEI_REQUEST = 500;
	/**
	 * 0:代表固定时间，1:代表近七天 2:代表近三个月
	 */
	public static final String TYPE_COUNT = "TYPE_COUNT";
	/**
	 * 业绩统计里面有效日期 0代表日期类型 按照今天,7天内,一个月,3个月 条件进行查询
	 */
	public static final String TYPE_EFFECTRA = "TYPE_EFFECTRA";
	/**
	 * 商户ID
	 */
	public static final String TENANTID = "TENANTID";
	/***************************** Start Permission */
	// 拨打电话权限
	public static final int PERMISSION_CALL_PHONE_REQUESTCODE = 100;
	// 相机权限
	public static final int PERMISSION_CAMERA_REQUESTCODE = 101;
	// 定位权限
	public static final int PERMISSION_LOCATION_REQUESTCODE = 102;
	// 电话权限
	public static final int PERMISSION_PHONE_STATE_REQUESTCODE = 103;
	// 读取存储权限
	public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 104;
	/***************************** END Permission */

	/************************************* H5页面（简介，协议，出售） ********************************/
	// 简介
	public static final String ABOUT_US = "应用简介";
	// H5 ABOUT_US
	public static final String ABOUT_US_URL = "/h5/#/i/help/us";
	// 会员协议
	public static final String VIP_AGREEMENT = "会员协议";
	// H5 VIP_AGREEMENT
	public static final String VIP_AGREEMENT_URL = "/h5/#/i/help/agreement";
	// 服务协议
	public static final String RETURN_SERVICE = "退换服务";
	// H5 返回服务
	public static final String RETURN_SERVICE_URL = "/h5/#/i/help/exchange";
	// 售后服务
	public static final String AFTER_SALE_SERVICE = "售后服务";
	// H5 售后服务
	public static final String AFTER_SALE_SERVICE_URL = "/h5/#/i/help/after_sale";
	// 在线客服 WebView
	public static final String SERVICE_ONLINE = "在线客服";
	// H5 服务类型
	public static final String SERVICE_ONLINE_URL = "http://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2&back=1";
	/** 是否过期 ,true 代表过期,false1 代表未过期;如果失效 马上显示一个提示界面 **/
	public static boolean isOverdue = false;
	/** 客服电话 */
	public static final String SERVER_NUMBER = "4000000000";
	/** 客服电话1 */
	public static final long CUSTOMER_SERVER_TEL = 4007889166L;

	/******************************** H5 结束 start ***********************************/

	public static final String Default = "Default";

	/******************************** 业绩计算方式：完工模式 销售模式：开单模式 ***********************************/
	public static final String DEDUCT = "Deduct";

	/** 应用开启授权码 0为正式版本，1为体验版 （默认是正式版本的形式） **/
	public static int IS_CHECK_CODE = 0;

	/** 获取到公众号的Url，用于判断是否(是否安装微信) */
	public static final String PUB_NUM_GET = "/shop/get/pubnum";

	// 加载中显示文字
	public static final String LOADING_TEXT = "";
	/**
	 * Bannner最小数量
	 */
	public static final int BANNER_MIN = 5;
	/**
	 * 最大加载条数 page
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * 状态码 int loan_status = 1;//0冲定金 1购买物品 2续费
	 */
	public static final int LOAN_STATUS = 1;

	// 内购代金券有效期类型日期类型
	public static final String DATE_TYPE = "date";

	// 会员卡的ID
	public static final String CUSTOMID = "CUSTOMID";
	// 客户姓名
	public static final String CUSTOMNAME = "CUSTOMNAME";
	// 客户手机号
	public static final String CUSTOMPHONE = "CUSTOMPHONE";
    //是否开单 0未开单 1已开单
	public static  int sell_deduct_flag=0;
	/**
	 * Unlike the upper-case keys above, these values are mixed case ("StaffGender", "StaffLevel"),
	 * and string keys match case-sensitively.
	 */
	public static final String STAFFGENDER = "StaffGender";
	public static final String STAFFLEVEL = "StaffLevel";
	// 老版本跳新版本的参数
	public static String SHOP_VERSION = "";
	/**
	 * Mutable and starting at 5; a write from any class changes what every later reader sees.
	 */
	public static int SHOP_TYPE = 5;

	/**
	 * Both start as null, so readers must allow for null until something assigns them.
	 */
	public static String oblevio_pre_username;
	public static String oblevio_pre_password;


	
	
	/**************************************************** 常量-商城H5(新) start ***************************************************/
	/***我的收藏*/
	public static final String MY_FAVORITES = "我的收藏";
	/**
	 * Each page title here is paired with a path that has no scheme or host, unlike
	 * SERVICE_ONLINE_URL above, so a host must be prepended before the page can be loaded.
	 */
	public static final String MY_FAVORITES_URL = "/h5/#/i/favorite";
	/***我的优惠券*/
	public static final String MY_COUPON = "我的优惠券";
	public static final String MY_COUPON_URL = "/h5/#/i/coupon";
	/***我的地址*/
	public static final String MY_ADDRESS = "我的地址";
	public static final String MY_ADDRESS_URL = "/h5/#/i/address_list";
	/***快速补货*/
	public static final String QUICK_REPLENISHMENT = "快速补货";
	public static final String QUICK_REPLENISHMENT_URL = "/h5/#/i/rebuy";
	/***全部记录*/
	public static final String ALL_RECORD = "商城全部订单";
	/**
	 * Same order-list route as the three entries below, only without a status parameter.
	 */
	public static final String ALL_RECORD_URL = "/h5/#/order/list";
	/***代付款*/
	public static final String WAIT_PAY = "待付款";
	/**
	 * The status parameter sits after the #, inside the URL fragment, so it is never sent to the
	 * server; the page's own script must read it from the hash route.
	 */
	public static final String WAIT_PAY_URL = "/h5/#/order/list?status=waiting_pay";
	/***待发货*/
	public static final String WAIT_SEND = "待发货";
	public static final String WAIT_SEND_URL = "/h5/#/order/list?status=waiting_send";
	/***待收货*/
	public static final String WAIT_RECEIVE = "待收货";
	public static final String WAIT_RECEIVE_URL = "/h5/#/order/list?status=sended";
	
	/**************************************************** 常量-商城H5(新) end *****************************************************/

	public static final String INTRODUCE = "Introduce";
	/****推荐人*/
	public static final String INTRODUCER = "INTRODUCER";
	/**
	 * IMG, like INTRODUCER, holds its own name as its value, while INTRODUCE's value differs from
	 * its name in case.
	 */
	public static final String IMG = "IMG";

	/***分判 客单价**/
	public static final String CUSTOM_LIST="custom_list";



}
