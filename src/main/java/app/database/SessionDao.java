/*
 * DAO contract for AppInfo2 rows with only BaseDao operations.
 */
package app.database;

import ad.model.AppInfo2;

public abstract interface SessionDao
        extends BaseDao<AppInfo2> {
}
