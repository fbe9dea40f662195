/*
 * DAO contract for MonitorCache rows with only BaseDao operations.
 */
package app.database;

import ad.model.MonitorCache;

public interface TagDao
  extends BaseDao<MonitorCache>
{}
