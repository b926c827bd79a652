/*
 * View contract that StaffManageInfoPresenter drives. After a successful load it calls
 * showSuccessd, then each show method once with one field of the record. It reads getStaff_id to
 * learn which staff member the screen is for. The implementer must also be a BaseActivity, since
 * the presenter casts it to Activity, Context and BaseActivity.
 */
package cn.oblevio.shop.staffmanage.view;

/**
 *员工详情
 *
 */
public interface IStaffManageInfo {
	public void showFailed(String msg);

	public void showSuccessd();

	public void finishActivity();
	/**
	 * 显示头像
	 * @param img_url
	 */
	public void showImg(String img_url);


	//性别
	public void  showGender(int sex);
	//手机
	public void  showMobile(String mobile);
	//绑定应用
	public void  showIsBind(int data);


	//工作状态
	public void  showStatus(int status);

	//人员等级
	public void  showLevel(String level);

	//工号
	public void  showJobId(String job_id);

	//基本底薪
	public void  showBaseSalary(int salary,int loan_status,int source_shop_sid);

	//无底薪后提成
	public void  showIsWDeduct(int data,int loan_status);

	//是否为店主
	public void  showIsShopkeeper(int leverId, int loan_status, int source_shop_sid);

	//单品后提成
	public void  showIsSDeduct(int data,int loan_status);

	//简介
	public void  showIntroduce(String introduce);

	//其他工资提成
	public void  showOtherDuct(float salary);

	//级别提成
	public void  showLevelDuct(float salary);

	//工作提成
	public void  showWorkDuct(float salary);

	//代付款
	public void  showProxyPay(float salary);

	//总薪资
	public void  showTotalSalary(float salary);

	//地址
	public void  showAdder(String addr);
	public void  showName(String name);

	//进入时间
	public void  showJoinTime(String join_time);
	/**
	 * The presenter uses this id, not the loaded bean's, for every later edit, chat, call and
	 * avatar save.
	 */
	public int getStaff_id();
	public void  showToast(String msg);

}
