/*
 * Contract for the add-staff form and its presenter: the show methods push results and picked
 * values into the form, and the get methods hand the form's current input back for saving.
 */
package cn.oblevio.shop.staffmanage.view;

import android.graphics.Bitmap;

/**
 *员工添加 界面
 *
 */
public interface IStaffManageAdd {
	public void showFailed(String msg);
	/**
	 * 显示添加成功
	 */
	public void showSuccessd();

	public void showImg(Bitmap staffImage2);

	public  void showGender(String gender);

	public  void showLevel(String level);

	//显示是否无底薪后提成
	public  void showIsWDeduct(String wDeduct);

	public  void showIsSDeduct(String sDeduct);

	public void showIntroduce(String introduce);

	public String getImg();
	public String getName();
	public String getMobile();
	public String getAddress();
	public String getJobId();
	public int getBaseSalary();

}
