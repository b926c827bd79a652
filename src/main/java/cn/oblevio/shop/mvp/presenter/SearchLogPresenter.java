/*
 * Drives the local search history screen, reading, adding and deleting entries for the current
 * user's key through the database model. Each change ends with fetchSearchLogs(), so the view is
 * redrawn from stored data. Entries carry a timestamp string written with the shared formatter.
 * The list is sorted newest first by parsing that string back.
 */
package cn.oblevio.shop.mvp.presenter;

import cn.oblevio.shop.mvp.model.SearchLogModelImp;
import cn.oblevio.shop.mvp.model.callback.SearchLogModelInterface;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;
import cn.oblevio.shop.mvp.view.callback.SearchLogViewInterface;
import cn.oblevio.shop.utils.UserDataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchLogPresenter extends BasePresenter<SearchLogViewInterface>{
    private final SearchLogModelInterface mSearchLogModelRef = new SearchLogModelImp();
    /**
     * This one pattern both writes and parses dates. SimpleDateFormat is not synchronized, so
     * every use of this field has to stay on one thread.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Loading runs synchronously between show and hide, so the indicator only covers the database
     * read.
     */
    public void fetchSearchLogs() {
        SearchLogViewInterface mSearchLogViewRef = getView();
        mSearchLogViewRef.showDataLoading();
        getDataAndRefleshView();
        mSearchLogViewRef.hideDataLoading();
    }

    private void getDataAndRefleshView(){
        SearchLogViewInterface mSearchLogViewRef = getView();
        List<LogItemEntity> logList = mSearchLogModelRef.getLogList(UserDataUtils.getInstance().getUser_key());
        // A null list leaves the view unchanged.
        if(logList!=null){
            dateDescDeal(logList);
            mSearchLogViewRef.showSearchLog(logList);
        }
    }

    private void dateDescDeal(List<LogItemEntity> logList) {
        Collections.sort(logList, new Comparator<LogItemEntity>() {
            public int compare(LogItemEntity lhs, LogItemEntity rhs) {
                try {
                    Date date1 = stringToDate(lhs.getDate());
                    Date date2 = stringToDate(rhs.getDate());
                    // The arguments are swapped, rhs before lhs, which gives descending order: the
                    // later timestamp sorts first.
                    return date2.compareTo(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return -1;
            };
        });
    }

    private Date stringToDate(String date) throws ParseException {
        return sdf.parse(date);
    }

    public void addLogListItem(final LogItemEntity itemEntity) {
        // Each add stamps the current time, so a name searched again gets a new date and moves to
        // the top after sorting.
        itemEntity.setDate(sdf.format(new Date()));
        itemEntity.setLocalUserKey(UserDataUtils.getInstance().getUser_key());
        // The lookup by user key and name decides between insert and update, keeping one row per
        // name per user.
        if (!mSearchLogModelRef.isExit(itemEntity)) {
            mSearchLogModelRef.addLogItem(itemEntity);
        } else {
            mSearchLogModelRef.update(itemEntity);
        }
        fetchSearchLogs();
    }

    public void deleteOneItem(LogItemEntity itemEntity) {
        mSearchLogModelRef.deleteOneItem(itemEntity);
        fetchSearchLogs();
    }

    public void deleteAllItem() {
        mSearchLogModelRef.deleteAll(UserDataUtils.getInstance().getUser_key());
        fetchSearchLogs();
    }
}
