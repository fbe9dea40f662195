/*
 * Builds a new TransmitRequestTable per create call, backing DaoRegistry's transmitRequestDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class StatsDaoFactory implements InstanceFactory {

  @Override
  public Object create() {
    return new TransmitRequestTable();
  }
}
