/*
 * DAO contract for AppInfo rows with only BaseDao operations.
 */
package app.database;

import ad.model.AppInfo;

public interface SettingDao
  extends BaseDao<AppInfo>
{}
