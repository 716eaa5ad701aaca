package com.zenralin.chromalauncher.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zenralin.chromalauncher.model.AppEntry;

/** The older version's database, "chroma-database": its app entries. */
@Database(entities = {AppEntry.class}, version = 1, exportSchema = false)
public abstract class ChromaDatabase extends RoomDatabase {
    // Room builds this DAO's implementation; it reads and writes the AppEntry rows.
    public abstract AppsDao appsDao();
}
