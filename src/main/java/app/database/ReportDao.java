/*
 * DAO contract for Advertisement rows, adding clearCache.
 */
package app.database;

import ad.model.Advertisement;

public abstract interface ReportDao
  extends BaseDao<Advertisement>
{
  public abstract void clearCache();
}
