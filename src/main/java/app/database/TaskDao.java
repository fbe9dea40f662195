/*
 * DAO contract for FreqControl rows, adding removeByRowId.
 */
package app.database;

import ad.model.FreqControl;

public interface TaskDao
        extends BaseDao<FreqControl> {
    void removeByRowId(Long rowId);
}
