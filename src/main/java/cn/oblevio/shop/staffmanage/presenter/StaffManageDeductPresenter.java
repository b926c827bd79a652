/*
 * Edits an employee's labour and sales commission settings on the commission screen.
 * getDeductInfo() fills the screen either from the server for an existing employee (way 1) or from
 * lists passed in by the caller, and pads any empty list with two blank rows. modifyDeduct() reads
 * the modes and JSON lists back from the view and normalises and validates them through
 * checkData() and arrangeData(). It then either submits them for the staff id stored by
 * getDeductInfo() or fires the "Deduct" event with the same four values and closes the screen.
 */
package cn.oblevio.shop.staffmanage.presenter;

import android.app.Activity;

import cn.oblevio.shop.staffmanage.bean.SectionListEntity;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.staffmanage.model.IStaffManageBiz;
import cn.oblevio.shop.staffmanage.model.OnRequestListener;
import cn.oblevio.shop.staffmanage.model.StaffManageBiz;
import cn.oblevio.shop.staffmanage.view.IStaffManageDeduct;
import cn.oblevio.shop.staffmanage.view.StaffInfoActivity;
import cn.oblevio.shop.view.dialog.CommonDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;

public class StaffManageDeductPresenter {
	/**
	 * Filled by InjectUtil.inject in the constructor and used only to fire the "Deduct" event.
	 */
	@Inject
	protected EventBus bus;
	private IStaffManageBiz iStaffManageBiz;
	private IStaffManageDeduct iStaffManageDeduct;
	/**
	 * Set by getDeductInfo(); modifyDeduct(1) and toStaffInfo() depend on that call having been
	 * made first.
	 */
	private int staffid;
	private Gson gson;
	private StaffManageDeductPresenter() {
	}

	public StaffManageDeductPresenter(IStaffManageDeduct iStaffManageDeduct) {
		this.iStaffManageDeduct = iStaffManageDeduct;
		this.iStaffManageBiz = new StaffManageBiz((Activity) iStaffManageDeduct);
		InjectUtil.inject(this);

	}

	/**
	 * 修改提成方式或提成分段信息
	 * 
	 * @param way
	 *            1.修改员工信息 其他.不修改员工信息
	 */
	public void modifyDeduct(int way) {
		gson = new Gson();
		int is_section_cut = iStaffManageDeduct.getIsWDeduct();
		int sell_deduct_flag = iStaffManageDeduct.getIsSDeduct();
		String section_list = iStaffManageDeduct.getWdeductData();
		String section_list_sell = iStaffManageDeduct.getSdeductData();

		// checkData() rewrites the end values in these parsed lists, so they are serialized again
		// afterwards instead of sending the view's original strings.
		List<SectionListEntity> wlist = gson.fromJson(section_list,
				new TypeToken<List<SectionListEntity>>() {
				}.getType());
		List<SectionListEntity> slist = gson.fromJson(section_list_sell,
				new TypeToken<List<SectionListEntity>>() {
				}.getType());

		if (checkData(is_section_cut, sell_deduct_flag, wlist, slist)) {
			section_list = gson.toJson(wlist);
			section_list_sell = gson.toJson(slist);
			if (way == 1) {
				iStaffManageBiz.reviseDeductData(staffid, is_section_cut,
						sell_deduct_flag, section_list, section_list_sell,
						new OnRequestListener() {
							@Override
							public void saveSuccess(
									final StaffBean staffBean) {
								iStaffManageDeduct.saveSuccessd();
							}

							@Override
							public void saveFailed(String msg) {
								iStaffManageDeduct.saveFailed(msg);
							}

						});
			} else {
				// The argument order (work flag, sell flag, work JSON, sell JSON) matches the
				// parameters of the "Deduct" handler in the add presenter.
				bus.fireEvent("Deduct", is_section_cut, sell_deduct_flag,
						section_list, section_list_sell);
				iStaffManageDeduct.finish();
			}
		}
	}

	/**
	 * 显示的数据
	 */
	public void getDeductInfo(final int staffid, int way, int iw, int is,
			List<SectionListEntity> wlist, List<SectionListEntity> slist,
			List<SectionListEntity> lwlist, List<SectionListEntity> lslist) {
		this.staffid = staffid;
		if (way == 1) {
			iStaffManageBiz.getInfo(staffid, null, new OnRequestListener() {
				@Override
				public void saveSuccess(final StaffBean staffBean) {
					List<SectionListEntity> sectionList = null;// 劳动 总业绩达标提成
					List<SectionListEntity> l_sectionList = null;// 劳动 阶梯提成
					List<SectionListEntity> sectionList_sell = null;// 销售 总业绩达标提成
					List<SectionListEntity> l_sectionList_sell = null;// 销售 阶梯提成
					int is_section_cut = staffBean.getIs_section_cut();
					// A mode-3 list goes to the tiered slot and any other mode's list to the
					// target slot; the unused slot stays null and becomes two blank rows below.
					if (is_section_cut == 3) {
						l_sectionList = staffBean.getSection_list();
					} else {
						sectionList = staffBean.getSection_list();
					}
					int sell_deduct_flag = staffBean.getSell_deduct_flag();
					if (sell_deduct_flag == 3) {
						l_sectionList_sell = staffBean.getSection_list_sell();
					} else {
						sectionList_sell = staffBean.getSection_list_sell();
					}
					iStaffManageDeduct.deductTypeShow(is_section_cut,
							sell_deduct_flag);
					List<SectionListEntity> w = initDefaultData(sectionList);
					List<SectionListEntity> s = initDefaultData(sectionList_sell);
					List<SectionListEntity> lw = initDefaultData(l_sectionList);
					List<SectionListEntity> ls = initDefaultData(l_sectionList_sell);
					iStaffManageDeduct.getSuccessd(is_section_cut,
							sell_deduct_flag, w, s, lw, ls);
				}

				@Override
				public void saveFailed(String msg) {
					iStaffManageDeduct.getFailed(msg);
				}

			});
		} else {
			// Lists supplied by the caller are shown without a server call, and iw and is are
			// passed straight through as the modes.
			List<SectionListEntity> w = initDefaultData(wlist);
			List<SectionListEntity> s = initDefaultData(slist);
			List<SectionListEntity> lw = initDefaultData(lwlist);
			List<SectionListEntity> ls = initDefaultData(lslist);
			iStaffManageDeduct.deductTypeShow(iw, is);
			iStaffManageDeduct.getSuccessd(iw, is, w, s, lw, ls);
		}
	}

