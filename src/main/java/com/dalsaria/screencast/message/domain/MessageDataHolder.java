/*
 * Holds a RoomMessageStore in a final field typed as its supertype MessageStore, so callers reach
 * it only through MessageStore members.
 */
package com.dalsaria.screencast.message.domain;

import com.dalsaria.screencast.message.data.RoomMessageStore;
import com.dalsaria.screencast.message.data.MessageStore;

public final class MessageDataHolder {
    public final MessageStore data;

    public MessageDataHolder(RoomMessageStore messageRepository){
        this.data = messageRepository;
    }
}
