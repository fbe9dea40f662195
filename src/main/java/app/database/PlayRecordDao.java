/*
 * DAO contract for Monitor rows, adding removeById and removeOlderThan.
 */
package app.database;

import ad.model.Monitor;

public interface PlayRecordDao
  extends BaseDao<Monitor>
{
  public abstract void removeById(long id);
  
  public abstract void removeOlderThan(long time);
}
