/*
 * Builds a new AdvertisementTable per create call, backing DaoRegistry's reportDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class ReportDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new AdvertisementTable();
    }
}
