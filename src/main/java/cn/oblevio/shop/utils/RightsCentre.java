/*
 * Answers permission checks for the current staff member from a list of right ids. getInstance()
 * refreshes the shared list from StaffInfoUtil1 on every call, so checks should run on the
 * instance it just returned. When there is no staff record the list becomes null, and every check
 * then returns false for users of type 1. Users whose type is not 1 pass every check that consults
 * isIgnor, and id 1 grants every checked right.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.entity.StaffInfoBean;

import java.util.List;

/**
 * des:权限中心
 */

public class RightsCentre {

    /**
     * Eagerly created single instance. The list is static, so every holder of the instance sees
     * the last refresh.
     */
    private static RightsCentre instance = new RightsCentre();

    /**
     * Null when no staff info exists; each check treats null as holding no rights.
     */
    private static List<Integer> rightIdList;
    private RightsCentre() {
    }

    /**
     * Must be called before the checks, since they read the list it stores. For example, a staff
     * record with ids [6] makes IsRead() true for a type-1 user.
     */
    public static RightsCentre getInstance() {
        StaffInfoBean sb = StaffInfoUtil1.getInstance().getStaffInfoBean();// 更新
        if (sb != null) {
            rightIdList = sb.getRightIdList();
        } else {
            rightIdList = null;
        }

        return instance;
    }

    public boolean IsRead(){
        boolean b = false;
        // Exempt users pass; otherwise id 6 or id 1 is needed.
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                boolean b_6 = rightIdList.contains(6);
                boolean b_1 = rightIdList.contains(1);
                if (b_6 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /**
     * Returns true for any user type other than 1, which exempts that user from the id checks. The
     * result of UserDataUtils.getInstance() is used directly, so user data must be loaded.
     */
    public boolean isIgnor() {
        UserDataUtils udu = UserDataUtils.getInstance();
        int type = udu.getUser_type();
        if (type != 1) {
            return true;
        }

        return false;
    }

    /**
     * 是否有修改客户信息的权限
     * @return
     */
    public boolean IsModifyCustomer() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                // Id 8 or id 1 is needed when the user is not exempt.
                boolean b_8 = rightIdList.contains(8);
                boolean b_1 = rightIdList.contains(1);
                if (b_8 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /**
     * 是否有添加客户信息的权限
     * @return
     */
    public boolean IsAddCustomer() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                // Id 7 or id 1 is needed when the user is not exempt.
                boolean b_7 = rightIdList.contains(7);
                boolean b_1 = rightIdList.contains(1);
                if (b_7 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /*
    * des:是否有消费交易的权限*/
    public boolean IsTransaction() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                boolean b_3 = rightIdList.contains(3);
                boolean b_1 = rightIdList.contains(1);
                if (b_3 || b_1)
                    b = true;
            }
        }

        return b;
    }
    /*
* des:是否有订单编辑的权限*/
    public boolean IsOrderEdit() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                // Id 4 or id 1 is needed; the transaction, price, deduction and completion checks
                // follow the same pattern with ids 3, 5, 82 and 74.
                boolean b_4 = rightIdList.contains(4);
                boolean b_1 = rightIdList.contains(1);
                if (b_4 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /*
* des:是否有提成调整的权限*/
    public boolean hasDeducEdit() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                boolean b_82 = rightIdList.contains(82);
                boolean b_1 = rightIdList.contains(1);
                if (b_82 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /*
* des:是否有修改金额的权限*/
    public boolean hasPriceEdit() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                boolean b_5 = rightIdList.contains(5);
                boolean b_1 = rightIdList.contains(1);
                if (b_5 || b_1)
                    b = true;
            }
        }
        return b;
    }
    /*
* des:是否有完成订单的权限*/
    public boolean IsOrderComplete() {
        boolean b = false;
        if (isIgnor()) {
            b = true;
        } else {
            if (rightIdList != null) {
                boolean b_74 = rightIdList.contains(74);
                boolean b_1 = rightIdList.contains(1);
                if (b_74 || b_1)
                    b = true;
            }
        }
        return b;
    }

    /**
     * 配送经理
     * @return
     */
    public boolean isDistributionManager(){
        // Unlike the other checks, this one does not consult isIgnor, so a user of another type
        // still needs id 10018 or id 1. For example, a type-2 user with a null list gets false.
        if (rightIdList != null && (rightIdList.contains(10018) || rightIdList.contains(1))){
            return true;
        }
        return false;
    }
    /*会员订阅是否有查看权限*/
    public boolean isReadSubscribe(){
        // && binds tighter than ||, so this reads isIgnor() || (list != null && (has 88 || has
        // 1)). The deduction checks below use the same form with ids 89, 10031, 10030 and 10032.
        return isIgnor() || rightIdList != null && (rightIdList.contains(88) || rightIdList.contains(1));
    }
    /*会员订阅是否编辑权限*/
    public boolean isWriteSubscribe(){
        return isIgnor() || rightIdList != null && (rightIdList.contains(89) || rightIdList.contains(1));
    }

    /*是否可编辑扣款*/
    public boolean isOrderEditDetuct(){
        return isIgnor() || rightIdList != null && (rightIdList.contains(10031) || rightIdList.contains(1));

    }

	/*是否可查看扣款*/
    public  boolean isOrderLookDetuct(){
        return isIgnor() || rightIdList != null && (rightIdList.contains(10030) || rightIdList.contains(1));
    }

    /*是否可查看扣款到账认证数据详情*/
    public boolean isOrderDetailLookDetuct(){
        return isIgnor() || rightIdList != null && (rightIdList.contains(10032) || rightIdList.contains(1));
    }
}
