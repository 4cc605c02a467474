/*
 * Stores sequence results in a single SQLite table and tracks which of them are still waiting for
 * upload. getOrCreate builds one shared helper lazily, and getInstance returns it. Each public
 * operation opens the database, runs its statements and closes it. insertResult writes a record
 * and copies the new row id back into it, while readResult maps a cursor row back into a record.
 * countNotUploaded and the not-uploaded lookups select rows whose uploaded value is 0, and
 * markUploaded overwrites that value for one row.
 */
package com.p3c.arat.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

class ResultDbHelper extends SQLiteOpenHelper {

    /**
     * Column positions stay -1 until readResult first calls loadColumnIndices. After that they are
     * cached for the helper's lifetime, so every later cursor must have the same column layout.
     */
    private int idColumn = -1;
    private int numberColumn = -1;
    private int startTimeColumn = -1;
    private int statusColumn = -1;
    private int taskCountColumn = -1;
    private int taskFailedColumn = -1;
    private int usecaseNameColumn = -1;
    private int seqNameColumn = -1;
    private int uploadedColumn = -1;
    private int projectColumn = -1;
    private int clientIdColumn = -1;
    private int countryShortColumn = -1;
    private int campaignColumn = -1;
    private int systemIdColumn = -1;
    private int clientGuidColumn = -1;
    private int filesColumn = -1;
    private int md5Column = -1;
    private int ftpUserColumn = -1;
    /**
     * Shared helper, set by the constructor; getInstance returns null until getOrCreate has run.
     */
    private static ResultDbHelper instance = null;
	
