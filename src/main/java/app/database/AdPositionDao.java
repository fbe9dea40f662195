/*
 * DAO contract for AdPlacement rows, adding deletion by an id array and lookup by AdPosition.
 */
package app.database;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import ad.model.AdPlacement;

public interface AdPositionDao
        extends BaseDao<AdPlacement> {
    int deleteByIds(Long[] ids);

    List<AdPlacement> queryByPosition(AdPosition position);
}
