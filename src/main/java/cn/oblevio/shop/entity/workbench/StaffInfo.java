/*
 * Mutable data holder for one staff member's workbench view: shop identity and images, monthly and
 * daily result figures, targets, percentages, commission ratios and integer flags. Each field has
 * a plain get/set pair with no validation and no derived values. Fields keep Java defaults (0,
 * 0.0f, null) until a setter or a mapper fills them, so a zero read back cannot tell "unset" apart
 * from a real zero. Bean-style introspection turns an accessor such as getShop_name into the
 * property name shop_name, so property names match the underscored field names.
 */
package cn.oblevio.shop.entity.workbench;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every value must
 * come in through the setters.
 */
public class StaffInfo {
    private String shop_name;
    /**
     * Numeric shop id; shop_sid below is a separate String-typed value, and nothing in this class
     * keeps the two consistent.
     */
    private int shop_id;
    private String shop_img_url;
    private String img_url1;
    private String img_url2;
    /**
     * Money and result figures are float, which holds about 7 significant decimal digits: 16777217
     * cannot be stored exactly and reads back as 16777216, so large monthly totals can lose their
     * last digits.
     */
    private float month_money;
    private float month_sell_results;
    private float month_labour_results;
    private float month_shop_results;
    private float base_deduct;
    /**
     * Stored and returned as given; no format is checked.
     */
    private String qr_parm;
    /**
     * Integer status code with no meanings defined in this class; any int is accepted.
     */
    private int loan_status;
    private String shop_sid;
    private int staff_id;
    private String staff_name;
    /**
     * Integer code rather than an enum, so any value passes through unchanged.
     */
    private int staff_sex;
    private String staff_job_id;
    private float oblevio_money;
    /**
     * The four target fields are independent floats; no relation to the month_* results is
     * enforced or computed here.
     */
    private float staff_target_results;
    private float sell_target_results;
    private float shop_target_results;
    private float deduct_target_results;
    /**
     * The four percent fields are stored as given; nothing here fixes their scale (0 to 1 or 0 to
     * 100) or checks their range.
     */
    private float shop_percent;
    private float labour_percent;
    private float sell_percent;
    private float deduct_percent;
    /**
     * These int fields act as flags but are not booleans, so values other than 0 and 1 are stored
     * as given; callers must agree on what each value means.
     */
    private int is_expert;
    private int is_section_cut;
    private int sell_deduct_flag;
    private int results_type;
    private int bed_flag;
    private String plan_url;
    private int att_sign;
    /**
     * Plain count with no lower bound; a negative value would be stored as given.
     */
    private int total_user_count;
    /**
     * The two ratio fields are independent of the percent fields above; nothing links or
     * normalises them.
     */
    private float deduct_ratio;
    private float sell_deduct_ratio;
    private float day_shop_results;
    private int is_boss;
    private int is_test_shop;

    public String getQr_parm() {
        return qr_parm;
    }

    public void setQr_parm(String qr_parm) {
        this.qr_parm = qr_parm;
    }

    /**
     * These accessors come before their field (declared further down); Java member order does not
     * matter, so they compile and behave like the others.
     */
    public int getShop_credit() {
        return shop_credit;
    }

    public void setShop_credit(int shop_credit) {
        this.shop_credit = shop_credit;
    }

    /**
     * Declared after its accessors; it starts at 0 like the other int fields.
     */
    private int shop_credit;

    public float getDay_shop_results() {
        return day_shop_results;
    }

    public void setDay_shop_results(float day_shop_results) {
        this.day_shop_results = day_shop_results;
    }

    public int getTotal_user_count() {
        return total_user_count;
    }

    public void setTotal_user_count(int total_user_count) {
        this.total_user_count = total_user_count;
    }

    public String getShop_sid() {
        return shop_sid;
    }

    public void setShop_sid(String shop_sid) {
        this.shop_sid = shop_sid;
    }


    public int getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_job_id() {
        return staff_job_id;
    }


