/*
 * DAO contract for TransmitRequest rows, adding clearAll.
 */
package app.database;

import ad.model.TransmitRequest;

public interface StatsDao
        extends BaseDao<TransmitRequest> {
    void clearAll();
}
