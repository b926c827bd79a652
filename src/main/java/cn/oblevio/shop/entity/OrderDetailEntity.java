/*
 * Holds the full detail of one order as a Serializable bean: customer and technician info, bed,
 * item, money totals, payment and order status codes, card data, rewards, and lists of extension
 * records and bonus items. Each private field is reached through its own getter and setter, which
 * store and return values with no checks or derived results. toString prints every field for
 * logging. Java serialization walks the object graph, so the objects held in the three list fields
 * must also be serializable at run time for the whole entity to serialize.
 */
package cn.oblevio.shop.entity;

import cn.oblevio.shop.activity.others.StaffFromStaffList;

import java.io.Serializable;
import java.util.List;

/**
 * 快捷买单，订单详情
 */
public class OrderDetailEntity implements Serializable {
	
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
	 * removing or retyping a field changes it, and bytes written under the old shape then fail to
	 * deserialize. The accessors for consume_card_money and card_left_given_money sit above the
	 * field block.
	 */
	public float getConsume_card_money() {
		return consume_card_money;
	}

	public void setConsume_card_money(float consume_card_money) {
		this.consume_card_money = consume_card_money;
	}

	/**
	 * Its matching setter sits after toString rather than here; both touch the same private field
	 * declared with the money fields below.
	 */
	public float getCard_left_given_money() {
		return card_left_given_money;
	}

	/** 以下是 本地搓背技师列表 的订单详情
	 * _co	顾客ID	INT	用户顾客的ID
	 * _stime	订单开始计算时间	DATETIME	如果当前状态为搓背中,传入此订单开始搓背中的时间
	 * custom_name	顾客名称	STRING
	 * custom_mobile	顾客手机	STRING
	 * custom_img_url	顾客头像	STRING
	 * img_url     	技师头像
	 * staff_name	技师名称	STRING
	 * order_note_ex 扩展信息 STRING
	 * stream_no 流水号
	 * flag 状态标识 INT 1:搓背中 3:洗浴中 0:已预定 2:休息中 默认0已预定 4.买单 5.点钟 6.加钟 7.返钟，一系统下拉框选择的后面带入
	 * pay_status"支付状态",//1：已支付 -1：未支付 -2：部分金额已支付 number
	 * order_status"订单状态",//0未服务 1已服务 2订单完成 3收银中 4已取消 number
	 * bed_id"床位ID",//请配合床位后台获取床名称 number
	 * bed_num	床位号	STRING
	 * order_note"备注",//方便备注信息什么的，滴滴快车房客之类的 string
	 * order_way	买单类型标识	INT	买单类型标识		
	 * order_accesstoken	买单凭证	STRING	与快捷买单结果的 OrderAccessToken 相同		
	 * order_num	订单号	STRING	与快捷买单的订单号相同
	 * item_name"项目名称",// string number
	 * item_id"项目ID",//number
	 * order_money"订单金额",//已消费金额，或者预消费金额
	 * pre_money"预充值金额",//当order_status = 0的时候需要显示预充值金额
	 * need_money"尾款金额",
	 * given_money	赠送金额	FLOAT
	 * card_left_given_money 此卡剩余赠送金额
	 * pay_flag"支付方式",//number
	 * consume_card_money 此卡消费金额 float
	 * is_commented"评价状态",//number 1 已评论 0未评论
	 * order_time"下单时间",
	 * start_time"开始时间",//string
	 * end_time"结束时间",//string
	 * flag
	 * info_type"消费项目类型",//0:项目 1:次卡 2:时间卡 3:充值卡 4.优惠券 5.活动券 6.老会员 7.扫码进店
	 * massage_time"项目时间",//int 项目或套餐时长
	 * mas_deduct_flag
	 * mas_deduct_info  	
	 * item_draw_type"核销方式", // 0，1,2,3,4
	 *                           做项目扣除项目总进销金额的n%  
                    			 做一个项目根据成本对应抽成n%  
                    			 做一次项目固定抽成n元  
                    			 做钟数（禁疗） 扣除总进销金额的  /指定技师数+非指定技师数  
                    			 独立开关 （点钟数／案次数按本单历史的为准）  
	 * item_percentage	当前项目模式下对应的百分比值	FLOAT	当前项目模式下对应的百分比值
	 * is_check_code	项目是否需要核销	INT	0 默认 无需核销 1 需要核销
	 * pwd_flag	消费等级标识	INT	消费等级标识
	 * card_type_id	卡类型ID	INT	Card_Type的ID
	 * card_type_name	卡名称	STRING	Card_Type的名称
	 * card_left_money	卡剩余金额	float
	 * card_flag	1成立单用户买的单 0是会员卡买的单
	 * pay_code
	 * card_money	预充值金额,仅做充值卡、充值卡体验,充值金额
	 * product_net	网络商城标志	STRING	网络商城标志
	 * product_brand	网络商城品牌	STRING	网络商城品牌
	 * order_flag	买单类型标识	INT
	 * custom_id	会员ID	INT
	 * reward	技师本次打赏总金额	float	技师本次打赏总金额（元）
	 * reward_info	技师打赏详细	string	以json数组形式返回 例：[{“money”:”30元”,”name”:”高跟鞋”}] 其中field为speedboat的为快艇打赏显示的红包图标，后面的为不同物品的红包图标

	 * comment_reward	点评后得到的打赏金额		不为空，显示+++元红包
	  share_reward	分享后得到的打赏金额		不为空，显示+++元红包
	 * order_day_limit 订单限制天数 Int
	 * note_time	预约时间原字符串 STRING 字符串
	 * note_staff_name	预约技师指定情况 STRING	0为非指定，其它为指定
	 * <p/>
	 */

