/*
 * Builds a new MonitorCacheTable per create call, backing DaoRegistry's monitorCacheDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class TagDaoFactory implements InstanceFactory {

  @Override
  public Object create() {
    return new MonitorCacheTable();
  }
}