	/**
	 * 返回每种各自的数据以及初始化默认数据
	 */
	public List<SectionListEntity> initDefaultData(
			List<SectionListEntity> list) {
		// A null or empty list is replaced by a new list holding two default rows; a non-empty
		// list is returned unchanged.
		if (list == null || list.size() == 0) {
			list = new ArrayList<SectionListEntity>();
			list = initDefault(list);
		}
		return list;
	}

	/**
	 * 初始化默认数据
	 */
	private List<SectionListEntity> initDefault(
			List<SectionListEntity> sectionList) {
		SectionListEntity sectionBean = new SectionListEntity();// 用于显示提成
		// -1 marks a blank field: arrangeData() reports a -1 start as missing performance (3) and
		// a -1 rate as missing rate (4), so untouched defaults cannot be saved.
		sectionBean.setStart_result(0);
		sectionBean.setEnd_result(-1);
		sectionBean.setCut_per(-1);
		sectionList.add(0, sectionBean);
		sectionBean = new SectionListEntity();
		sectionBean.setStart_result(-1);
		sectionBean.setEnd_result(-1);
		sectionBean.setCut_per(-1);
		sectionList.add(1, sectionBean);
		return sectionList;
	}

	/**
	 * 检查数据合法性
	 */
	public boolean checkData(int iw, int is, List<SectionListEntity> wlist,
			List<SectionListEntity> slist) {
		boolean result;
		// Work sections are checked before sales sections, and only the first problem found is
		// shown; result 5 matches no case and passes.
		if (iw == 0 && is == 0) {
			CommonDialog commonDialog = new CommonDialog(
					(Activity) iStaffManageDeduct);
			final CommonDialog builder = commonDialog.builder();
			builder.setContent("请至少开启一个提成").setPositiveButton("确定",
					new CommonDialog.ClickDialog() {
						@Override
						public void onClickDialog() {
							builder.dismiss();
						}
					}).show();
			result = false;
		} else {
			if (iw == 2 || iw == 3) {
				switch (arrangeData(wlist)) {
				case 1:
					iStaffManageDeduct.showToast("劳动提成分段有重叠 请重新输入");
					return false;
				case 2:
					iStaffManageDeduct.showToast("劳动提成提成比例数值在0-100之间 请重新输入");
					return false;
				case 3:
					iStaffManageDeduct.showToast("劳动提成业绩不能为空");
					return false;
				case 4:
					iStaffManageDeduct.showToast("劳动提成提成比例不能为空");
					return false;
				}
			}
			if (is == 2 || is == 3) {
				switch (arrangeData(slist)) {
				case 1:
					iStaffManageDeduct.showToast("销售提成分段有重叠 请重新输入");
					return false;
				case 2:
					iStaffManageDeduct.showToast("销售提成提成比例数值在0-100之间 请重新输入");
					return false;
				case 3:
					iStaffManageDeduct.showToast("销售提成业绩不能为空");
					return false;
				case 4:
					iStaffManageDeduct.showToast("销售提成提成比例不能为空");
					return false;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * 整理数据：上一段的结束数据等于下一段的开始，再判断
	 * 返回 1.分段重叠 2.提成比例不在0-100之间 3.业绩为空 4.提成比例为空 5.正常
	 */
	private static int arrangeData(List<SectionListEntity> sectionList) {
		// Chains the sections: each end becomes the next section's start and the last end becomes
		// 100000000, so starts 0, 5000, 20000 give 0-5000, 5000-20000 and 20000-100000000.
		for (int i = 0; i < sectionList.size(); i++) {
			SectionListEntity sectionBean = sectionList.get(i);
			if (i > 0) {
				sectionList.get(i - 1).setEnd_result(
						sectionBean.getStart_result());
			}
			if (i == sectionList.size() - 1) {
				sectionBean.setEnd_result(100000000);
			}
		}
		// Every row is checked for blanks and rate range before any overlap check, so a list with
		// both a blank and an overlap reports the blank; an empty list passes with 5.
		for (int i = 0; i < sectionList.size(); i++) {
			SectionListEntity sectionBean = sectionList.get(i);
			if (sectionBean.getStart_result() == -1) {
				return 3;
			}
			if (sectionBean.getCut_per() == -1) {
				return 4;
			}
			if (sectionBean.getCut_per() > 100
					|| sectionBean.getCut_per() < 0) {
				return 2;
			}
		}
		// A section overlaps when its start is not below its end; for example, starts 0, 8000,
		// 5000 make the second section 8000-5000 and return 1.
		for (int j = 0; j < sectionList.size(); j++) {
			SectionListEntity sectionBean = sectionList.get(j);
			if (sectionBean.getStart_result() >= sectionBean.getEnd_result()) {
				return 1;
			}
		}
		return 5;
	}

	/**
	 * 跳转到员工详情
	 */
	public void toStaffInfo() {
		// Uses the staff id stored by the last getDeductInfo() call.
		StaffInfoActivity.startActivity((Activity) iStaffManageDeduct, staffid);
	}
}
