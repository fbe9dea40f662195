/*
 * Builds a new AdPlacementTable per create call, backing DaoRegistry's adPositionDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class AdPositionDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new AdPlacementTable();
    }
}