	private int custom_id;
	/**
	 * Times such as this one are kept as raw strings; nothing here parses or compares them, so any
	 * format check is left to the code that reads them.
	 */
	private String start_time;
	/**
	 * Stored and printed like the other time strings; no getter fills it from the clock, so it
	 * holds only what a caller set.
	 */
	private String now_time;
	private String custom_name;
	private String custom_mobile;
	private String custom_img_url;
	private String img_url;
	private String staff_name;
	/** 收银界面的备注*/
	private String order_note_ex;
	/**
	 * stream_no is a string while staff_num further down is an int; they are separate fields and
	 * neither is set from the other.
	 */
	private String stream_no;
	/**
	 * num has no range check here, so a zero or negative count is kept as set.
	 */
	private int num;
	private String bed_num;
	private int bed_id;
	private String item_name;
	private int item_id;
	/** 订单状态 0,1,2,3,4  见java doc*/
	private int order_status;
	/**
	 * The money fields are float, so amounts such as 0.1 are held as the nearest binary value, and
	 * toString prints Float's shortest form, for example 19.9 for a value set as 19.9f.
	 */
	private float order_money;
	private float pre_money;
	/**
	 * need_money is not computed from order_money and pre_money here; whatever the caller sets is
	 * what the getter returns.
	 */
	private float need_money;
	private float given_money;
	private float item_price;

	/**
	 * 支付方式  1现金 2银行卡 3微信 4支付宝 5免单 6.百度钱包 number
	 */
	private int pay_flag;
	/**
	 * consume_card_money and card_left_given_money are stored separately from card_left_money, so
	 * none of them changes when another is updated.
	 */
	private float consume_card_money;
	private float card_left_given_money;
	private int order_way;
	private int pay_status;
	private int is_commented;
	private String order_num;
	private String sub_order_code;
	private String order_note;
	private String shop_name;
	private String order_time;
	private String order_pre_time;
	private String end_time;
	/**
	 * flag holds a status code from the doc block above; it is an int with no check, so a code
	 * outside that list is stored unchanged.
	 */
	private int flag;
	private int info_type;
	private int massage_time;
	private int card_id;
	private String card_name;
	private int card_type;
	private int is_personality;
	/**
	 * item_draw_type picks which rule from the doc block applies and item_percentage holds that
	 * rule's value. The two are set independently, so a caller changing one must keep the other in
	 * step.
	 */
	private int item_draw_type;
	private float item_percentage;
	private int mas_deduct_flag;
	/**
	 * mas_deduct_info is a float while its partner mas_deduct_flag is an int; both are only stored
	 * and returned.
	 */
	private float mas_deduct_info;
	private String order_accesstoken;
	private int is_check_code;
	private int pwd_flag;
	private int card_type_id;
	private String card_type_name;
	private float card_left_money;
	private float card_money;
	private String product_net;
	private String product_brand;
	private int order_flag;/* 买单类型标识,2:套餐 3:次卡 4:点钟*/
	private float reward;
	/**
	 * reward_info keeps the JSON array text as one string; it is not parsed here, so callers must
	 * decode it themselves.
	 */
	private String reward_info;
	private float comment_reward;
	private float share_reward;
	private int order_day_limit;
	private String note_time;
	private String note_staff_name;
	private int complex_flag;
	private String main_order_id;
	/**
	 * Holds OrderExs objects, a separate type from OrderExModel; the list stays null until its
	 * setter is called.
	 */
	private List<OrderExs> order_exs;
	private List<CardPreferentialExs> card_preferential_ex;
	private int card_flag;
	private String pay_code;
	/**
	 * The element type is nested in StaffFromStaffList.CalEntity, so this entity depends on that
	 * class. When the entity is serialized, the elements of this list must be serializable as
	 * well.
	 */
	private List<StaffFromStaffList.CalEntity.BonusListItem> bonus_list;
	//奖金组模式，为1时是，其他是否
	private int specify_flag;
	//流水，一般是1个 或者2个（带小号随机编号）
	private int staff_num;
	//1微信,2小程序
	private int order_from_flag;

