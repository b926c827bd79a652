/*
 * Contract for the per-user search history store: list entries, add one, remove one or all, test
 * whether an entry with the same user and name exists, and update it.
 */
package cn.oblevio.shop.mvp.model.callback;

import cn.oblevio.shop.mvp.model.entity.LogItemEntity;

import java.util.List;

public interface  SearchLogModelInterface {
    public List<LogItemEntity> getLogList(String userKey);

    public void addLogItem(LogItemEntity logItemEntity);

    public void deleteOneItem(LogItemEntity logItemEntity);

    public void deleteAll (String userKey);

    public boolean isExit(LogItemEntity logItemEntity);

    public void update(LogItemEntity itemEntity);
}
