/*
 * Holds one user's notification switches and a shop_id, stored through DbHelper as one row per
 * user matched on the localUser column. getInstance() loads the row for the current UserDataUtils
 * user, or makes a new unsaved object with every switch on. Changes stay in memory until commit
 * writes them back, matched on the same localUser. getInstance(String) only looks the row up and
 * gives null when none exists.
 */
package cn.oblevio.shop.utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class ConfigUtils {

    private int id;
    /**
     * Every switch defaults to true, so a user with no saved row reads as having all notifications
     * enabled.
     */
    private boolean themeMsgNotifyEnable=true;
    private boolean usrMsgNotifyEnable=true;
    private boolean shopMsgNotifyEnable=true;
    private boolean surSeeNotifyEnable=true;
    private boolean soundNotifyEnable=true;
    private boolean shopMallMsgNotifyEnable=true;

    public boolean isShopMallMsgNotifyEnable() {
        return shopMallMsgNotifyEnable;
    }

    public void setShopMallMsgNotifyEnable(boolean shopMallMsgNotifyEnable) {
        this.shopMallMsgNotifyEnable = shopMallMsgNotifyEnable;
    }

    /**
     * Returns shop_id as an int; setWaitingForJoin writes the same field.
     */
    public int isWaitingForJoin() {
        return shop_id;
    }

    public void setWaitingForJoin(int shop_id) {
        this.shop_id = shop_id;
    }

    private int shop_id;


    private String localUser=null;  //模拟fk 此id 对应 存在哪个user下 的 主键


    public String getLocalUser() {
        return localUser;
    }

    public void setLocalUser(String localUser) {
        this.localUser = localUser;
    }
    //#################### set get
    public int getId() {
        return id;
    }
    public boolean isThemeMsgNotifyEnable() {
        return themeMsgNotifyEnable;
    }

    public boolean isUsrMsgNotifyEnable() {
        return usrMsgNotifyEnable;
    }

    public boolean isShopMsgNotifyEnable() {
        return shopMsgNotifyEnable;
    }

    public boolean isSurSeeNotifyEnable() {
        return surSeeNotifyEnable;
    }

    public boolean isSoundNotifyEnable() {
        return soundNotifyEnable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThemeMsgNotifyEnable(boolean themeMsgNotifyEnable) {
        this.themeMsgNotifyEnable = themeMsgNotifyEnable;
    }

    public void setUsrMsgNotifyEnable(boolean usrMsgNotifyEnable) {
        this.usrMsgNotifyEnable = usrMsgNotifyEnable;
    }

    public void setShopMsgNotifyEnable(boolean shopMsgNotifyEnable) {
        this.shopMsgNotifyEnable = shopMsgNotifyEnable;
    }

    public void setSurSeeNotifyEnable(boolean surSeeNotifyEnable) {
        this.surSeeNotifyEnable = surSeeNotifyEnable;
    }

    public void setSoundNotifyEnable(boolean soundNotifyEnable) {
        this.soundNotifyEnable = soundNotifyEnable;
    }


    @Override
    public String toString() {
        // Prints shopMallMsgNotifyEnable under the label shopNotifyEnable.
        return "ConfigUtils{" +
                "id=" + id +
                ", themeMsgNotifyEnable=" + themeMsgNotifyEnable +
                ", usrMsgNotifyEnable=" + usrMsgNotifyEnable +
                ", shopMsgNotifyEnable=" + shopMsgNotifyEnable +
                ", surSeeNotifyEnable=" + surSeeNotifyEnable +
                ", soundNotifyEnable=" + soundNotifyEnable +
                ", shopNotifyEnable=" + shopMallMsgNotifyEnable +
                ", shop_id=" + shop_id +
                ", localUser='" + localUser + '\'' +
                '}';
    }


    /**
     * 获得当前用户的配置对象
     */
    public static ConfigUtils getInstance(){
        ConfigUtils ret;
        UserDataUtils usr = UserDataUtils.getInstance();

        // With no current user, the object returned has a null localUser and is not tied to any
        // user.
        if(usr!=null){
            ret = DbHelper.queryFirst(ConfigUtils.class, WhereBuilder.b().and("localUser","=",usr.getUser_key()));
            if(ret==null){//初始化
                // The new object is not saved here; it is written only when commit is called.
                ret = new ConfigUtils();
                ret.setLocalUser(usr.getUser_key());
            }

        }else{
            ret = new ConfigUtils();

        }

        return  ret;
    }


    public static ConfigUtils getInstance(String  user_key){
        ConfigUtils ret;
        if(user_key!=null){
            // Unlike the no-argument form, nothing is created for a missing row or a null key, so
            // callers must handle null.
            ret = DbHelper.queryFirst(ConfigUtils.class, WhereBuilder.b().and("localUser","=",user_key));
            if(ret==null){
                return null;
            }

        }else{
            ret = null;

        }

        return  ret;
    }

    /**
     * 修改完成手动提交
     */
    public void commit(){
        // Setters only change this object, so this call is what stores them, passing localUser as
        // the match for DbHelper.saveOrUdate.
        DbHelper.saveOrUdate(this, WhereBuilder.b().and("localUser", "=", localUser));

    }

}
