package com.dalsaria.screencast.announcement.data;

import androidx.room.RoomDatabase;

/**
 * Room database that holds the pop-up announcements and their dismiss state.
 */
public abstract class AnnouncementDatabase extends RoomDatabase {

    public abstract AnnouncementContentDao announcementDao();
}
