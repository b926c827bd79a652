package cn.oblevio.shop.view.GridPasswordView;

/**
 * description：密码框view   所有密码框都要实现该类
 */
interface PasswordView {

    /**
     * 切换明码和密码
     */
    public void togglePasswordVisibility();

    /**
     * 动态设置明码或者密码
     *
     * @param visibility
     */
    public void setPasswordVisibility(boolean visibility);

    /**
     * 设置输入监听
     *
     * @param onPasswordChangedListener
     */
    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * 动态设置字符串格式
     * 例如: TEXT,TEXTVISIBLE,TEXTWEB
     *
     * @param passwordType
     * @see PasswordType
     */
    public void setPasswordType(PasswordType passwordType);

    /**
     * 获得密码
     */
    public String getPassWord();

    /**
     * 清除密码
     */
    public void clearPassword();

    /**
     * 动态设置密码
     *
     * @param password
     */
    public void setPassword(String password);
}
