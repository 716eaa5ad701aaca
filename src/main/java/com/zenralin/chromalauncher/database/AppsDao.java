/*
 * Room data-access interface for the app_entries table. Inserts overwrite rows on a key conflict,
 * single lookups match by activity class name, and each LiveData query emits the current rows
 * again whenever Room sees the table change.
 */
package com.zenralin.chromalauncher.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zenralin.chromalauncher.model.AppEntry;

import java.util.List;

@Dao
public interface AppsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppEntry entry);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppEntry> entries);

    @Query("SELECT COUNT(*) FROM app_entries")
    int getCount();

    @Query("DELETE FROM app_entries")
    void deleteAll();

    @Query("SELECT * FROM app_entries WHERE className = :className")
    AppEntry get(String className);

    @Query("SELECT * FROM app_entries")
    LiveData<List<AppEntry>> getAll();

    @Query("SELECT * FROM app_entries WHERE hidden = 0")
    LiveData<List<AppEntry>> getVisible();

    @Query("SELECT * FROM app_entries WHERE hidden = 1")
    LiveData<List<AppEntry>> getHidden();

    /**
     * Unlike getHidden, this returns the hidden rows synchronously as a plain list.
     */
    @Query("SELECT * FROM app_entries WHERE hidden = 1")
    List<AppEntry> getHiddenList();
}
