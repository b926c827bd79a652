package cn.oblevio.shop.staffmanage.view;

import java.util.List;

/**
 *员工提成方式  界面
 *
 */
public interface IStaffManageDeduct {
	/**
	 * 显示获取信息失败
	 * @param msg
	 */
	public void getFailed(String msg);
	/**
	 * 获取信息完成
	 * @param data_deduct
	 * @param data_item
	 * @param salary_deduct
	 * @param hours_salary_type
	 * @param staff_price
	 * @param staff_hours_salary
	 */
	public void getSuccessd(int data_deduct,
							int data_item,
							List salary_deduct,
							List hours_salary_type,
							List staff_price,
							List staff_hours_salary);
	/**
	 * 无底薪后提成按类型显示
	 * @param data_deduct
	 * @param data_item
	 */
	public void deductTypeShow(int data_deduct,int data_item);
	/**
	 * 保存失败
	 * @param msg
	 */
	public void saveFailed(String msg);

	/**
	 * 保存成功
	 */
	public void saveSuccessd();
	public void showToast(String msg);
	/**
	 * Same signature as Activity.finish, so an Activity implementing this needs no extra method.
	 */
	public void finish();
	/**
	 * Flags and their matching data strings are read as pairs: W for the no-base-salary deduction,
	 * S for the single-item deduction.
	 */
	public int getIsWDeduct();
	public int getIsSDeduct();
	public String getWdeductData();
	public String getSdeductData();
}
