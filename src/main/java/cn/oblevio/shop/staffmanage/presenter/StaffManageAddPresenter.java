/*
 * Collects a new staff member's details for the add screen and saves them through the staff
 * business layer. Gender, position, commission and introduction are picked on secondary screens
 * that the to* methods launch. Each screen reports back through a named bus event, and the
 * matching handler updates the view and stores the value in this presenter's fields. save() then
 * reads the text fields from the view into a StaffBean and validates them together with the stored
 * picks. It submits only when every check passes.
 */
package cn.oblevio.shop.staffmanage.presenter;

import android.app.Activity;

import cn.oblevio.shop.staffmanage.bean.SectionListEntity;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.staffmanage.model.IStaffManageBiz;
import cn.oblevio.shop.staffmanage.model.OnRequestListener;
import cn.oblevio.shop.staffmanage.model.StaffManageBiz;
import cn.oblevio.shop.staffmanage.view.IStaffManageAdd;
import cn.oblevio.shop.staffmanage.view.StaffManageDeduct;
import cn.oblevio.shop.staffmanage.view.StaffManageGender;
import cn.oblevio.shop.staffmanage.view.StaffManageIntroduction;
import cn.oblevio.shop.staffmanage.view.StaffManageOffice;
import cn.oblevio.shop.view.dialog.CommonDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class StaffManageAddPresenter {
	public static final int code_came = 101;
	public static final int code_zoom = 102;
	public static final int code_photo = 100;
	private IStaffManageAdd staffManageAdd;
	private IStaffManageBiz staffAddBiz;
	// //////员工数据
	private int isSDeduct = 0;// 0.不启动销售提成
	private int isWDeduct = 0;// 0.不启动工作提成
	/**
	 * -1 means no position has been chosen yet, and verification() refuses to save while it stays
	 * -1.
	 */
	private int levelId = -1;// 员工职位id
	private int gender = 1; //1.性别  1.女
	private String jobId;// 员工工号
	private String mobile;// 员工手机号
	private String name;// 员工姓名
	/**
	 * Replaced only when the commission screen reports flag 2 or 3; with flag 0 or 1 the previous
	 * list is kept and still goes into the bean.
	 */
	private List<SectionListEntity> sellDeductList;// 销售提成
													// 的对象列表
	private List<SectionListEntity> workDeductList;// 劳动提成
													// 的对象列表
	private String introduce;
	private Gson gson;
	public StaffManageAddPresenter(IStaffManageAdd staffManageAdd) {
		this.staffManageAdd = staffManageAdd;
		// The view is cast to Activity here and when screens and dialogs are opened, so it has to
		// be an Activity as well as an IStaffManageAdd.
		this.staffAddBiz = new StaffManageBiz((Activity) staffManageAdd);
		gson = new Gson();
		// Registers the @OnEvent handlers below with the event bus; unInjectBus() undoes this
		// registration.
		EventInjectUtil.inject(this);
	}

	// //////开启二级活动
	public void toGende() {
		StaffManageGender.startActivity((Activity) staffManageAdd, gender);
	}

	public void toStafflevel() {
		StaffManageOffice.startActivity((Activity) staffManageAdd, levelId);
	}

	public void toDeduct(int type) {
		// Both lists go to the commission screen as JSON text; a list that was never set
		// serializes as the string "null".
		String work = gson.toJson(workDeductList);
		String sell = gson.toJson(sellDeductList);
		StaffManageDeduct.startActivity((Activity) staffManageAdd, type,
				isWDeduct, isSDeduct, work, sell);
	}

	public void toIntroduce() {
		StaffManageIntroduction.startActivity((Activity) staffManageAdd,
				introduce);
	}

	// /////二级活动回调

	@OnEvent(name = "StaffGender", onBefore = true, ui = true)
	public void onEvent1(int id) {
		// Id 1 shows 女 and any other id shows 男, and the raw id is kept for the bean.
		staffManageAdd.showGender(id==1?"女":"男");
		gender = id;
	}

	@OnEvent(name = "StaffLevel", onBefore = true, ui = true)
	public void onEvent2(int id, String name) {
		staffManageAdd.showLevel(name);
		levelId = id;
	}

	/**
	 * Stores both commission modes and shows a label for each; a flag outside 0-3 still updates
	 * the stored mode but leaves its label unchanged.
	 */
	@OnEvent(name = "Deduct", onBefore = true, ui = true)
	public void onEvent3(int work_flag, int sell_flag, String work, String sell) {
		isWDeduct = work_flag;
		isSDeduct = sell_flag;
		if (work_flag == 0) {
			staffManageAdd.showIsWDeduct("未启用");
		} else if (work_flag == 1) {
			staffManageAdd.showIsWDeduct("基础劳动提成");
		} else if (work_flag == 2) {
			staffManageAdd.showIsWDeduct("按总业绩达标提成");
		} else if (work_flag == 3) {
			staffManageAdd.showIsWDeduct("按阶梯分段业绩提成");
		}
		if (sell_flag == 0) {
			staffManageAdd.showIsSDeduct("未启用");
		} else if (sell_flag == 1) {
			staffManageAdd.showIsSDeduct("基础销售提成");
		} else if (sell_flag == 2) {
			staffManageAdd.showIsSDeduct("按总业绩达标提成");
		} else if (sell_flag == 3) {
			staffManageAdd.showIsSDeduct("按阶梯分段业绩提成");
		}
		// Only the target-based (2) and tiered (3) modes carry section lists, so the JSON is
		// parsed only for them.
		if (sell_flag == 2 || sell_flag == 3) {
			sellDeductList = gson.fromJson(sell,
					new TypeToken<List<SectionListEntity>>() {
					}.getType());
		}
		if (work_flag == 2 || work_flag == 3) {
			workDeductList = gson.fromJson(work,
					new TypeToken<List<SectionListEntity>>() {
					}.getType());
		}

	}

	@OnEvent(name = "Introduce", onBefore = true, ui = true)
	public void onEvent4(String content) {
		staffManageAdd.showIntroduce(content);
		introduce = content;
	}

	/**
	 * 校验并保存所填写的信息
	 */
	public void save() {
		// Must run before verification(), which reads the name, mobile and jobId fields that
		// getDate() fills from the view.
		StaffBean staffBean = getDate();
		if (verification()) {
			staffAddBiz.save(staffBean, new OnRequestListener() {
				@Override
				public void saveSuccess(final StaffBean staffBean) {
					staffManageAdd.showSuccessd();
					EventInjectUtil.unInject(this);
				}

				@Override
				public void saveFailed(String msg) {
					staffManageAdd.showFailed(msg);
				}

			});
		}
	}

	/**
	 * 设置员工信息
	 */
	private StaffBean getDate() {
		String address = staffManageAdd.getAddress();
		int baseSalary = staffManageAdd.getBaseSalary();
		jobId = staffManageAdd.getJobId();
		mobile = staffManageAdd.getMobile();
		name = staffManageAdd.getName();
		String imgId = staffManageAdd.getImg();

		StaffBean staffBean = new StaffBean();
		staffBean.setStaff_addr(address);
		staffBean.setBase_salary(baseSalary);
		staffBean.setStaff_sex(gender);
		staffBean.setStaff_image(imgId);
		staffBean.setStaff_job_id(jobId);
		staffBean.setStaff_level_id(levelId);
		staffBean.setStaff_mobile(mobile);
		staffBean.setStaff_name(name);
		staffBean.setSection_list_sell(sellDeductList);
		staffBean.setSection_list(workDeductList);
		staffBean.setIs_section_cut(isWDeduct);
		staffBean.setSell_deduct_flag(isSDeduct);
		staffBean.setStaff_introduce(introduce);
		staffBean.setStaff_status(1); // 是否在职 1：在职 2：离职
		return staffBean;
	}

	private boolean verification() {
		// The name is rejected if it contains any one of these ASCII or full-width punctuation
		// characters anywhere.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		boolean result=true;
		// The checks stop at the first failure, so each save attempt shows only one message.
		if (name.equals("")) {
			staffManageAdd.showFailed("姓名不能为空");
			result=false;
		} else if (name.length() < 2 || name.length() > 20) {
			staffManageAdd.showFailed("姓名应该为2-20个字符");
			result=false;
		} else if (m.find()) {
			staffManageAdd.showFailed("姓名不能有特殊字符");
			result=false;
		} else if (mobile.length() != 0 && mobile.length() != 11) {
			staffManageAdd.showFailed("手机号必须为11位");
			result=false;
		} else if (jobId.equals("")) {
			staffManageAdd.showFailed("工号不能为空");
			result=false;
		} else if (new BigInteger(jobId).compareTo(BigInteger.valueOf(1000000)) > 0
				|| new BigInteger(jobId).signum() < 0) {
			// Reached for a negative job id or one above 1000000; BigInteger compares digit
			// strings of any length, so "1000000" passes while "1000001" fails.
			staffManageAdd.showFailed("工号在0-1000000之间");
			result=false;
		} else if (levelId == -1) {
			staffManageAdd.showFailed("职位不能为空");
			result=false;
		} else if (isWDeduct == 0 && isSDeduct == 0) {
			// When both commissions are off, a dialog appears instead of a text message, and its
			// button opens the commission screen with type 0.
			CommonDialog commonDialog = new CommonDialog((Activity) staffManageAdd);
			final CommonDialog builder = commonDialog.builder();
			builder.setContent("请至少开启一个提成").setPositiveButton("确定",new CommonDialog.ClickDialog() {
				@Override
				public void onClickDialog() {
					toDeduct(0);
					builder.dismiss();
				}
			}).show();
			result=false;
		}
		return result;
	}

	public void unInjectBus() {
		EventInjectUtil.unInject(this);
	}
}
