/*
 * Shared DAO contract that AbstractDao implements: key-matched insert, upsert, update and delete
 * of items, plus where-clause queries and deletes.
 */
package app.database;

import java.util.List;

public interface BaseDao<T> {

    void insertIfAbsent(T item);

    void insert(T item);

    void insertAllIfAbsent(List<T> items);

    int update(T item);

    int delete2(T item);

    Object findFirst(String[] whereArgs);

    int deleteWhere(String whereClause, String[] whereArgs);

    List queryWhere(String whereClause, String[] whereArgs);

    int deleteAll(List<T> items);
}