	/**
	 * Builds one string with the fields in declaration order, except that card_flag and pay_code
	 * come last. Strings are wrapped in single quotes apart from pay_code, null references print
	 * as null, and the lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "OrderDetailEntity{" +
				"custom_id=" + custom_id +
				", start_time='" + start_time + '\'' +
				", now_time='" + now_time + '\'' +
				", custom_name='" + custom_name + '\'' +
				", custom_mobile='" + custom_mobile + '\'' +
				", custom_img_url='" + custom_img_url + '\'' +
				", img_url='" + img_url + '\'' +
				", staff_name='" + staff_name + '\'' +
				", order_note_ex='" + order_note_ex + '\'' +
				", stream_no='" + stream_no + '\'' +
				", num=" + num +
				", bed_num='" + bed_num + '\'' +
				", bed_id=" + bed_id +
				", item_name='" + item_name + '\'' +
				", item_id=" + item_id +
				", order_status=" + order_status +
				", order_money=" + order_money +
				", pre_money=" + pre_money +
				", need_money=" + need_money +
				", given_money=" + given_money +
				", item_price=" + item_price +
				", pay_flag=" + pay_flag +
				", consume_card_money=" + consume_card_money +
				", card_left_given_money=" + card_left_given_money +
				", order_way=" + order_way +
				", pay_status=" + pay_status +
				", is_commented=" + is_commented +
				", order_num='" + order_num + '\'' +
				", sub_order_code='" + sub_order_code + '\'' +
				", order_note='" + order_note + '\'' +
				", shop_name='" + shop_name + '\'' +
				", order_time='" + order_time + '\'' +
				", order_pre_time='" + order_pre_time + '\'' +
				", end_time='" + end_time + '\'' +
				", flag=" + flag +
				", info_type=" + info_type +
				", massage_time=" + massage_time +
				", card_id=" + card_id +
				", card_name='" + card_name + '\'' +
				", card_type=" + card_type +
				", is_personality=" + is_personality +
				", item_draw_type=" + item_draw_type +
				", item_percentage=" + item_percentage +
				", mas_deduct_flag=" + mas_deduct_flag +
				", mas_deduct_info=" + mas_deduct_info +
				", order_accesstoken='" + order_accesstoken + '\'' +
				", is_check_code=" + is_check_code +
				", pwd_flag=" + pwd_flag +
				", card_type_id=" + card_type_id +
				", card_type_name='" + card_type_name + '\'' +
				", card_left_money=" + card_left_money +
				", card_money=" + card_money +
				", product_net='" + product_net + '\'' +
				", product_brand='" + product_brand + '\'' +
				", order_flag=" + order_flag +
				", reward=" + reward +
				", reward_info='" + reward_info + '\'' +
				", comment_reward=" + comment_reward +
				", share_reward=" + share_reward +
				", order_day_limit=" + order_day_limit +
				", note_time='" + note_time + '\'' +
				", note_staff_name='" + note_staff_name + '\'' +
				", complex_flag=" + complex_flag +
				", main_order_id='" + main_order_id + '\'' +
				", order_exs=" + order_exs +
				", card_preferential_ex=" + card_preferential_ex +
				", bonus_list=" + bonus_list +
				", specify_flag=" + specify_flag +
				", staff_num=" + staff_num +
				", order_from_flag=" + order_from_flag +
				", card_flag=" + card_flag +
				", pay_code=" + pay_code +

				'}';
	}

	/**
	 * Setter for card_left_given_money, placed apart from its getter near the top of the class.
	 */
	public void setCard_left_given_money(float card_left_given_money) {
		this.card_left_given_money = card_left_given_money;
	}

