/*
 * Keeps crash log records in one binary file in the app's private files directory, through a
 * process-wide singleton. saveLog appends a LogBean as a fixed sequence of int and modified UTF-8
 * fields, and readLog reads records back in that same sequence until the stream ends.
 * deleteLogFile removes the file. Records have no separators or length headers, so writeLogBean
 * and readLogBean must keep the same field order and types.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.util.Log;

import cn.oblevio.shop.entity.LogBean;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogUtil {
    private static final String LOG_FILE_NAME = "crash_log.data";
    public static final String TAG = "[LogUtil]";
    private static LogUtil instance = null;
    private static Object lock = new Object();
    private Context context;

    public static LogUtil getInstance(Context context){
        synchronized (lock){
            // The instance is created on the first call and keeps that call's context for the life
            // of the process. Contexts passed on later calls are ignored.
            if (instance == null){
                instance = new LogUtil(context);
            }
            return instance;
        }
    }

    private LogUtil(Context context){
        this.context = context;
    }

    public String getAbsoluteLogFileName(){
        // Resolves to <filesDir>/crash_log.data, the single path that save, read and delete all
        // use.
        String fileName = this.context.getFilesDir()+ File.separator+ LOG_FILE_NAME;
        Log.d(TAG, "openFile = "+ fileName);
        return fileName;
    }

    public boolean saveLog(LogBean bean){
        if(bean == null){
            Log.e(TAG, "error: saveLog() bean == null");
            return false;
        }

        File file = new File(getAbsoluteLogFileName());
        DataOutputStream dos = null;
        try{
            if(!file.exists()){
                file.createNewFile();
            }

            // Append mode keeps earlier records, so the file grows by one record per successful
            // call until deleteLogFile.
            dos = new DataOutputStream(new FileOutputStream(file, true));
            // A null string field makes writeUTF throw NullPointerException, which the IOException
            // catch does not handle, so it leaves saveLog. A string that encodes to more than
            // 65535 bytes throws UTFDataFormatException, an IOException, and the method returns
            // false.
            writeLogBean(dos, bean);
            Log.d(TAG, "saveLog() success, versionCode = "+ bean.getVersionCode());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally{
            if(dos != null){
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<LogBean> readLog(){
        File file = new File(getAbsoluteLogFileName());
        // A missing file gives null, while an existing but empty file gives an empty list.
        if(!file.exists()){
            return null;
        }

        List<LogBean> beanList = new ArrayList<>();

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(file));
            // 读到文件末尾时由异常结束循环
            while(dis.available()!= -1){
                // If the file ends partway through a record, readLogBean throws before add, so
                // only the whole records before it are returned.
                LogBean bean = readLogBean(dis);
                beanList.add(bean);
                Log.d(TAG, "readLog() success, versionCode = "+ bean.getVersionCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if(dis != null){
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return beanList;
    }

    public void deleteLogFile(){
        String fileName = getAbsoluteLogFileName();
        File file = new File(fileName);
        if(file.exists()){
            file.delete();
        }
    }

    private void writeLogBean(DataOutputStream dos, LogBean bean)throws IOException{
        // Build the whole record in memory first, so a failing field leaves nothing in the file.
        DataOutputStream target = dos;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        dos = new DataOutputStream(buffer);
        // The field order and types here define the record format that readLogBean reads back.
        dos.writeInt(bean.getVersionCode());
        dos.writeUTF(bean.getVersionName());
        dos.writeUTF(bean.getErrMsg());
        dos.writeInt(bean.getUserId());
        dos.writeUTF(bean.getDeviceBrand());
        dos.writeUTF(bean.getDeviceName());
        dos.writeUTF(bean.getPlatformVersion());
        dos.writeUTF(bean.getUserPhone());
        dos.writeUTF(bean.getUserKey());
        dos.writeUTF(bean.getNickName());
        dos.writeUTF(bean.getOperateDate());
        target.write(buffer.toByteArray());
    }

    private LogBean readLogBean(DataInputStream dis)throws IOException{
        // Must mirror writeLogBean exactly. Reading one field out of order shifts every later
        // field and garbles all following records.
        LogBean bean = new LogBean();
        bean.setVersionCode(dis.readInt());
        bean.setVersionName(dis.readUTF());
        bean.setErrMsg(dis.readUTF());
        bean.setUserId(dis.readInt());
        bean.setDeviceBrand(dis.readUTF());
        bean.setDeviceName(dis.readUTF());
        bean.setPlatformVersion(dis.readUTF());
        bean.setUserPhone(dis.readUTF());
        bean.setUserKey(dis.readUTF());
        bean.setNickName(dis.readUTF());
        bean.setOperateDate(dis.readUTF());
        return bean;
    }
}
