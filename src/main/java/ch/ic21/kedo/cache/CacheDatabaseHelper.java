/*
 * Opens the SQLite file icCache.db at version 1 and creates its one objects table. ObjectCache
 * builds a new helper for every cache operation.
 */
package ch.ic21.kedo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {
    private static int version = 1;
    
    public CacheDatabaseHelper(Context context) {
        super(context, "icCache.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique name column lets ObjectCache's CONFLICT_REPLACE insert overwrite an existing
        // entry that has the same name.
        db.execSQL("Create table objects(_id integer primary key, name varchar unique, hash varchar, timestamp bigint, data blob)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    @Override
    public synchronized void close() {
        super.close();
    }
}
