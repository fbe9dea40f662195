/*
 * DAO contract for AdContent rows, adding deleteById.
 */
package app.database;

import ad.model.AdContent;

public interface CacheDao
  extends BaseDao<AdContent>
{
  public abstract void deleteById(long id);
}
