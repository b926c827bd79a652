/*
 * Stores the search history in the local database through DbHelper. The list, bulk delete, lookup
 * and update calls all filter on the localUserKey column, so each user only touches their own
 * entries.
 */
package cn.oblevio.shop.mvp.model;

import cn.oblevio.shop.mvp.model.callback.SearchLogModelInterface;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;
import cn.oblevio.shop.utils.DbHelper;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class SearchLogModelImp implements SearchLogModelInterface {
    @Override
    public List<LogItemEntity> getLogList(String userKey) {
        // The presenter sorts this list again by parsed date, so the order here is not what the
        // view finally shows.
        return DbHelper.queryAll(LogItemEntity.class, WhereBuilder.b().and("localUserKey", "=", userKey).order("date", false));
    }
    @Override
    public void addLogItem(LogItemEntity logItemEntity) {
        DbHelper.save(logItemEntity);
    }

    @Override
    public void deleteOneItem(LogItemEntity logItemEntity) {
        DbHelper.delete(logItemEntity);
    }

    @Override
    public void deleteAll(String userKey) {
        DbHelper.deletAll(LogItemEntity.class, WhereBuilder.b().and("localUserKey", "=", userKey));
    }

    @Override
    public boolean isExit(LogItemEntity logItemEntity) {
        // An entry counts as existing when the same user already has one with the same name, so
        // name is the key for avoiding duplicates.
        LogItemEntity first = DbHelper.queryFirst(LogItemEntity.class, WhereBuilder.b().and("localUserKey", "=", logItemEntity.getLocalUserKey()).and("name", "=", logItemEntity.getName()));
        return first!=null;
    }

    @Override
    public void update(LogItemEntity itemEntity) {
        // Rewrites the row that matches both user and name. A repeated search refreshes its stored
        // date this way instead of adding a second row.
        DbHelper.update(itemEntity, WhereBuilder.b().and("localUserKey", "=", itemEntity.getLocalUserKey()).and("name", "=", itemEntity.getName()));
    }

}