	public int getCard_flag() {
		return card_flag;
	}

	public void setCard_flag(int card_flag) {
		this.card_flag = card_flag;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through
	 * getBonus_list.
	 */
	public void setBonus_list(List<StaffFromStaffList.CalEntity.BonusListItem> bonus_list) {
		this.bonus_list = bonus_list;
	}

	/**
	 * specify_flag and staff_num have their setters here and their getters near the end of the
	 * class; each pair touches only its own field.
	 */
	public void setSpecify_flag(int specify_flag) {
		this.specify_flag = specify_flag;
	}

	public void setStaff_num(int staff_num) {
		this.staff_num = staff_num;
	}

	public int getCustom_id() {
		return custom_id;
	}

	public void setCustom_id(int custom_id) {
		this.custom_id = custom_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}

	public String getCustom_mobile() {
		return custom_mobile;
	}

	public void setCustom_mobile(String custom_mobile) {
		this.custom_mobile = custom_mobile;
	}

	public String getCustom_img_url() {
		return custom_img_url;
	}

	public void setCustom_img_url(String custom_img_url) {
		this.custom_img_url = custom_img_url;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getBed_num() {
		return bed_num;
	}

	public void setBed_num(String bed_num) {
		this.bed_num = bed_num;
	}

	public int getBed_id() {
		return bed_id;
	}

	public void setBed_id(int bed_id) {
		this.bed_id = bed_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getOrder_note_ex() {
		return order_note_ex;
	}

	public void setOrder_note_ex(String order_note_ex) {
		this.order_note_ex = order_note_ex;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public float getOrder_money() {
		return order_money;
	}

	public void setOrder_money(float order_money) {
		this.order_money = order_money;
	}

	public float getPre_money() {
		return pre_money;
	}

	public void setPre_money(float pre_money) {
		this.pre_money = pre_money;
	}

	public float getNeed_money() {
		return need_money;
	}

	public void setNeed_money(float need_money) {
		this.need_money = need_money;
	}

	public float getGiven_money() {
		return given_money;
	}

	public void setGiven_money(float given_money) {
		this.given_money = given_money;
	}

	public float getItem_price() {
		return item_price;
	}

	public void setItem_price(float item_price) {
		this.item_price = item_price;
	}

	public int getPay_flag() {
		return pay_flag;
	}

	public void setPay_flag(int pay_flag) {
		this.pay_flag = pay_flag;
	}

	public int getOrder_way() {
		return order_way;
	}

	public void setOrder_way(int order_way) {
		this.order_way = order_way;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public int getIs_commented() {
		return is_commented;
	}

	public void setIs_commented(int is_commented) {
		this.is_commented = is_commented;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_pre_time() {
		return order_pre_time;
	}

	public void setOrder_pre_time(String order_pre_time) {
		this.order_pre_time = order_pre_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getInfo_type() {
		return info_type;
	}

	public void setInfo_type(int info_type) {
		this.info_type = info_type;
	}

	public int getMassage_time() {
		return massage_time;
	}

	public void setMassage_time(int massage_time) {
		this.massage_time = massage_time;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getCard_id() {
		return card_id;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public int getIs_personality() {
		return is_personality;
	}

	public void setIs_personality(int is_personality) {
		this.is_personality = is_personality;
	}

	public int getItem_draw_type() {
		return item_draw_type;
	}

	public void setItem_draw_type(int item_draw_type) {
		this.item_draw_type = item_draw_type;
	}

	public float getItem_percentage() {
		return item_percentage;
	}

	public void setItem_percentage(float item_percentage) {
		this.item_percentage = item_percentage;
	}

	public int getMas_deduct_flag() {
		return mas_deduct_flag;
	}

	public void setMas_deduct_flag(int mas_deduct_flag) {
		this.mas_deduct_flag = mas_deduct_flag;
	}

	public float getMas_deduct_info() {
		return mas_deduct_info;
	}

	public void setMas_deduct_info(float mas_deduct_info) {
		this.mas_deduct_info = mas_deduct_info;
	}

	public String getOrder_accesstoken() {
		return order_accesstoken;
	}

	public void setOrder_accesstoken(String order_accesstoken) {
		this.order_accesstoken = order_accesstoken;
	}

	public int getIs_check_code() {
		return is_check_code;
	}

	public void setIs_check_code(int is_check_code) {
		this.is_check_code = is_check_code;
	}

	public int getPwd_flag() {
		return pwd_flag;
	}

	public void setPwd_flag(int pwd_flag) {
		this.pwd_flag = pwd_flag;
	}

	public int getCard_type_id() {
		return card_type_id;
	}

	public void setCard_type_id(int card_type_id) {
		this.card_type_id = card_type_id;
	}

	public String getCard_type_name() {
		return card_type_name;
	}

	public void setCard_type_name(String card_type_name) {
		this.card_type_name = card_type_name;
	}

	public float getCard_money() {
		return card_money;
	}

	public void setCard_money(float card_money) {
		this.card_money = card_money;
	}

	public String getProduct_net() {
		return product_net;
	}

	public void setProduct_net(String product_net) {
		this.product_net = product_net;
	}

	public String getProduct_brand() {
		return product_brand;
	}

	public void setProduct_brand(String product_brand) {
		this.product_brand = product_brand;
	}

	public int getOrder_flag() {
		return order_flag;
	}

	public void setOrder_flag(int order_flag) {
		this.order_flag = order_flag;
	}

	public float getReward() {
		return reward;
	}

	public void setReward(float reward) {
		this.reward = reward;
	}

	public String getReward_info() {
		return reward_info;
	}

	public void setReward_info(String reward_info) {
		this.reward_info = reward_info;
	}

	public float getComment_reward() {
		return comment_reward;
	}

	public void setComment_reward(float comment_reward) {
		this.comment_reward = comment_reward;
	}

	public float getShare_reward() {
		return share_reward;
	}

	public void setShare_reward(float share_reward) {
		this.share_reward = share_reward;
	}

	public int getOrder_day_limit() {
		return order_day_limit;
	}

	public void setOrder_day_limit(int order_day_limit) {
		this.order_day_limit = order_day_limit;
	}

	public String getNote_time() {
		return note_time;
	}

	public void setNote_time(String note_time) {
		this.note_time = note_time;
	}

	public String getNote_staff_name() {
		return note_staff_name;
	}

	public void setNote_staff_name(String note_staff_name) {
		this.note_staff_name = note_staff_name;
	}

	public int getComplex_flag() {
		return complex_flag;
	}

	public void setComplex_flag(int complex_flag) {
		this.complex_flag = complex_flag;
	}

	public String getMain_order_id() {
		return main_order_id;
	}

	public void setMain_order_id(String main_order_id) {
		this.main_order_id = main_order_id;
	}

	/**
	 * Keeps the given list reference, so the caller and this entity share one list.
	 */
	public void setOrder_exs(List<OrderExs> order_exs) {
		this.order_exs = order_exs;
	}

	public List<OrderExs> getOrder_exs() {
		return order_exs;
	}

	/**
	 * Returns the stored list itself, or null if the setter was never called.
	 */
	public List<CardPreferentialExs> getCard_preferential_ex() {
		return card_preferential_ex;
	}

	public void setCard_preferential_ex(List<CardPreferentialExs> card_preferential_ex) {
		this.card_preferential_ex = card_preferential_ex;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getSub_order_code() {
		return sub_order_code;
	}

	public void setSub_order_code(String sub_order_code) {
		this.sub_order_code = sub_order_code;
	}

	public String getOrder_note() {
		return order_note;
	}

	public void setOrder_note(String order_note) {
		this.order_note = order_note;
	}

	public float getCard_left_money() {
		return card_left_money;
	}

	public void setCard_left_money(float card_left_money) {
		this.card_left_money = card_left_money;
	}

	public int getStaff_num() {
		return staff_num;
	}

	public List<StaffFromStaffList.CalEntity.BonusListItem> getBonus_list() {
		return bonus_list;
	}

	public int getSpecify_flag() {
		return specify_flag;
	}

	public String getStream_no() {
		return stream_no;
	}

	public void setStream_no(String stream_no) {
		this.stream_no = stream_no;
	}

	/**
	 * Returns whatever code was set. If the setter was never called it is 0, which matches neither
	 * code in the field comment.
	 */
	public int getOrder_from_flag() {
		return order_from_flag;
	}

	public void setOrder_from_flag(int order_from_flag) {
		this.order_from_flag = order_from_flag;
	}
}
