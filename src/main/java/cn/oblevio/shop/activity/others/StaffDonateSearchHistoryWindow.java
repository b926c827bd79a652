/*
 * Popup under a search field that lists earlier search strings read from a SQLite table named by
 * the caller. The rows are read and built once, in the constructor. A tapped row passes its string
 * to the listener, and the clear row deletes every stored entry and closes the popup. The listener
 * can be set after construction because each row looks it up at click time.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.DbHelper;

import com.cyvirel.imageloader.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class StaffDonateSearchHistoryWindow extends PopupWindow implements View.OnClickListener {

    private List<String> listSearch;

    private View lyClear;

    private String tableName;

    private View view;

    private Context context;

    private MyAdapter adapter;

    private LinearLayout lyContent;

    private OnItemClickListener onItemClickListener;

    public StaffDonateSearchHistoryWindow(Context context, String tableName) {
        // Full width, and only as tall as the history rows need.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.tableName = tableName;
        init();
        addListener();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_history_window, null);
        lyClear = view.findViewById(R.id.ly_clear_history);
        lyContent = (LinearLayout) view.findViewById(R.id.ly_content);
        setOutsideTouchable(true); // 设置窗口外部可点击
        // A non-null background lets touches outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable()); // 构造一个空背景
        setContentView(view);
        listSearch = getSearchHistory();
        createList();
        // Lets the soft keyboard stay usable while the popup is showing.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); // 需要输入法

    }

    private void addListener() {
        lyClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_clear_history:
                clearSearchHistory();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first column of every row in the table, in the order the cursor returns them. The
     * table name is the caller's string, placed directly into the query text.
     */
    private List<String> getSearchHistory() {
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db = DbHelper.getDb();
        Cursor cursor = db.rawQuery("select * from " + tableName, null);
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0));
        }
        cursor.close();
        return result;
    }

    private void createList() {
        // When there is no history, lyContent is left as inflated and no rows are added.
        if(listSearch!=null && listSearch.size()!=0){
            lyContent.removeAllViews();
            for(int i=0;i<listSearch.size();i++){
                final String tmpStr = listSearch.get(i);
                View tmpView = LayoutInflater.from(context).inflate(R.layout.staff_donate_item_history_item,null);
                TextView tvItemName = (TextView) tmpView.findViewById(R.id.tv_item_name);
                tvItemName.setText(listSearch.get(i));

                // The last row hides its divider, so no line is drawn below the final entry.
                if(i == listSearch.size()-1){
                    tmpView.findViewById(R.id.ly_divide).setVisibility(View.GONE);
                }
                tmpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null){
                            onItemClickListener.onItemClick(tmpStr);
                        }
                    }
                });
                lyContent.addView(tmpView);
            }
        }
    }


    /**
     * Removes all rows in the table. listSearch and the rows already on screen are not changed,
     * and onClick dismisses the popup right after this call.
     */
    private void clearSearchHistory() {
        SQLiteDatabase db = DbHelper.getDb();
        String sqlInsert = String.format("delete from %s", tableName);
        db.execSQL(sqlInsert);
    }


    public List<String> getListSearch() {
        return listSearch;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(String item);
    }
}
