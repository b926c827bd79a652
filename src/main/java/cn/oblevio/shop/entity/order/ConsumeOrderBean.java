/*
 * Carries the data of one consume order as public mutable fields, with no constructor logic or
 * methods, so callers read and write fields directly and nothing checks them. Unassigned fields
 * keep Java defaults: 0 for numbers, false for isSingle and null for every String and JSONObject.
 */
package cn.oblevio.shop.entity.order;

import org.json.JSONObject;

public class ConsumeOrderBean {
    public int shop_id;
    public float human_cost;
    public float boss_reward;
    public int order_id;
    public String date;
    public String item_name;
    public String staffname;
    public String phone;
    public int item_flag;
    public int dinjin_flag;
    public int order_type;
    public int flag;
    /**
     * jo, jotmp and jostr are separate org.json objects that this class never creates, so each
     * stays null until something assigns it.
     */
    public JSONObject jo;
    public int item_id;
    public float price;
    public int num;
    public int boss_count;
    public float boss_money;
    public String cage;
    public int pwd_flag;
    public int custom_id;
    public float reward_money;
    public String order_start_time;
    public int card_id;
    public int bed_num;
    public float pre_money;
    public boolean isSingle;
    public String custom_name;
    public String card_type;
    public String main_order_id;
    public String order_exs;

    public int is_opencard;

    public String rom;

    public String paywaystr;
    public int order_way;
    public String timeLong;
    public String pay_url;

    public JSONObject jotmp;
    public JSONObject jostr;
    public String service_time;

    //来源
    public int from_type;

    //分享奖励
    public float share_reward;
    //支付奖励
    public float pay_reward;
    //评论奖励
    public float comment_reward;
}
