/*
 * Carries one staff member's record between the staff screens and the server: profile fields,
 * status and level, salary figures, and two deduction settings, each made of a flag plus a list of
 * SectionListEntity. The field names match the keys StaffManageBiz uses, both when it reads a
 * response with JSONUtil and when it sends form parameters. Not every field goes both ways there.
 * The salary figures, staff_level, join_time, img_url2, if_bind, loan_status and source_shop_sid
 * are only read from the info response, while staff_image and staff_id are only sent by the save
 * request.
 */
package cn.oblevio.shop.staffmanage.bean;

import java.io.Serializable;
import java.util.List;

public class StaffBean implements Serializable{

  private int staff_sex;
  private int staff_status;
  private String staff_level;
  /**
   * is_section_cut and sell_deduct_flag each decide, in toSave, whether the matching list
   * (section_list or section_list_sell) goes out with the request.
   */
  private int is_section_cut;
  private int sell_deduct_flag;
  private String staff_introduce;
  private String staff_name;
  private String staff_addr;
  /**
   * A whole number, unlike the float salary fields below: getStaffBean reads it with getInt, and
   * toSave sends it as an int.
   */
  private int base_salary;
  /**
   * img_url2 is filled from the info response. img_url is never touched by StaffManageBiz, and the
   * image sent on save comes from staff_image.
   */
  private String img_url2;
  private String staff_mobile;
  private int if_bind;
  /**
   * These five salary floats (total, other, level, work, cut) are filled only by getStaffBean and
   * are never sent by toSave.
   */
  private float total_salary;
  private float other_salary;
  private float level_salary;
  private float work_salary;
  private float cut_salary;
  private String join_time;
  private String staff_job_id;
  private int staff_level_id;
  private String img_url;
  private int loan_status;
  /**
   * Typed as Object, so a reader must cast. Neither getStaffBean nor toSave touches user_id or
   * user_key; toSave takes the user id from UserDataUtils instead.
   */
  private Object user_id;
  private Object user_key;
  private String staff_image;

    public int getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(int loan_status) {
        this.loan_status = loan_status;
    }

    public int getSource_shop_sid() {
        return source_shop_sid;
    }

    public void setSource_shop_sid(int source_shop_sid) {
        this.source_shop_sid = source_shop_sid;
    }

    /**
     * Declared between the accessors, but an ordinary field; only getStaffBean fills it.
     */
    private int source_shop_sid;

  /**
   * Defaults to 0. save always overwrites it with the id StaffManageBiz holds or fetches, so a
   * value set by the caller does not reach the save request.
   */
  private int staff_id;

  public void setStaff_level(String staff_level) {
    this.staff_level = staff_level;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public void setTotal_salary(float total_salary) {
    this.total_salary = total_salary;
  }

  public void setUser_key(Object user_key) {
    this.user_key = user_key;
  }

  public void setOther_salary(float other_salary) {
    this.other_salary = other_salary;
  }

  public void setLevel_salary(float level_salary) {
    this.level_salary = level_salary;
  }

  public void setWork_salary(float work_salary) {
    this.work_salary = work_salary;
  }

  public void setStaff_addr(String staff_addr) {
    this.staff_addr = staff_addr;
  }

  public void setStaff_name(String staff_name) {
    this.staff_name = staff_name;
  }

  public void setStaff_introduce(String staff_introduce) {
    this.staff_introduce = staff_introduce;
  }

  public void setStaff_sex(int staff_sex) {
    this.staff_sex = staff_sex;
  }

  public void setUser_id(Object user_id) {
    this.user_id = user_id;
  }

  public void setIs_section_cut(int is_section_cut) {
    this.is_section_cut = is_section_cut;
  }

  public void setStaff_level_id(int staff_level_id) {
    this.staff_level_id = staff_level_id;
  }

  public void setImg_url2(String img_url2) {
    this.img_url2 = img_url2;
  }

  public void setStaff_job_id(String staff_job_id) {
    this.staff_job_id = staff_job_id;
  }

  public void setStaff_mobile(String staff_mobile) {
    this.staff_mobile = staff_mobile;
  }

  public void setSell_deduct_flag(int sell_deduct_flag) {
    this.sell_deduct_flag = sell_deduct_flag;
  }

  public void setIf_bind(int if_bind) {
    this.if_bind = if_bind;
  }

  public void setCut_salary(float cut_salary) {
    this.cut_salary = cut_salary;
  }

  public void setBase_salary(int base_salary) {
    this.base_salary = base_salary;
  }

  public void setJoin_time(String join_time) {
    this.join_time = join_time;
  }

  public void setStaff_status(int staff_status) {
    this.staff_status = staff_status;
  }

  public void setSection_list_sell(List<SectionListEntity> section_list_sell) {
    this.section_list_sell = section_list_sell;
  }

  public void setSection_list(List<SectionListEntity> section_list) {
    this.section_list = section_list;
  }

  public String getStaff_level() {
    return staff_level;
  }

  public String getImg_url() {
    return img_url;
  }

  public float getTotal_salary() {
    return total_salary;
  }

  public Object getUser_key() {
    return user_key;
  }

  public float getOther_salary() {
    return other_salary;
  }

  public float getLevel_salary() {
    return level_salary;
  }

  public float getWork_salary() {
    return work_salary;
  }

  public String getStaff_addr() {
    return staff_addr;
  }

  public String getStaff_name() {
    return staff_name;
  }

  public String getStaff_introduce() {
    return staff_introduce;
  }

  public int getStaff_sex() {
    return staff_sex;
  }

  public Object getUser_id() {
    return user_id;
  }

  public int getIs_section_cut() {
    return is_section_cut;
  }

  public int getStaff_level_id() {
    return staff_level_id;
  }

  public String getImg_url2() {
    return img_url2;
  }

  public String getStaff_job_id() {
    return staff_job_id;
  }

  public String getStaff_mobile() {
    return staff_mobile;
  }

  public int getSell_deduct_flag() {
    return sell_deduct_flag;
  }

  public int getIf_bind() {
    return if_bind;
  }

  public float getCut_salary() {
    return cut_salary;
  }

  public int getBase_salary() {
    return base_salary;
  }

  public String getJoin_time() {
    return join_time;
  }

  public int getStaff_status() {
    return staff_status;
  }

  public List<SectionListEntity> getSection_list_sell() {
    return section_list_sell;
  }

  public List<SectionListEntity> getSection_list() {
    return section_list;
  }

  /**
   * Both lists are decoded with Gson from text fields of the info response, and toSave encodes
   * them back to JSON text. The setters store the caller's list itself, and either list is null
   * until it is set.
   */
  private List<SectionListEntity> section_list;
  private List<SectionListEntity> section_list_sell;



  public String getStaff_image() {
    return staff_image;
  }

  public void setStaff_image(String staff_image) {
    this.staff_image = staff_image;
  }

  public int getStaff_id() {
    return staff_id;
  }

  public void setStaff_id(int staff_id) {
    this.staff_id = staff_id;
  }
}
