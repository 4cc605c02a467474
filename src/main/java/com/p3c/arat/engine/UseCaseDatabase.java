/*
 * Stores a list of use cases in SQLite and reads them back, with each use case's task sequences,
 * tasks and meta tags, and writes progress counters while they run. saveUseCases walks the object
 * tree top down: a parent row is inserted, its new id goes back onto the object through setId
 * (setTimestamp for meta tags), and that id becomes the _parent_id of the child rows. loadUseCases
 * walks the same tree back through _parent_id queries, and each reader must use the same
 * field-to-column pairs as its writer. The update methods key their rows on the ids held by the
 * objects, so they only hit the right rows after a save or load has set those ids. The shared
 * instance and the cached sequenceNumber are the only state outside the database.
 */
package com.p3c.arat.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Tables form a tree: USECASE owns SEQUENCE and METATAG rows, SEQUENCE owns TASK rows, each TASK
 * row has one matching HTTPTASK, PINGTASK or PAUSETASK row with the same _id, and METATAG owns
 * METATAGVALUE rows. ACTIVE_USECASE and SEQUENCE_NUMBER each hold a single row, which the update
 * methods change without a where clause.
 */
class UseCaseDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "DB_USECASES";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every table and recreates it
     * empty, so all stored use cases are lost.
     */
    private static final int DB_VERSION = 1;
    /**
     * Set by getInstance and also by the constructor, so the most recently constructed object is
     * the one getInstance returns.
     */
    private static UseCaseDatabase instance = null;

    /**
     * Cached copy of the single SEQUENCE_NUMBER value. It stays 0 until loadUseCases reads the row
     * or updateUseCase writes it.
     */
    private int sequenceNumber = 0;

    /**
     * The context passed on the first call creates the shared object. Later calls return that
     * object and do not use their argument.
     */
    static UseCaseDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UseCaseDatabase(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    /**
     * Registers the new object as the shared instance, so constructing one directly replaces what
     * getInstance hands out.
     */
    UseCaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, null, DB_VERSION);
        instance = this;
    }

    /**
     * Deletes child tables before the parents they reference. With foreign keys switched on in
     * onOpen, deleting a parent row that still has children would fail. SEQUENCE_NUMBER is not
     * touched, so its value survives a clear.
     */
    void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("HTTPTASK",null,null);
        db.delete("PINGTASK",null,null);
        db.delete("PAUSETASK",null,null);
        db.delete("TASK",null,null);
        db.delete("SEQUENCE",null,null);
        db.delete("METATAGVALUE",null,null);
        db.delete("METATAG",null,null);
        db.delete("USECASE",null,null);
        db.delete("ACTIVE_USECASE",null,null);
        // Re-seeds the single ACTIVE_USECASE row with -1. updateActiveUseCase and
        // updateCurrentIndex only update existing rows, and loadUseCases returns null when this
        // table is empty, so the row must exist.
        ContentValues values = new ContentValues();
        values.put("_currentIndex", -1);
        db.insert("ACTIVE_USECASE", null, values);
        db.close();
    }

    /**
     * Writes the columns shared by all task kinds to TASK and returns the new row id, which the
     * subtype insert reuses as its own _id. The pairs are name to _code, label to _name, limit to
     * _numberOfIterations, attempt to _currentIteration, code to _orderNumber, finished to
     * _checkConnectivity and count to _minimumTaskDuration. readTaskBase reads the same pairs
     * back, so both methods must change together.
     */
    private long insertTaskBase(SQLiteDatabase db, AbstractTask task, long areaId, String type) {
        ContentValues values = new ContentValues();
        values.put("_parent_id",areaId);
        values.put("_task_type",type);
        values.put("_code",task.getName());
        values.put("_name",task.getLabel());
        values.put("_numberOfIterations",task.getLimit());
        values.put("_currentIteration",task.getAttempt());
        values.put("_orderNumber",task.getCode());
        // The boolean is stored as 1 or 0. readTaskBase treats any value above 0 as true.
        int pending = 0;
        if (task.getFinished()) {
            pending = 1;
        }
        values.put("_checkConnectivity",pending);
        values.put("_minimumTaskDuration",task.getCount());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted. That value is then
        // stored on the task and used as the subtype row's _id.
        long taskId = db.insert("TASK", null, values);
        task.setId(taskId);
        values.clear();
        return(task.getId());
    }

    /**
     * The HTTPTASK row uses the TASK row's id as its primary key, one to one, and readHttpTask
     * finds it by that _id.
     */
    private long insertHttpTask(SQLiteDatabase db, HttpTask task, long areaId) {
        long taskId = insertTaskBase(db, task, areaId, "HttpTask");
        ContentValues values = new ContentValues();
        values.put("_id", taskId);
        // Only EDownload is written as "DOWN", and every other mode is written as "UP". On
        // reading, "DOWN" gives EDownload and any other text gives EUpload, so a mode survives the
        // round trip only if it is one of those two.
        String mode = "UP";
        if (task.getMode() == HttpTask.HttpTaskMode.EDownload) {
            mode = "DOWN";
        }
        values.put("_mode", mode);
        values.put("_url", task.getUrl());
        values.put("_fileName", task.getFilePath());
        values.put("_dnsTimeout", task.getDnsTimeout());
        values.put("_saTimeout", task.getSaTimeout());
        values.put("_sessionTimeout", task.getSessionTimeout());
        db.insert("HTTPTASK", null, values);
        values.clear();
        return(taskId);
    }

    /**
     * The ping count is written to the INTEGER column _fileName in PINGTASK. readPingTask reads it
     * back from that same column.
     */
    private long insertPingTask(SQLiteDatabase db, PingTask task, long areaId) {
        long taskId = insertTaskBase(db, task, areaId, "PingTask");
        ContentValues values = new ContentValues();
        values.put("_id", taskId);
        values.put("_host", task.getHost());
        values.put("_fileName", task.getPingCount());
        values.put("_pause", task.getPause());
        values.put("_ttl", task.getTtl());
        values.put("_dnsTimeout", task.getDnsTimeout());
        values.put("_requestTimeout", task.getTimeout());
        values.put("_sendBufferSize", task.getSendBufferSize());
        db.insert("PINGTASK", null, values);
        values.clear();
        return(taskId);
    }

    /**
     * Only the pause length goes into the subtype row. Everything else lives in TASK.
     */
    private long insertPauseTask(SQLiteDatabase db, PauseTask task, long areaId) {
        long taskId = insertTaskBase(db, task, areaId, "PauseTask");
        ContentValues values = new ContentValues();
        values.put("_id", taskId);
        values.put("_pause", task.getPauseMillis());
        db.insert("PAUSETASK", null, values);
        values.clear();
        return(taskId);
    }

    /**
     * The sequence's name goes to _code and its tag to _name. Priority is stored as _orderNumber,
     * and readUseCase sorts on it, which sets the order of sequences after loading.
     */
    private long insertSequence(SQLiteDatabase db, TaskSequence seq, long areaId) {
        ContentValues values = new ContentValues();
        values.put("_code", seq.getName());
        values.put("_parent_id",areaId);
        values.put("_name",seq.getTag());
        values.put("_numberOfIterations",seq.getRepeatCount());
        values.put("_currentIteration",seq.getRepeatIndex());
        values.put("_currentIndex",seq.getCurrentIndex());
        values.put("_orderNumber",seq.getPriority());
        // The new row id is kept via setId. getId then supplies it as
        // _parent_id for this sequence's tasks, and updateSequence uses it as the row key.
        long seqId = db.insert("SEQUENCE", null, values);
        seq.setId(seqId);
        values.clear();
        // Only HttpTask, PingTask and PauseTask are stored. A task of any other type gets no row
        // and is absent after loading. The type strings passed to insertTaskBase must match the
        // ones readSequence compares against.
        for (AbstractTask task : seq.getTasks()) {

            if (task instanceof HttpTask) {
                insertHttpTask(db, (HttpTask)task, seq.getId());
            } else if (task instanceof PingTask) {
                insertPingTask(db, (PingTask)task, seq.getId());
            } else if (task instanceof PauseTask) {
                insertPauseTask(db, (PauseTask)task, seq.getId());
            }
        }

        return(seq.getId());
    }

    /**
     * The new METATAG id is kept through setTimestamp and becomes the _parent_id of every value.
     * readMetaTag puts _id back into the same field.
     */
    private long insertMetaTag(SQLiteDatabase db, MetaTagValues mt, long areaId) {
        ContentValues values = new ContentValues();
        values.put("_name", mt.getName());
        values.put("_parent_id",areaId);
        values.put("_currentIndex",mt.getSelectedIndex());
        long mtId = db.insert("METATAG", null, values);
        mt.setTimestamp(mtId);
        values.clear();
        List<String> vals = mt.getItems();
        // Values are inserted in list order. METATAGVALUE ids only grow, and readMetaTag sorts by
        // _id ASC, so the item order is restored. An empty list leaves just the METATAG row.
        for (int ii = 0; ii < vals.size(); ++ii) {
            values.put("_name", vals.get(ii));
            values.put("_parent_id",mtId);
            db.insert("METATAGVALUE", null, values);
            values.clear();
        }
        return(mtId);
    }

    /**
     * The getter-to-column pairs here, for example getVisibleName to _campaignNumber and
     * getSemaphore to _clientId, are the ones readUseCase reads back. isActive is stored in
     * _enableGPS as 1 or 0. Children are inserted only after setId, so they reference the new
     * USECASE id.
     */
    private long insertUseCase(SQLiteDatabase db, Usecase uc) {
        ContentValues values = new ContentValues();
        values.put("_code", uc.getCode());
        values.put("_name",uc.getName());
        values.put("_numberOfIterations",uc.getRepeatCount());
        values.put("_currentIteration",uc.getLoopCount());
        values.put("_currentIndex",uc.getCurrentIndex());
        int active = 0;
        if (uc.isActive()) {
            active = 1;
        }
        values.put("_enableGPS",active);
        values.put("_project",uc.getLabel());
        values.put("_campaignNumber",uc.getVisibleName());
        values.put("_systemNumber",uc.getDescription());
        values.put("_ftpUrl",uc.getGroupName());
        values.put("_ftpUser",uc.getOwnerName());
        values.put("_ftpClientId",uc.getSourceName());
        values.put("_clientId",uc.getSemaphore());
        values.put("_country",uc.getType());
        values.put("_countryShort",uc.getDefaultValue());
        long ucId = db.insert("USECASE", null, values);
        uc.setId(ucId);
        values.clear();
        for (TaskSequence seq : uc.getTasks()) {
            insertSequence(db, seq, uc.getId());
        }

        for (MetaTagValues mt : uc.getMetaTags()) {
            insertMetaTag(db, mt, uc.getId());
        }
        return(uc.getId());
    }

    /**
     * Only inserts rows and never deletes them, so saving the same list twice without clearAll
     * leaves two copies of every use case. The list's current index is written with
     * updateActiveUseCase on the same open connection before it is closed.
     */
    void saveUseCases(UsecaseList ulist) {
        SQLiteDatabase db = getWritableDatabase();
        for (Usecase uc : ulist.getUsecases()) {
            insertUseCase(db, uc);
        }
        updateActiveUseCase(db, ulist);
        db.close();
    }

    /**
     * Reads the sequence number, then every use case with its children, then the active index. If
     * ACTIVE_USECASE has no row, it returns null and discards the use cases already read.
     */
    UsecaseList loadUseCases() {
        UsecaseList ulist = new UsecaseList();

        SQLiteDatabase db = getReadableDatabase();

        Cursor cc = db.query("SEQUENCE_NUMBER", null, null, null, null, null, null);
        // Only the first row is read. onCreate seeds exactly one row with 0.
        if(cc.moveToFirst()) {
            sequenceNumber = cc.getInt(cc.getColumnIndex("_sequenceNumber"));
        }
        cc.close();

        Cursor c = db.query("USECASE", null, null, null, null, null, null);
        // On an empty result, isAfterLast is already true, so the loop body never runs and an
        // empty list comes back. USECASE has no sort clause, so row order is whatever SQLite
        // returns.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Usecase uc = readUseCase(db, c);
            ulist.addUsecase(uc);
            c.moveToNext();
        }
        c.close();
        cc = db.query("ACTIVE_USECASE", null, null, null, null, null, null);
        if(!cc.moveToFirst()) {
            cc.close();
            db.close();
            return(null);
        }
        ulist.setCurrentIndex(cc.getInt(cc.getColumnIndex("_currentIndex")));
        cc.close();
        db.close();
        return(ulist);
    }

    /**
     * Builds one use case from the current USECASE row. It then loads that use case's sequences,
     * ordered by _orderNumber, and its meta tags, ordered by _id, which is their insertion order.
     */
    private Usecase readUseCase(SQLiteDatabase db, Cursor c) {
        Usecase uc = new Usecase();
        uc.setId(c.getLong(c.getColumnIndex("_id")));
        uc.setCode(c.getString(c.getColumnIndex("_code")));
        uc.setName(c.getString(c.getColumnIndex("_name")));
        uc.setLabel(c.getString(c.getColumnIndex("_project")));
        uc.setVisibleName(c.getString(c.getColumnIndex("_campaignNumber")));
        uc.setDescription(c.getString(c.getColumnIndex("_systemNumber")));
        uc.setGroupName(c.getString(c.getColumnIndex("_ftpUrl")));
        uc.setOwnerName(c.getString(c.getColumnIndex("_ftpUser")));
        uc.setSourceName(c.getString(c.getColumnIndex("_ftpClientId")));
        uc.setSemaphore(c.getString(c.getColumnIndex("_clientId")));
        uc.setType(c.getString(c.getColumnIndex("_country")));
        uc.setDefaultValue(c.getString(c.getColumnIndex("_countryShort")));
        uc.setLoopCount(c.getInt(c.getColumnIndex("_currentIteration")));
        uc.setRepeatCount(c.getInt(c.getColumnIndex("_numberOfIterations")));
        uc.setCurrentIndex(c.getInt(c.getColumnIndex("_currentIndex")));
        int active = c.getInt(c.getColumnIndex("_enableGPS"));
        // Any positive stored value counts as active, mirroring the 1 or 0 written by
        // insertUseCase.
        uc.setActive((active>0));

        String where = "_parent_id=" + String.valueOf(uc.getId());
        Cursor rr = db.query("SEQUENCE", null, where, null, null, null, "_orderNumber ASC");
        rr.moveToFirst();
        while (!rr.isAfterLast()) {
            TaskSequence ts = readSequence(db, rr);
            uc.insertTask(ts);
            rr.moveToNext();
        }
        rr.close();

        where = "_parent_id=" + String.valueOf(uc.getId());
        rr = db.query("METATAG", null, where, null, null, null, "_id ASC");
        rr.moveToFirst();
        while (!rr.isAfterLast()) {
            MetaTagValues hl = readMetaTag(db, rr);
            uc.addMetaTag(hl);
            rr.moveToNext();
        }
        rr.close();

        return(uc);
    }

    /**
     * Rebuilds one meta tag from the current METATAG row. It collects the tag's values in _id
     * order, then sets the selected index read from the outer cursor.
     */
    private MetaTagValues readMetaTag(SQLiteDatabase db, Cursor c) {
        MetaTagValues hl = new MetaTagValues();

        hl.setTimestamp(c.getLong(c.getColumnIndex("_id")));
        hl.setName(c.getString(c.getColumnIndex("_name")));

        String where = "_parent_id=" + String.valueOf(hl.getTimestamp());
        Cursor rr = db.query("METATAGVALUE", null, where, null, null, null, "_id ASC");
        rr.moveToFirst();
        while (!rr.isAfterLast()) {
            String val = rr.getString(c.getColumnIndex("_name"));
            hl.addItem(val);
            rr.moveToNext();
        }
        rr.close();
        hl.setSelectedIndex(c.getInt(c.getColumnIndex("_currentIndex")));
        return(hl);
    }

    /**
     * Loads the sequence's tasks in _orderNumber order. The _task_type text chooses the subtype
     * reader. A task with an unknown type, or one whose subtype reader returns null because its
     * row is missing, is left out of the sequence.
     */
    private TaskSequence readSequence(SQLiteDatabase db, Cursor c) {
        TaskSequence ts = new TaskSequence();
        ts.setId(c.getLong(c.getColumnIndex("_id")));
        ts.setName(c.getString(c.getColumnIndex("_code")));
        ts.setTag(c.getString(c.getColumnIndex("_name")));
        ts.setRepeatIndex(c.getInt(c.getColumnIndex("_currentIteration")));
        ts.setRepeatCount(c.getInt(c.getColumnIndex("_numberOfIterations")));
        ts.setCurrentIndex(c.getInt(c.getColumnIndex("_currentIndex")));
        ts.setPriority(c.getInt(c.getColumnIndex("_orderNumber")));

        String where = "_parent_id=" + String.valueOf(ts.getId());
        Cursor rr = db.query("TASK", null, where, null, null, null, "_orderNumber ASC");
        rr.moveToFirst();
        while (!rr.isAfterLast()) {
            String type = rr.getString(rr.getColumnIndex("_task_type"));
            if (type.equals("HttpTask")) {
                HttpTask task = readHttpTask(db, rr);
                if (task != null) {
                    ts.addTask(task);
                }
            } else if (type.equals("PingTask")) {
                PingTask task = readPingTask(db, rr);
                if (task != null) {
                    ts.addTask(task);
                }
            } else if (type.equals("PauseTask")) {
                PauseTask task = readPauseTask(db, rr);
                if (task != null) {
                    ts.addTask(task);
                }
            }
            rr.moveToNext();
        }
        rr.close();

        return(ts);
    }

    /**
     * Reverse of insertTaskBase: the same column pairs read into the same setters.
     * _checkConnectivity becomes finished when it is greater than 0.
     */
    private void readTaskBase(Cursor c, AbstractTask task) {
        task.setId(c.getLong(c.getColumnIndex("_id")));
        task.setName(c.getString(c.getColumnIndex("_code")));
        task.setLabel(c.getString(c.getColumnIndex("_name")));
        task.setAttempt(c.getInt(c.getColumnIndex("_currentIteration")));
        task.setLimit(c.getInt(c.getColumnIndex("_numberOfIterations")));
        int finish = c.getInt(c.getColumnIndex("_checkConnectivity"));
        task.setFinished((finish > 0));
        task.setCode(c.getInt(c.getColumnIndex("_orderNumber")));
        task.setCount(c.getInt(c.getColumnIndex("_minimumTaskDuration")));
    }

    /**
     * Returns null when no HTTPTASK row carries this task's id, and readSequence then drops the
     * task. _dnsTimeout is read as a long, while the two other timeouts are read as ints.
     */
    private HttpTask readHttpTask(SQLiteDatabase db, Cursor c) {
        HttpTask task = new HttpTask();
        readTaskBase(c, task);

        String where = "_id=" + String.valueOf(task.getId());
        Cursor rr = db.query("HTTPTASK", null, where, null, null, null, null);

        // Closing the cursor before the early return keeps the subtype cursor from staying open.
        if(!rr.moveToFirst()) {
            rr.close();
            return(null);
        }

        if (rr.getString(rr.getColumnIndex("_mode")).equals("DOWN")) {
            task.setMode(HttpTask.HttpTaskMode.EDownload);
        } else {
            task.setMode(HttpTask.HttpTaskMode.EUpload);
        }
        task.setUrl(rr.getString(rr.getColumnIndex("_url")));
        task.setFilePath(rr.getString(rr.getColumnIndex("_fileName")));
        task.setDnsTimeout(rr.getLong(rr.getColumnIndex("_dnsTimeout")));
        task.setSaTimeout(rr.getInt(rr.getColumnIndex("_saTimeout")));
        task.setSessionTimeout(rr.getInt(rr.getColumnIndex("_sessionTimeout")));
        rr.close();

        return(task);
    }

    /**
     * Same join as readHttpTask, against PINGTASK. The task is null when the subtype row is
     * absent.
     */
    private PingTask readPingTask(SQLiteDatabase db, Cursor c) {
        PingTask task = new PingTask();
        readTaskBase(c, task);

        String where = "_id=" + String.valueOf(task.getId());
        Cursor rr = db.query("PINGTASK", null, where, null, null, null, null);

        if(!rr.moveToFirst()) {
            rr.close();
            return(null);
        }

        task.setHost(rr.getString(rr.getColumnIndex("_host")));
        task.setPingCount(rr.getInt(rr.getColumnIndex("_fileName")));
        task.setPause(rr.getInt(rr.getColumnIndex("_pause")));
        task.setTtl(rr.getInt(rr.getColumnIndex("_ttl")));
        task.setDnsTimeout(rr.getInt(rr.getColumnIndex("_dnsTimeout")));
        task.setTimeout(rr.getInt(rr.getColumnIndex("_requestTimeout")));
        task.setSendBufferSize(rr.getInt(rr.getColumnIndex("_sendBufferSize")));
        rr.close();

        return(task);
    }

    /**
     * Same join against PAUSETASK. Only the pause length is read from the subtype row.
     */
    private PauseTask readPauseTask(SQLiteDatabase db, Cursor c) {
        PauseTask task = new PauseTask();
        readTaskBase(c, task);

        String where = "_id=" + String.valueOf(task.getId());
        Cursor rr = db.query("PAUSETASK", null, where, null, null, null, null);

        if(!rr.moveToFirst()) {
            rr.close();
            return(null);
        }

        task.setPauseMillis(rr.getInt(rr.getColumnIndex("_pause")));
        rr.close();

        return(task);
    }

    /**
     * Writes only the attempt counter to _currentIteration. All other task columns keep the values
     * written at insert time. The caller owns the connection and closes it.
     */
    void updateTask(SQLiteDatabase db, AbstractTask task) {
        ContentValues values = new ContentValues();
        values.put("_currentIteration",task.getAttempt());
        String where = "_id=" + String.valueOf(task.getId());
        db.update("TASK", values, where, null);
        values.clear();
    }

    /**
     * Persists only the sequence's progress: the repeat index and the current task index. The row
     * is found through the id that insertSequence or readSequence set.
     */
    void updateSequence(SQLiteDatabase db, TaskSequence seq) {
        ContentValues values = new ContentValues();
        values.put("_currentIteration",seq.getRepeatIndex());
        values.put("_currentIndex",seq.getCurrentIndex());

        String where = "_id=" + String.valueOf(seq.getId());
        db.update("SEQUENCE", values, where, null);
        values.clear();
    }

    /**
     * Saves the use case's loop count and current index. It also copies its sequence number into
     * both the cache and the single SEQUENCE_NUMBER row, so getSequenceNumber reflects it without
     * a reload.
     */
    void updateUseCase(SQLiteDatabase db, Usecase uc) {
        ContentValues values = new ContentValues();
        values.put("_currentIteration",uc.getLoopCount());
        values.put("_currentIndex",uc.getCurrentIndex());
        String where = "_id=" + String.valueOf(uc.getId());
        db.update("USECASE", values, where, null);
        values.clear();
        sequenceNumber = uc.getSequenceNo();
        values.put("_sequenceNumber", uc.getSequenceNo());
        // A null where clause updates every row, which is the single row that onCreate seeded.
        db.update("SEQUENCE_NUMBER", values, null, null);
        values.clear();
    }

    /**
     * Works on the caller's connection and leaves it open, unlike updateCurrentIndex, which opens
     * and closes its own.
     */
    void updateActiveUseCase(SQLiteDatabase db, UsecaseList ulist) {
        ContentValues values = new ContentValues();
        values.put("_currentIndex",ulist.getCurrentIndex());
        db.update("ACTIVE_USECASE", values, null, null);
        values.clear();
    }

    /**
     * Same update as updateActiveUseCase, for callers that hold no open connection.
     */
    void updateCurrentIndex(UsecaseList ulist) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_currentIndex",ulist.getCurrentIndex());
        db.update("ACTIVE_USECASE", values, null, null);
        values.clear();
        db.close();
    }

    /**
     * Writes only what the consume methods report, checking tasks first, then their sequence, then
     * the use case, all on one writable connection closed at the end. A null use case returns
     * before any database is opened.
     */
    void saveChanges(Usecase current) {
        if (current == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (TaskSequence seq : current.getTasks()) {
            for (AbstractTask task : seq.getTasks()) {
                if (task.consumePending()) {
                    updateTask(db, task);
                }
            }
            if (seq.consumeChanged()) {
                updateSequence(db, seq);
            }
        }
        if (current.consumePendingFlag()) {
            updateUseCase(db, current);
        }
        db.close();
    }

    /**
     * Returns the cached value, not a fresh read. It is 0 until loadUseCases or updateUseCase has
     * run.
     */
    int getSequenceNumber() {
        return(sequenceNumber);
    }

    /**
     * With foreign keys enforced, inserting a child whose _parent_id matches no parent row fails,
     * and so does deleting a parent that still has children.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Runs once when the database file is first created. SQLite accepts a foreign key to a table
     * that is created later, so METATAG may be declared before USECASE.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "CREATE TABLE SEQUENCE_NUMBER(";
        sql += "_sequenceNumber INTEGER NOT NULL );";
        db.execSQL(sql);

        sql = "CREATE TABLE ACTIVE_USECASE(";
        sql += "_currentIndex INTEGER NOT NULL );";
        db.execSQL(sql);

        sql = "CREATE TABLE METATAG(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "_parent_id INTEGER NOT NULL, ";
        sql += "_name TEXT NOT NULL, ";
        sql += "_currentIndex INTEGER NOT NULL, ";
        sql += "FOREIGN KEY(_parent_id) REFERENCES USECASE(_id));";
        db.execSQL(sql);

        sql = "CREATE TABLE METATAGVALUE(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "_parent_id INTEGER NOT NULL, ";
        sql += "_name TEXT NOT NULL, ";
        sql += "FOREIGN KEY(_parent_id) REFERENCES METATAG(_id));";
        db.execSQL(sql);

        sql = "CREATE TABLE USECASE(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "_code TEXT NOT NULL, ";
        sql += "_name TEXT NOT NULL, ";
        sql += "_numberOfIterations INTEGER NOT NULL, ";
        sql += "_currentIteration INTEGER NOT NULL, ";
        sql += "_currentIndex INTEGER NOT NULL, ";
        sql += "_enableGPS INTEGER NOT NULL, ";
        sql += "_project TEXT NOT NULL, ";
        sql += "_campaignNumber TEXT NOT NULL, ";
        sql += "_systemNumber TEXT NOT NULL, ";
        sql += "_country TEXT NOT NULL, ";
        sql += "_clientId TEXT NOT NULL, ";
        sql += "_countryShort TEXT NOT NULL, ";
        sql += "_ftpUrl TEXT NOT NULL, ";
        sql += "_ftpUser TEXT NOT NULL, ";
        sql += "_ftpClientId TEXT NOT NULL );";
        db.execSQL(sql);

        sql = "CREATE TABLE SEQUENCE(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "_parent_id INTEGER NOT NULL , ";
        sql += "_code TEXT NOT NULL, ";
        sql += "_name TEXT NOT NULL, ";
        sql += "_numberOfIterations INTEGER NOT NULL, ";
        sql += "_currentIteration INTEGER NOT NULL, ";
        sql += "_currentIndex INTEGER NOT NULL, ";
        sql += "_orderNumber INTEGER NOT NULL, ";
        sql += "FOREIGN KEY(_parent_id) REFERENCES USECASE(_id));";
        db.execSQL(sql);

        sql = "CREATE TABLE TASK(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "_parent_id INTEGER NOT NULL, ";
        sql += "_task_type TEXT NOT NULL, ";
        sql += "_code TEXT NOT NULL, ";
        sql += "_name TEXT NOT NULL, ";
        sql += "_numberOfIterations INTEGER NOT NULL, ";
        sql += "_currentIteration INTEGER NOT NULL, ";
        sql += "_orderNumber INTEGER NOT NULL, ";
        sql += "_checkConnectivity INTEGER NOT NULL, ";
        sql += "_minimumTaskDuration INTEGER NOT NULL, ";
        sql += "FOREIGN KEY (_parent_id) REFERENCES SEQUENCE (_id));";
        db.execSQL(sql);

        // The subtype tables have no AUTOINCREMENT. Their _id is always supplied by the caller
        // from the matching TASK row.
        sql = "CREATE TABLE HTTPTASK(";
        sql += "_id INTEGER PRIMARY KEY, ";
        sql += "_mode TEXT NOT NULL, ";
        sql += "_url TEXT NOT NULL, ";
        sql += "_fileName TEXT NOT NULL, ";
        sql += "_dnsTimeout INTEGER NOT NULL, ";
        sql += "_saTimeout INTEGER NOT NULL, ";
        sql += "_sessionTimeout INTEGER NOT NULL, ";
        sql += "FOREIGN KEY(_id) REFERENCES TASK (_id));";
        db.execSQL(sql);

        sql = "CREATE TABLE PINGTASK(";
        sql += "_id INTEGER PRIMARY KEY, ";
        sql += "_host TEXT NOT NULL, ";
        sql += "_fileName INTEGER NOT NULL, ";
        sql += "_pause INTEGER NOT NULL, ";
        sql += "_ttl INTEGER NOT NULL, ";
        sql += "_dnsTimeout INTEGER NOT NULL, ";
        sql += "_requestTimeout INTEGER NOT NULL, ";
        sql += "_sendBufferSize INTEGER NOT NULL, ";
        sql += "FOREIGN KEY(_id) REFERENCES TASK (_id));";
        db.execSQL(sql);

        sql = "CREATE TABLE PAUSETASK(";
        sql += "_id INTEGER PRIMARY KEY, ";
        sql += "_pause INTEGER NOT NULL, ";
        sql += "FOREIGN KEY(_id) REFERENCES TASK (_id));";
        db.execSQL(sql);

        // Seeds the two single-row tables, with -1 for the active index and 0 for the sequence
        // number. Their update methods change existing rows only and would do nothing on an empty
        // table.
        ContentValues values = new ContentValues();
        values.put("_currentIndex", -1);
        db.insert("ACTIVE_USECASE", null, values);
        values.clear();

        ContentValues seqnos = new ContentValues();
        seqnos.put("_sequenceNumber", 0);
        db.insert("SEQUENCE_NUMBER", null, seqnos);
        seqnos.clear();
    }

    /**
     * Discards every stored row on any version change. Child tables are dropped before the tables
     * they reference, and onCreate then rebuilds the schema and both seed rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS METATAGVALUE";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS METATAG";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS HTTPTASK";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS PINGTASK";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS PAUSETASK";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS TASK";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS SEQUENCE";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS USECASE";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS ACTIVE_USECASE";
        db.execSQL(sql);
        sql = "DROP TABLE IF EXISTS SEQUENCE_NUMBER";
        db.execSQL(sql);
        onCreate(db);
    }
}
