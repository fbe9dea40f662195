/*
 * Abstract Room database exposing the MessageDao for the messages table.
 */
package com.dalsaria.screencast.message.data;

import androidx.room.RoomDatabase;

public abstract class MessageDatabase extends RoomDatabase {

    public abstract MessageDao messageDao();
}
