/*
 * Builds a new MonitorTable per create call, backing DaoRegistry's playRecordDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class PlayRecordDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new MonitorTable();
    }
}
