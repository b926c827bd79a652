/*
 * Keeps a per-user read flag in a SQLite table named tb_wechat_read, with one row per user_id and
 * is_read stored as 1 or 0. The shared instance creates the table, if it is absent, when it is
 * first built. updateTable inserts or updates the row, and isWechatRead reads it back.
 */
package cn.oblevio.shop.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TBWechatReadUtil {
    private static TBWechatReadUtil instance;
    private static final String tbName = "tb_wechat_read";

    private TBWechatReadUtil(){
        createTable();
    }

    public static TBWechatReadUtil getInstance(){
        if(instance == null){
            instance = new TBWechatReadUtil();
        }
        return instance;
    }

    public void createTable(){
        SQLiteDatabase db = DbHelper.getDb();
        String sqlCreate = String.format("CREATE TABLE IF NOT EXISTS %s(user_id long primary key,is_read int)",tbName);
        db.execSQL(sqlCreate);
    }

    public void updateTable(String userId,boolean isRead){
        SQLiteDatabase db = DbHelper.getDb();
        String sqlQury = String.format("select * from %s where user_id = ? ",tbName);
        Cursor cursor = db.rawQuery(sqlQury, new String[]{userId});
        // Inserts when no row exists for the id and updates otherwise, so each user keeps a single
        // row. The query cursor is closed in both cases.
        if(cursor.getCount() == 0){
            int tmp = isRead ? 1 : 0;
            String sqlInsert = String.format("insert into %s(user_id,is_read) values(?,?)",tbName);
            db.execSQL(sqlInsert, new Object[]{userId, tmp});
        }else{
            String sqlInsert = String.format("update %s set is_read = ? where user_id = ?",tbName);
            db.execSQL(sqlInsert, new Object[]{isRead?1:0, userId});
        }
        cursor.close();
    }

    public boolean isWechatRead(String userId){
        SQLiteDatabase db = DbHelper.getDb();
        String sql = String.format("select is_read from %s where user_id = ?",tbName);
        Cursor cursor = db.rawQuery(sql,new String[]{userId});
        int tmp;
        boolean isRead = false;
        // A user with no row reads as false, and any nonzero is_read reads as true.
        if(cursor.moveToFirst()){
            tmp = cursor.getInt(cursor.getColumnIndex("is_read"));
            isRead = tmp != 0 ? true : false;
        }
        cursor.close();
        return isRead;
    }

}
