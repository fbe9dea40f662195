/*
 * Declares the database operations on MessageEntity rows: bulk insert, read and deleted marking by
 * id, deletion, listing and observing.
 */
package com.dalsaria.screencast.message.data;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface MessageDao {
    void insertAll(List<MessageEntity> entities);

    void markAsRead(List<String> messageIds);

    List<MessageEntity> getAll();

    Flow<List<MessageEntity>> observeAll();

    void deleteByIds(List<String> messageIds);

    void markAsDeleted(List<String> messageIds);

    void deleteAll();
}