	private ResultDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
    	instance = this;
	}
	
    /**
     * Looks up positions by column name; getColumnIndex gives -1 for a column the cursor lacks.
     */
    private void loadColumnIndices(Cursor cursor) {
        idColumn = cursor.getColumnIndex(ResultRecord.COLUMN_ID);
        numberColumn = cursor.getColumnIndex(ResultRecord.COLUMN_NUMBER);
        startTimeColumn = cursor.getColumnIndex(ResultRecord.COLUMN_START_TIME);
        statusColumn = cursor.getColumnIndex(ResultRecord.COLUMN_STATUS);
        taskCountColumn = cursor.getColumnIndex(ResultRecord.COLUMN_TASKCOUNT);
        taskFailedColumn = cursor.getColumnIndex(ResultRecord.COLUMN_TASKFAILED);
        usecaseNameColumn = cursor.getColumnIndex(ResultRecord.COLUMN_USECASE_NAME);
        seqNameColumn = cursor.getColumnIndex(ResultRecord.COLUMN_SEQ_NAME);
        uploadedColumn = cursor.getColumnIndex(ResultRecord.COLUMN_UPLOADED);
        projectColumn = cursor.getColumnIndex(ResultRecord.COLUMN_PROJECT);
        countryShortColumn = cursor.getColumnIndex(ResultRecord.COLUMN_COUNTRYSHORT);
        clientIdColumn = cursor.getColumnIndex(ResultRecord.COLUMN_CLIENTID);
        campaignColumn = cursor.getColumnIndex(ResultRecord.COLUMN_CAMPAIGN);
        systemIdColumn = cursor.getColumnIndex(ResultRecord.COLUMN_SYSTEMID);
        clientGuidColumn = cursor.getColumnIndex(ResultRecord.COLUMN_CLIENTGUID);
        filesColumn = cursor.getColumnIndex(ResultRecord.COLUMN_FILES);
        md5Column = cursor.getColumnIndex(ResultRecord.COLUMN_MD5);
        ftpUserColumn = cursor.getColumnIndex(ResultRecord.COLUMN_FTPUSER);
    }
    
	static ResultDbHelper getInstance() {
		return instance;
	}
   
	/**
	 * Only the first call uses the given Context; later calls ignore it and return the existing
	 * helper.
	 */
	static ResultDbHelper getOrCreate(Context context) {
		if (instance == null) {
			instance = new ResultDbHelper(context,
					ResultRecord.DB_NAME_RESULT, null,
					ResultRecord.VERSION);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column but _id is NOT NULL. A record whose usecase-derived fields are still null
		// therefore fails to insert.
		final String SQL_CREATE_RESULT_TABLE = 
			  "CREATE TABLE " + ResultRecord.TABLE_NAME_RESULT + '('
			+ ResultRecord.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ResultRecord.COLUMN_NUMBER + " INTEGER NOT NULL, "
			+ ResultRecord.COLUMN_USECASE_NAME + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_SEQ_NAME +" TEXT NOT NULL, "
			+ ResultRecord.COLUMN_START_TIME +" INTEGER NOT NULL, "
			+ ResultRecord.COLUMN_STATUS + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_TASKCOUNT +" INTEGER NOT NULL, "
			+ ResultRecord.COLUMN_TASKFAILED +" INTEGER NOT NULL, "
			+ ResultRecord.COLUMN_UPLOADED + " INTEGER NOT NULL, "
			+ ResultRecord.COLUMN_PROJECT +" TEXT NOT NULL, "
			+ ResultRecord.COLUMN_CLIENTID + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_COUNTRYSHORT + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_CAMPAIGN + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_SYSTEMID + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_CLIENTGUID + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_FILES + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_MD5 + " TEXT NOT NULL, "
			+ ResultRecord.COLUMN_FTPUSER + " TEXT NOT NULL" 
			+ ");";
		// db is typed SQLiteDatabase, so for any non-null db this test is false and the statement
		// goes through SQLiteInstrumentation. The same pattern repeats in every method below.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(SQL_CREATE_RESULT_TABLE);
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase) db, SQL_CREATE_RESULT_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table before recreating it, so all stored results are lost,
		// including rows not yet uploaded.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS " + ResultRecord.TABLE_NAME_RESULT);
		} else {
			SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS " + ResultRecord.TABLE_NAME_RESULT);
		}
		onCreate(db);
	}
	
    /**
     * Uses its own writable database for the call and closes it afterwards. The row id returned by
     * insert is written back into the record with setId.
     */
    void insertResult(ResultRecord record) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues paramArray = new ContentValues();
    	paramArray.put(ResultRecord.COLUMN_NUMBER, Long.valueOf(record.getNumber()));
    	paramArray.put(ResultRecord.COLUMN_USECASE_NAME, record.getUsecaseName());
    	paramArray.put(ResultRecord.COLUMN_SEQ_NAME, record.getSeqName());
    	paramArray.put(ResultRecord.COLUMN_START_TIME, Long.valueOf(record.getStartTime()));
    	paramArray.put(ResultRecord.COLUMN_STATUS, record.getStatus());
    	paramArray.put(ResultRecord.COLUMN_TASKCOUNT, Integer.valueOf(record.getTaskCount()));
    	paramArray.put(ResultRecord.COLUMN_TASKFAILED, Integer.valueOf(record.getTaskFailed()));
    	// Records built from a sequence result carry 0 here, which makes the new row count as
    	// pending upload.
    	paramArray.put(ResultRecord.COLUMN_UPLOADED, Long.valueOf(record.getUploaded()));
    	paramArray.put(ResultRecord.COLUMN_FILES, record.getFiles());
    	paramArray.put(ResultRecord.COLUMN_PROJECT, record.getProject());
    	paramArray.put(ResultRecord.COLUMN_CLIENTID, record.getClientId());
    	paramArray.put(ResultRecord.COLUMN_COUNTRYSHORT, record.getCountryShort());
    	paramArray.put(ResultRecord.COLUMN_CAMPAIGN, record.getCampaign());
    	paramArray.put(ResultRecord.COLUMN_SYSTEMID, record.getSystemId());
    	paramArray.put(ResultRecord.COLUMN_CLIENTGUID, record.getClientGuid());
    	paramArray.put(ResultRecord.COLUMN_MD5, record.getMd5());
    	paramArray.put(ResultRecord.COLUMN_FTPUSER, record.getFtpUser());
    	
		if (!(db instanceof SQLiteDatabase)) {
			record.setId(db.insert(ResultRecord.TABLE_NAME_RESULT, null, paramArray));
		} else {
			record.setId(SQLiteInstrumentation.insert((SQLiteDatabase) db, ResultRecord.TABLE_NAME_RESULT, null, paramArray));
		}
		paramArray.clear();
		db.close();
    }
    
    /**
     * Expects a cursor already positioned on a row. Column positions are resolved only while
     * idColumn is still -1.
     */
    ResultRecord readResult(Cursor cursor) {
		if (idColumn == -1) {
			loadColumnIndices(cursor);
		}
    	ResultRecord retval = new ResultRecord();
    	retval.setId(cursor.getInt(idColumn));
    	retval.setNumber(cursor.getInt(numberColumn));
    	retval.setUsecaseName(cursor.getString(usecaseNameColumn));
    	retval.setSeqName(cursor.getString(seqNameColumn));
    	retval.setStartTime(cursor.getLong(startTimeColumn));
    	retval.setStatus(cursor.getString(statusColumn));
    	retval.setTaskCount(cursor.getInt(taskCountColumn));
    	retval.setTaskFailed(cursor.getInt(taskFailedColumn));
    	retval.setUploaded(cursor.getLong(uploadedColumn));
    	retval.setFiles(cursor.getString(filesColumn));
    	retval.setProject(cursor.getString(projectColumn));
    	retval.setClientId(cursor.getString(clientIdColumn));
    	retval.setCountryShort(cursor.getString(countryShortColumn));
    	retval.setCampaign(cursor.getString(campaignColumn));
    	retval.setSystemId(cursor.getString(systemIdColumn));
    	retval.setClientGuid(cursor.getString(clientGuidColumn));
    	retval.setMd5(cursor.getString(md5Column));
    	retval.setFtpUser(cursor.getString(ftpUserColumn));
    	return retval;
    }
    
    /**
     * Counts rows whose uploaded value is exactly 0, and returns 0 if the cursor has no first row.
     */
    int countNotUploaded() {
    	int retval = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	final String sql = "select count(*) from " + ResultRecord.TABLE_NAME_RESULT + " where " + ResultRecord.COLUMN_UPLOADED + "=0";
    	Cursor cursor = null;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery(sql, null);
		} else {
			cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
		}
		if (cursor.moveToFirst()) {
			retval = cursor.getInt(0);
		}
		cursor.close();
		db.close();
    	return retval;
    }
    
    /**
     * Supplies and closes its own readable database around queryFirstNotUploaded; returns null
     * when no pending row is found.
     */
    ResultRecord findFirstNotUploaded() {
    	ResultRecord retval = null;
    	SQLiteDatabase db = this.getReadableDatabase();
		retval = queryFirstNotUploaded(db);
		db.close();
    	return retval;
    }
    
	/**
	 * Runs two queries on the caller's database and leaves it open. The first finds min(_id) among
	 * rows with uploaded 0, and the second reads the full row with that id; with pending ids 5 and
	 * 9, row 5 is returned.
	 */
	ResultRecord queryFirstNotUploaded(SQLiteDatabase db) {
		ResultRecord retval = null;
		Cursor cursor = null;
		String table = ResultRecord.TABLE_NAME_RESULT;
		String[] projections = {"min(" + ResultRecord.COLUMN_ID + ")"};
		String selection = ResultRecord.COLUMN_UPLOADED+"=0";
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.query(table, projections, selection, null, null, null, null);
		} else {
			cursor = SQLiteInstrumentation.query((SQLiteDatabase) db, table, projections, selection, null, null, null, null);
		}
		if (cursor.moveToFirst()) {
			long rowId = cursor.getLong(0);
			cursor.close();
			// The id is concatenated into the condition, so no selection arguments are passed.
			selection = ResultRecord.COLUMN_ID + "=" + String.valueOf(rowId);
			if (!(db instanceof SQLiteDatabase)) {
				cursor = db.query(table, null, selection, null, null, null, null);
			} else {
				cursor = SQLiteInstrumentation.query((SQLiteDatabase) db, table, null, selection, null, null, null, null);
			}
			if (cursor.moveToFirst()) {
				retval = readResult(cursor);
			}
			// Both cursors are closed on every path, but closing the database is left to the
			// caller.
			cursor.close();
		} else {
			cursor.close();
		}
		return retval;
	}
    
	/**
	 * Sets the uploaded value of one row by id. A nonzero value drops the row from
	 * countNotUploaded and the not-uploaded lookup, and 0 makes it pending again.
	 */
	void markUploaded(long id, long uploaded) {
    	SQLiteDatabase db = this.getWritableDatabase();
		String table = ResultRecord.TABLE_NAME_RESULT;
		ContentValues paramArray = new ContentValues();
    	paramArray.put(ResultRecord.COLUMN_UPLOADED, Long.valueOf(uploaded));
		String whereClause = ResultRecord.COLUMN_ID + "=" + String.valueOf(id);
		if (!(db instanceof SQLiteDatabase)) {
			db.update(table, paramArray, whereClause, null);
		} else {
			SQLiteInstrumentation.update((SQLiteDatabase) db, table, paramArray, whereClause, null);
		}
		paramArray.clear();
		db.close();
	}
	
}
