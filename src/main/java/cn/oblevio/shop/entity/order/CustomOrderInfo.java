/*
 * Carries the data of one custom order as public mutable fields with no methods. Most fields start
 * at Java defaults, but num starts at 1 and order_way at -1, so a reader that never assigns them
 * sees those values instead of 0.
 */
package cn.oblevio.shop.entity.order;

import org.json.JSONObject;

public class CustomOrderInfo {
    public int shop_id;
    public int flag;
    public int info_type;
    public int custom_id;
    public String custom_name;
    public int order_status;
    public String customer;
    public String content;
    public int card_type;
    public int card_id;
    public String timeLong;
    public int order_from_flag;
    public String order_num;
    public String order_exs;
    /**
     * share_reward, boss_reward, comment_reward, boss_money and boss_count are boxed, so they
     * start null; unboxing one into a float or int before it is set throws NullPointerException.
     */
    public Float share_reward;
    public Float boss_reward;
    public Float comment_reward;
    public Float boss_money;
    public float pay_reward;
    public int item_id;
    public int from_type;
    public JSONObject jo;
    public Integer boss_count;
    public int is_check_code;
    public Object order_note;
    public String shop_other_id;
    public String staffname;
    //排序使用的时间
    public String dateStr;
    public String order_accesstoken;
    public String item_num;
    public int order_id;
    public String item_name;
    //交易金额
    public float price;
    //原价
    public float item_price;
    //实际付款
    public float priceshow;
    public float human_cost;
    public String pay_url;
    public String staff;
    public String waitprice;
    public String giveprice;
    public int num = 1;
    public int order_way = -1;
    public String parent_id;
    public String is_preferential;
    public String is_diff;
    public float pre_money;
    public String bed_num;
    public String cage;
    //手动处理
    public float handprice;

    public int item_flag;
    public String phone;
}
