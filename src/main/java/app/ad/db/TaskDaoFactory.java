/*
 * Builds a new FreqControlTable per create call, backing DaoRegistry's taskDao.
 */
package app.ad.db;

import lazy.InstanceFactory;

public final class TaskDaoFactory implements InstanceFactory {

    @Override
    public Object create() {
        return new FreqControlTable();
    }
}
