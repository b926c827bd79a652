/*
 * Sends the staff-management requests to the server with DhNet and reports each outcome to an
 * OnRequestListener from the response callback. save is a two-step chain: if no staff id is known
 * yet, it first posts to the id endpoint, caches the returned id in staff_id, and then calls
 * toSave, which posts the full bean; later saves on the same object reuse the cached id. getInfo
 * posts the staff, shop, user and month values and turns the reply into a StaffBean through
 * getStaffBean. The reviseData overloads and reviseDeductData only collect their own parameters
 * and then hand the DhNet to toRequest, which adds the user and shop ids and posts to the modify
 * endpoint.
 */
package cn.oblevio.shop.staffmanage.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.staffmanage.bean.SectionListEntity;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffManageBiz implements IStaffManageBiz {
  /**
   * Passed to every NetCallBack this class creates.
   */
  private final Activity activity;


  public StaffManageBiz(Activity activity) {
    this.activity = activity;
  }
  /**
   * 0 means no id has been fetched yet. Once set, the id is kept for the object's life, so a
   * second save through the same instance sends that same id instead of fetching a new one.
   */
  private int staff_id =0;

  @Override
  public void save(final StaffBean staffBean, final OnRequestListener onRequestListener) {
    if (staff_id == 0) {
      // fetch a new staff id from the server first
      DhNet dhNet = new DhNet();
      dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
      dhNet.setUrl(ConstUrl.get("/manage/staff/get/id", 6));
      dhNet.doPostInDialog(new NetCallBack(activity) {

        @Override
        public void doInUI(Response response, Integer transfer) {
          super.doInUI(response, transfer);
          // The save waits for the id. When the id request fails, the chain stops here and the
          // listener gets saveFailed.
          if (response.isSuccess()) {
            JSONObject jo = response.jSONObj();
            // If the reply carries 0, staff_id stays 0 and the next save fetches an id again.
            staff_id = JSONUtil.getInt(jo, "staff_id");
            staffBean.setStaff_id(staff_id);

            toSave(staffBean, onRequestListener);
          } else {
            onRequestListener.saveFailed(response.msg);
          }
        }
      });
    } else {

      // The cached id takes precedence over any id already in the bean.
      staffBean.setStaff_id(staff_id);
      toSave(staffBean, onRequestListener);
    }
  }

  /**
   * Posts the bean's fields as form parameters to the add endpoint; user_id and shop_id come from
   * UserDataUtils, not from the bean.
   */
  private void toSave(StaffBean staffBean, final OnRequestListener onRequestListener) {
    Gson gson = new Gson();
    DhNet dhNet1 = new DhNet();
    dhNet1.addParam("user_id", UserDataUtils.getInstance().getUser_id());
    dhNet1.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
    dhNet1.addParam("staff_id", staffBean.getStaff_id());
    dhNet1.addParam("staff_image", staffBean.getStaff_image());
    dhNet1.addParam("staff_name", staffBean.getStaff_name());
    dhNet1.addParam("staff_mobile", staffBean.getStaff_mobile());
    dhNet1.addParam("staff_sex", staffBean.getStaff_sex());
    dhNet1.addParam("staff_addr", staffBean.getStaff_addr());
    dhNet1.addParam("staff_job_id", staffBean.getStaff_job_id());
    dhNet1.addParam("staff_status", staffBean.getStaff_status());
    dhNet1.addParam("staff_level_id", staffBean.getStaff_level_id());
    // s is the decimal text of the int, so 3000 becomes "3000", and parseInt turns it back into
    // 3000.
    String s = staffBean.getBase_salary() + "";
    if (!s.equals("")) {
      dhNet1.addParam("base_salary", Integer.parseInt(s));
    } else {
      dhNet1.addParam("base_salary", 0);
    }
    dhNet1.addParam("is_section_cut", staffBean.getIs_section_cut());
    // Codes 2 and 3 send the list as Gson JSON text. Any other code, such as 0 or 1, sends the
    // flag alone and leaves the list off, even if the bean holds one.
    if (staffBean.getIs_section_cut() == 2 || staffBean.getIs_section_cut() == 3) {
      dhNet1.addParam("section_list", gson.toJson(staffBean.getSection_list()));
    }
    dhNet1.addParam("sell_deduct_flag", staffBean.getSell_deduct_flag());
    if (staffBean.getSell_deduct_flag() == 2 || staffBean.getSell_deduct_flag() == 3) {
      dhNet1.addParam("section_list_sell", gson.toJson(staffBean.getSection_list_sell()));

    }
    dhNet1.addParam("staff_introduce", staffBean.getStaff_introduce());
    dhNet1.setUrl(ConstUrl.get("/manage/add/staff/", 6));

    // Like the other requests here, the result is delivered from doInUI. On success the listener
    // receives null.
    dhNet1.doPostInDialog(new NetCallBack(activity) {
      @Override
      public void doInUI(Response response, Integer transfer) {
        super.doInUI(response, transfer);
        if (response.isSuccess()) {
          onRequestListener.saveSuccess(null);
        } else {
          onRequestListener.saveFailed(response.msg);
        }
      }
    });
  }
  /**
   * month is sent under the key date. On success the parsed bean goes to saveSuccess, the same
   * callback save uses with null, so a listener shared by both calls can tell them apart by the
   * argument.
   */
  @Override
  public void getInfo(int staff_id, String month, final OnRequestListener onRequestListener) {
    DhNet dhNet = new DhNet();

    dhNet.addParam("staff_id", staff_id);
    dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
    dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
    dhNet.addParam("date", month);
    dhNet.setUrl(ConstUrl.get("/manage/staff/info", 6));

    dhNet.doPostInDialog(new NetCallBack(activity) {
      @Override
      public void doInUI(Response response, Integer transfer) {
        super.doInUI(response, transfer);
        if (response.isSuccess()) {
          StaffBean staffBean = getStaffBean(response);
          onRequestListener.saveSuccess(staffBean);
        } else {
          onRequestListener.saveFailed(response.msg);
        }
      }
    });
  }

  /**
   * Changes one field: key and value become a single form parameter next to staff_id. For example,
   * key staff_status with value 1 posts staff_id, staff_status, and then the user_id and shop_id
   * that toRequest adds.
   */
  @Override
  public <T> void reviseData(int id, String key, T value, OnRequestListener onRequestListener) {
    DhNet dhNet = new DhNet();
    dhNet.addParam("staff_id", id);
    dhNet.addParam(key, value);

    toRequest(onRequestListener, dhNet);
  }

  /**
   * Each map entry becomes one parameter; an empty map sends only staff_id plus toRequest's user
   * and shop ids.
   */
  @Override
  public <T> void reviseData(int id, HashMap<String, T> map,OnRequestListener onRequestListener) {
    DhNet dhNet = new DhNet();
    dhNet.addParam("staff_id", id);
    for (Map.Entry<String, T> item : map.entrySet()) {
      String key = item.getKey();
      T value = item.getValue();
      dhNet.addParam(key, value);

    }

    toRequest(onRequestListener, dhNet);
  }

  /**
   * Both flags and both lists are sent whatever the flag values are.
   */
  @Override
  public void reviseDeductData(int staff_id, int isSectionCut, int sellDeductFlag, String sectionList,String sectionListSell, OnRequestListener onRequestListener) {
    DhNet dhNet = new DhNet();
    dhNet.addParam("staff_id", staff_id);
    dhNet.addParam("is_section_cut", isSectionCut);
    dhNet.addParam("sell_deduct_flag", sellDeductFlag);
    dhNet.addParam("section_list", sectionList);
    dhNet.addParam("section_list_sell", sectionListSell);

    toRequest(onRequestListener, dhNet);
  }

  /**
   * Shared tail of every edit: it adds the caller's ids, targets the modify endpoint and posts.
   * Success passes null to saveSuccess, because the reply body is not read.
   */
  private void toRequest(final OnRequestListener onRequestListener, final DhNet dhNet) {
    dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
    dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());

    dhNet.setUrl(ConstUrl.get("/manage/modify/staff", 6));
    dhNet.doPostInDialog(new NetCallBack(activity) {
      @Override
      public void doInUI(Response response, Integer transfer) {
        super.doInUI(response, transfer);
        if (response.isSuccess()) {
          onRequestListener.saveSuccess(null);
        } else {
          onRequestListener.saveFailed(response.msg);
        }
      }
    });
  }

  /**
   * 解析josn
   *
   * @param response 回调
   * @return staffBean
   */
  private StaffBean getStaffBean(Response response) {
    Gson gson = new Gson();
    JSONObject jsonObject = response.jSONObj();
    // Fills the bean field by field from the top-level response object. staff_id, staff_image,
    // img_url, user_id and user_key are not read, so they keep their defaults.
    StaffBean staffBean = new StaffBean();
    staffBean.setStaff_sex(JSONUtil.getInt(jsonObject,"staff_sex"));
    staffBean.setStaff_status(JSONUtil.getInt(jsonObject,"staff_status"));
    staffBean.setStaff_level(JSONUtil.getString(jsonObject,"staff_level"));
    staffBean.setStaff_level_id(JSONUtil.getInt(jsonObject,"staff_level_id"));
    staffBean.setIs_section_cut(JSONUtil.getInt(jsonObject,"is_section_cut"));
    staffBean.setSell_deduct_flag(JSONUtil.getInt(jsonObject,"sell_deduct_flag"));
    staffBean.setStaff_introduce(JSONUtil.getString(jsonObject,"staff_introduce"));
    staffBean.setStaff_name(JSONUtil.getString(jsonObject,"staff_name"));
    staffBean.setStaff_addr(JSONUtil.getString(jsonObject,"staff_addr"));
    staffBean.setBase_salary(JSONUtil.getInt(jsonObject,"base_salary"));
    staffBean.setImg_url2(JSONUtil.getString(jsonObject,"img_url2"));
    staffBean.setStaff_mobile(JSONUtil.getString(jsonObject,"staff_mobile"));
    staffBean.setIf_bind(JSONUtil.getInt(jsonObject,"if_bind"));
    staffBean.setTotal_salary(JSONUtil.getFloat(jsonObject,"total_salary"));
    staffBean.setOther_salary(JSONUtil.getFloat(jsonObject,"other_salary"));
    staffBean.setLevel_salary(JSONUtil.getFloat(jsonObject,"level_salary"));
    staffBean.setWork_salary(JSONUtil.getFloat(jsonObject,"work_salary"));
    staffBean.setCut_salary(JSONUtil.getFloat(jsonObject,"cut_salary"));
    staffBean.setJoin_time(JSONUtil.getString(jsonObject,"join_time"));
    staffBean.setStaff_job_id(JSONUtil.getString(jsonObject,"staff_job_id"));
    staffBean.setLoan_status(JSONUtil.getInt(jsonObject,"loan_status"));
    staffBean.setSource_shop_sid(JSONUtil.getInt(jsonObject,"source_shop_sid"));

    // The two lists are read as text and then decoded with Gson. The anonymous TypeToken subclass
    // keeps the List<SectionListEntity> element type that erasure would otherwise lose.
    String section_list = JSONUtil.getString(jsonObject, "section_list");
    String section_list_sell = JSONUtil.getString(jsonObject, "section_list_sell");
    List<SectionListEntity> sectionList = gson.fromJson(section_list, new TypeToken<List<SectionListEntity>>() {
    }.getType());
    List<SectionListEntity> sectionListSell = gson.fromJson(section_list_sell, new TypeToken<List<SectionListEntity>>() {
    }.getType());
    staffBean.setSection_list(sectionList);
    staffBean.setSection_list_sell(sectionListSell);

    return staffBean;
  }
}
