package ch.ic21.kedo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.ic21.kedo.api.service.SessionCache;
import ch.ic21.kedo.helpers.Profiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 
 * Caches entry objects persistently until they are deleted from the outside.
 */
public class ObjectCache {
    private boolean enabled = true;
    
    private final Context appContext;
    private static CacheDatabaseHelper databaseHelper;
    
    public ObjectCache(Context context) {
    	appContext = context.getApplicationContext();
    }
    
    /**
     * Builds a new helper on every call. Each caller opens and closes its own database.
     */
    private synchronized CacheDatabaseHelper createHelper() {
    	return new CacheDatabaseHelper(appContext);
    }
    
    /**
     * Removes the whole file and every entry in it. The next access recreates the empty table
     * through onCreate.
     */
    public void deleteDatabase(Context context) {
    	context.deleteDatabase("icCache.db");
    }
    
    @SuppressWarnings("all")
    @Override
    protected void finalize() throws Throwable {
        if (databaseHelper != null) {
            synchronized (databaseHelper) {
                Log.e("Database", "Closing cache database");
            }
        }
        super.finalize();
    }
    
    /**
     * Stores a serialized value in the cache under the given name, replacing an existing entry.
     */
    public void put(String name, Object result) {
    	// With caching disabled, put does nothing.
    	if (enabled) {
    		 // Failures are only printed, so put never tells the caller whether the entry was
    		 // stored.
    		 try {
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                 ObjectOutputStream objectstream = new ObjectOutputStream(outputStream);
                 // Serialized before the database is opened. An object that cannot be serialized
                 // fails here and leaves any stored entry unchanged.
                 objectstream.writeObject(result);
                 
                 SQLiteDatabase db = createHelper().getWritableDatabase();
                 ContentValues values = new ContentValues(3);
                 values.put("name", name);
                 values.put("hash", "");
                 // Store time in milliseconds, which get hands back with the entry.
                 values.put("timestamp", System.currentTimeMillis());
                 values.put("data", outputStream.toByteArray());
                 // name is unique, so this overwrites the row with the same name instead of adding
                 // one.
                 db.insertWithOnConflict("objects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                 db.close();
             } catch (Exception ex)  {
                 ex.printStackTrace();
             }
    	}
    	
    }
    
    /**
     * Tries to load and extract an entry from the cache file.
     * Returns null when caching is disabled, the entry is missing
     * or an error occurs while reading it.
     */
    public SessionCache.CachedEntry get(String name) {
        if (!enabled)
            return null;
        
        SQLiteDatabase db = null;
        SessionCache.CachedEntry retVal = null;
        try {
            Profiler.start("cacheFetch:" + name);
            db = createHelper().getReadableDatabase();
            // Returns at most one row, since name is unique.
            Cursor c = db.query(true, "objects", new String[] { "hash", "timestamp", "data" }, "name=?", new String[] { name }, null, null, null, "1");
            if (c != null && c.moveToFirst()) {
                // Holds the time put stored the entry, passed on unchanged to CachedEntry.
                long ageMs = c.getLong(c.getColumnIndex("timestamp"));
                byte[] blob = c.getBlob(c.getColumnIndex("data"));
                // Closed once the columns are read, because deserializing needs only the blob.
                c.close();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(blob);
                ObjectInputStream objectStream = new ObjectInputStream(inputStream);
                // an InvalidClassException means the entry was stored with an incompatible
                // version of a class => all entries starting with this name are deleted
                try {
                    retVal = new SessionCache.CachedEntry(objectStream.readObject(), ageMs);
                } catch (InvalidClassException ex) {
                    // Drops this entry and every entry whose name starts with it, such as all deal
                    // entries under the bare DetailedMobileComparisonResult key. get still returns
                    // null here.
                    db.delete("objects", "name like ?", new String[] { name + "%" });
                } 
            }
            else if (c != null) {
            	c.close();
            }
            
            return retVal;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any other read error, including a missing class or corrupt data, returns null and
            // leaves the entry in place.
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
            // Runs on every path, so each Profiler.start is paired with a stop.
            Profiler.stop("cacheFetch:" + name);
        }
    }
    
    /**
     * Deletes any existing cache entries that start with the given name.
     */
    public void removeByPrefix(String namePrefix) {
        // Unlike put and get, this ignores the enabled flag and lets database errors reach the
        // caller.
        SQLiteDatabase db = createHelper().getWritableDatabase();
        try {
            // LIKE treats _ in the prefix as a one-character wildcard and, in SQLite, ignores
            // ASCII case, so it can match more than the literal prefix.
            db.delete("objects", "name like ?", new String[] { namePrefix + "%" });
        }
        finally {
            db.close();
        }
    }
}
