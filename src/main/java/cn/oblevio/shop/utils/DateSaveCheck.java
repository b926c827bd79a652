/*
 * Calls a callback at most once per calendar day for each string key. The last alerted day for
 * each key is kept in an AlertDate row through DbHelper, as yyyyMMdd text.
 */
package cn.oblevio.shop.utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSaveCheck {


    public static void checkNextDate(String key, DateSaveCallBack callBack) {
        try {
            // The lookup and every save match on the key column, so each key is meant to have a
            // single row.
            AlertDate alertDate = DbHelper.queryFirst(AlertDate.class, WhereBuilder.b("key", "=", key));




            LogUtils.log("AlertDate===================" + DbHelper.queryAll(AlertDate.class));
            // Compares whole days only, using the current date in the device's default time zone
            // as text.
            String dateNow = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (alertDate != null) {
                String date = alertDate.getDate();
                String keytmp = alertDate.getKey();
                // A row whose date is null is left as it is and never alerts again through this
                // method.
                if (date != null) {

                    // Any difference, earlier or later, counts as a new day.
                    if (dateNow != null && !dateNow.equals(date)) {//时间不同，不是当天，要检测

                        Utils.Log("时间不同，不是当天，要检测    dateNow="+dateNow+"  dateold="+date);
                        // The callback runs before the new date is saved; if it throws, the save
                        // is skipped and the next call alerts again.
                        callBack.onAlert(keytmp);
                        alertDate.setDate(dateNow);
                        alertDate.setKey(key);
                        DbHelper.saveOrUdate(alertDate,WhereBuilder.b("key", "=", key));
                    }
                    else{
                        Utils.Log("都放掉了，不再检测    dateNow="+dateNow+"  dateold="+date);
                    }

                }

            }
            else{       //  第一次检测此key 初始化日期
                Utils.Log("新的时间点要 检测 ，并且是头一次   dateNow=" + dateNow);
                AlertDate alertDate1 = new AlertDate();
                // A key seen for the first time alerts at once, then stores today so later calls
                // that day stay silent.
                callBack.onAlert(key);

                alertDate1.setDate(dateNow);
                alertDate1.setKey(key);


                DbHelper.save(alertDate1);

            }



        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stored row holding a key and the last day it alerted; no shown code sets id.
     */
    public static class AlertDate {
        private int id;
        private String key;
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public String toString() {
            return "AlertDate [id=" + id + ", key=" + key + ", date="
                    + date + "]";
        }
    }


    public interface   DateSaveCallBack{
        void  onAlert(String key);
    }
}
