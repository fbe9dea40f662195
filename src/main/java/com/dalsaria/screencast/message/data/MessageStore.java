/*
 * Declares message storage in terms of MessageRecord, offering the same operations as MessageDao
 * except deleteAll.
 */
package com.dalsaria.screencast.message.data;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import message.model.MessageRecord;

public interface MessageStore {
    void insertAll(List<MessageRecord> messages);

    void markAsRead(List<String> messageIds);

    void markAsDeleted(List<String> messageIds);

    void deleteByIds(List<String> messageIds);

    List<MessageRecord> getAll();

    Flow<List<MessageRecord>> observeAll();
}
