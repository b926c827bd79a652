/*
 * Keeps a static in-memory map from theme id to the last time that theme was used, as a yyyy-MM-dd
 * HH:mm:ss string, mirrored in UsedDateEntity rows per user. init fills the map from the current
 * user's rows. put stamps a theme with the current time and saves it right away. getDate reads
 * only the map, and destroy writes every entry back for a user before emptying it.
 */
package cn.oblevio.shop.utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DateUsedSorted {
    public static final String DATE_KEY="DATE_KEY";
    static Map<Integer,String> map=new HashMap<Integer, String>();
    public static String getDate(int theme_id){
        // Returns null for a theme never put or loaded, including before init has run.
        return   map!=null?map.get(theme_id):null;
    }
    public static   void  destroy(String user_key){
        try {
            // A null key falls back to the current user; with no user either, the entries are
            // cleared without being saved.
            if(user_key==null&&UserDataUtils.getInstance()!=null){
                user_key= UserDataUtils.getInstance().getUser_key();
            }
            Set<Integer> keys = map.keySet();
            if(user_key!=null){
                for(Integer key:keys){
                    String content = map.get(key);
                    setData(user_key, key, content);
                }
            }

            // init only adds to the map, so clearing here keeps one user's entries out of the next
            // user's map.
            map.clear();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setData(String user_key, Integer key, String content) {
        // Null content is skipped, so no row is written without a timestamp.
        if(content!=null){
            UsedDateEntity usedEntity=new UsedDateEntity();
            usedEntity.setLocalUser(user_key);
            usedEntity.setTheme_id(key);
            usedEntity.setContent(content);
            WhereBuilder.b();
            // Matching on both theme_id and localUser keeps one row per user and theme.
            DbHelper.saveOrUdate(usedEntity, WhereBuilder.b("theme_id", "=", usedEntity.getTheme_id()).and("localUser", "=", usedEntity.getLocalUser()));
        }
    }

    public static   void  init(){
        try {
            UserDataUtils user = UserDataUtils.getInstance();
            String user_key=null;
            if(user!=null) {
                user_key=user.getUser_key();
            }
            // Without a current user nothing is loaded and the map stays as it was.
            if(user_key!=null) {
                List<UsedDateEntity>entitys=DbHelper.queryAll(UsedDateEntity.class, WhereBuilder.b("localUser", "=", user_key));
                if(entitys!=null){
                    for(int i=0;i<entitys.size();i++){
                        UsedDateEntity entity = entitys.get(i);
                        map.put(entity.theme_id,entity.content);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(int theme_id){
        try{
            // Fixed width with the largest unit first, so these strings compare as text in time
            // order.
            String counttmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The map is updated even with no current user; only the database write needs one.
            map.put(theme_id,counttmp);

            if(UserDataUtils.getInstance()!=null){
                String user_key=UserDataUtils.getInstance().getUser_key();
                setData(user_key, theme_id, counttmp);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Stored row: on load, theme_id and content become the map's key and value, and localUser ties
     * the row to one user.
     */
    public  static class UsedDateEntity{
        private int id;
        private int theme_id;
        private String content;
        private String localUser;



        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTheme_id() {
            return theme_id;
        }

        public void setTheme_id(int theme_id) {
            this.theme_id = theme_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLocalUser() {
            return localUser;
        }

        public void setLocalUser(String localUser) {
            this.localUser = localUser;
        }
    }


}