    public void setStaff_job_id(String staff_job_id) {
        this.staff_job_id = staff_job_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_img_url() {
        return shop_img_url;
    }

    public void setShop_img_url(String shop_img_url) {
        this.shop_img_url = shop_img_url;
    }

    public String getImg_url1() {
        return img_url1;
    }

    public void setImg_url1(String img_url1) {
        this.img_url1 = img_url1;
    }

    public int getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(int loan_status) {
        this.loan_status = loan_status;
    }

    public String getImg_url2() {
        return img_url2;
    }

    public void setImg_url2(String img_url2) {
        this.img_url2 = img_url2;
    }


    public float getMonth_money() {
        return month_money;
    }

    public void setMonth_money(float month_money) {
        this.month_money = month_money;
    }


    public float getBase_deduct() {
        return base_deduct;
    }

    public void setBase_deduct(float base_deduct) {
        this.base_deduct = base_deduct;
    }


    public float getMonth_labour_results() {
        return month_labour_results;
    }

    public void setMonth_labour_results(float month_labour_results) {
        this.month_labour_results = month_labour_results;
    }

    public float getMonth_sell_results() {
        return month_sell_results;
    }

    public void setMonth_sell_results(float month_sell_results) {
        this.month_sell_results = month_sell_results;
    }

    public float getMonth_shop_results() {
        return month_shop_results;
    }

    public void setMonth_shop_results(float month_shop_results) {
        this.month_shop_results = month_shop_results;
    }

    public float getOblevio_money() {
        return oblevio_money;
    }

    public void setOblevio_money(float oblevio_money) {
        this.oblevio_money = oblevio_money;
    }


    public float getStaff_target_results() {
        return staff_target_results;
    }

    public void setStaff_target_results(float staff_target_results) {
        this.staff_target_results = staff_target_results;
    }

    public float getSell_target_results() {
        return sell_target_results;
    }

    public void setSell_target_results(float sell_target_results) {
        this.sell_target_results = sell_target_results;
    }

    public float getShop_target_results() {
        return shop_target_results;
    }

    public void setShop_target_results(float shop_target_results) {
        this.shop_target_results = shop_target_results;
    }

    public float getDeduct_target_results() {
        return deduct_target_results;
    }

    public void setDeduct_target_results(float deduct_target_results) {
        this.deduct_target_results = deduct_target_results;
    }

    public float getShop_percent() {
        return shop_percent;
    }

    public void setShop_percent(float shop_percent) {
        this.shop_percent = shop_percent;
    }

    public float getLabour_percent() {
        return labour_percent;
    }

    public void setLabour_percent(float labour_percent) {
        this.labour_percent = labour_percent;
    }

    public float getSell_percent() {
        return sell_percent;
    }

    public void setSell_percent(float sell_percent) {
        this.sell_percent = sell_percent;
    }

    public float getDeduct_percent() {
        return deduct_percent;
    }

    public void setDeduct_percent(float deduct_percent) {
        this.deduct_percent = deduct_percent;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public int getIs_section_cut() {
        return is_section_cut;
    }

    public void setIs_section_cut(int is_section_cut) {
        this.is_section_cut = is_section_cut;
    }

    public int getSell_deduct_flag() {
        return sell_deduct_flag;
    }

    public void setSell_deduct_flag(int sell_deduct_flag) {
        this.sell_deduct_flag = sell_deduct_flag;
    }

    public int getResults_type() {
        return results_type;
    }

    public void setResults_type(int results_type) {
        this.results_type = results_type;
    }

    public int getBed_flag() {
        return bed_flag;
    }

    public void setBed_flag(int bed_flag) {
        this.bed_flag = bed_flag;
    }

    public String getPlan_url() {
        return plan_url;
    }

    public void setPlan_url(String plan_url) {
        this.plan_url = plan_url;
    }

    public int getAtt_sign() {
        return att_sign;
    }

    public void setAtt_sign(int att_sign) {
        this.att_sign = att_sign;
    }

    public float getDeduct_ratio() {
        return deduct_ratio;
    }

    public void setDeduct_ratio(float deduct_ratio) {
        this.deduct_ratio = deduct_ratio;
    }

    public float getSell_deduct_ratio() {
        return sell_deduct_ratio;
    }

    public void setSell_deduct_ratio(float sell_deduct_ratio) {
        this.sell_deduct_ratio = sell_deduct_ratio;
    }

    public int getStaff_sex() {
        return staff_sex;
    }

    public void setStaff_sex(int staff_sex) {
        this.staff_sex = staff_sex;
    }

    public int getIs_boss() {
        return is_boss;
    }

    public void setIs_boss(int is_boss) {
        this.is_boss = is_boss;
    }

    /**
     * The setter comes before its getter here; the pair otherwise behaves like the rest.
     */
    public void setIs_test_shop(int is_test_shop) {
        this.is_test_shop = is_test_shop;
    }

    public int getIs_test_shop() {
        return is_test_shop;
    }
}
