/*
 * Builds a new PushAppTable per create call, backing DaoRegistry's settingDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class SettingDaoFactory implements InstanceFactory {

  @Override
  public Object create() {
    return new PushAppTable();
  }
}
