/*
 * Builds a new AdContentTable per create call, backing DaoRegistry's adContentDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class CacheDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new AdContentTable();
    }
}
