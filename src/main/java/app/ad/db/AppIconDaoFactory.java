/*
 * Builds a new AppIconTable per create call, backing DaoRegistry's appIconDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class AppIconDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new AppIconTable();
    }
}
