/*
 * Coordinates the measurement engine, the usecase list and result storage, and relays their
 * events: listener gets usecase, sequence and task events, uiListener gets state, item and result
 * updates. A measurement or download requested while an automatic result upload runs is parked in
 * requestedAction and the upload is stopped; onStateChanged starts it when the engine reports
 * idle. A successful usecase download ends in startEngine, which restores test files and parses
 * usecase XML on a background thread before finishLoading swaps in the new list on the handler's
 * thread. Each sequence result is written as XML, checksummed, encrypted in place and queued for
 * upload.
 */
package com.p3c.arat.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CoreEngine implements EngineStateListener, UsecaseListener, TaskListener
{

    /**
     * Work to start on the next busy-to-idle transition; ENone means nothing is pending.
     */
    private enum RequestedAction {
        ENone,
        EResultUpload,
        EAutoResultUpload,
        EMeasurement,
        EUsecaseDownload,
        EUsecaseDownloadWithUpdate
    }

    private SystemInformation systemInfo;
    private XMLResultWriter resultWriter;
    /**
     * Created in the constructor, so posted work runs on the thread that built the engine.
     */
    private Handler handler;
    private ResultDbHelper resultQueue;
    private MeasurementEngine measurementEngine;
    private EngineListener uiListener;
    private UsecaseListener listener;
    /**
     * Guards the hand-over of pendingUsecases between the loader thread and finishLoading.
     */
    private Object lock;
    private UseCaseDatabase usecaseStore;
    private UsecaseList usecases;
    /**
     * Filled by the loader thread and moved into usecases by finishLoading, which then sets it
     * back to null.
     */
    private UsecaseList pendingUsecases;
    private Usecase currentUsecase;
    private String ftpUrl;
    private String ftpFolder;
    private String ftpUser;
    private String ftpPassword;
    private String uploadUrl;
    private boolean autoUpload;
    /**
     * Set while the engine is busy and read and reset in onStateChanged when the engine turns
     * idle.
     */
    private RequestedAction requestedAction;
    /**
     * Last state reported to onStateChanged; the start methods compare against it and engineMode
     * to decide whether to defer.
     */
    private EngineState engineState;
    private EngineMode engineMode;
    // Parses the downloaded usecase XML files, then finishes loading on the handler's thread
    private Runnable xmlLoader = new Runnable() {
        @Override
        public void run() {
            synchronized(lock) {
                UsecaseXmlParser usecasereader = new UsecaseXmlParser();
                File files[] = systemInfo.getUsecasesDir().listFiles();
                pendingUsecases = new UsecaseList();
                int k = files.length;
                int i = 0;
                while(i < k) {
                    File file = files[i];
                    String s;
                    // Only names ending in .xml, compared in lower case under a fixed locale, are
                    // parsed; other files stay untouched.
                    if(file.getName().toLowerCase(Locale.US).endsWith(".xml")) {
                        s = null;
                        try {
                            usecasereader.parse(new FileInputStream(file));
                            // Each file contributes the parser's usecase 0, given the current
                            // ftpFolder, ftpUrl and ftpUser as source, group and owner names.
                            Usecase usecase = usecasereader.getUsecase(0);
                            usecase.setSourceName(ftpFolder);
                            usecase.setGroupName(ftpUrl);
                            usecase.setOwnerName(ftpUser);
                            pendingUsecases.addUsecase(usecase);
                            // The file is deleted after a successful parse and, below, after a
                            // failed one, so no XML file is parsed twice.
                            file.delete();
                        }
                        catch(ParserConfigurationException parserconfigurationexception) {
                            s = (new StringBuilder()).append(file.getName()).append(": ").append(parserconfigurationexception.getMessage()).toString();
                        }
                        catch(SAXException saxexception) {
                            s = (new StringBuilder()).append(file.getName()).append(": ").append(saxexception.getMessage()).toString();
                        }
                        catch(IOException ioexception) {
                            s = (new StringBuilder()).append(file.getName()).append(": ").append(ioexception.getMessage()).toString();
                        }
                        catch(ConfigException configexception) {
                            s = (new StringBuilder()).append(file.getName()).append(": ").append(configexception.getMessage()).toString();
                        }
                        // A failed file is logged and deleted, and loading continues with the next
                        // file.
                        if(s != null) {
                            Log.e("Engine", (new StringBuilder()).append("[CORE]").append(s).toString());
                            file.delete();
                        }
                    }
                    i++;
                }
            }
            // Posted after the lock is released, so finishLoading can take the same lock without
            // waiting on this thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            });
        }
    };

    /**
     * Fields get defaults first, then the saved usecase list is loaded and its current usecase
     * handed to the measurement engine.
     */
    public CoreEngine(Context context) {
        systemInfo = null;
        resultWriter = null;
        handler = new Handler();
        resultQueue = null;
        measurementEngine = null;
        uiListener = null;
        listener = null;
        lock = new Object();
        requestedAction = RequestedAction.ENone;
        engineState = EngineState.ERunning;
        engineMode = EngineMode.ENone;
        // System properties arat.ftpUrl and arat.uploadUrl point the hosts elsewhere, e.g. at a test server
        ftpUrl = System.getProperty("arat.ftpUrl", "ftp://203.0.113.10/library/");
        ftpFolder = "test";
        ftpUser = "exampleuser";
        ftpPassword = "FTP_PASSWORD";
        uploadUrl = System.getProperty("arat.uploadUrl", "http://203.0.113.10/upload_check.php");
        autoUpload = false;
        usecaseStore = null;
        usecases = new UsecaseList();
        pendingUsecases = null;
        currentUsecase = null;
        resultWriter = new XMLResultWriter();
        usecaseStore = UseCaseDatabase.getInstance(context);
        resultQueue = ResultDbHelper.getOrCreate(context);
        measurementEngine = new MeasurementEngine(context, this);
        systemInfo = SystemInformation.getInstance(context);
        synchronized(usecases) {
            // The stored current usecase resumes with the persisted sequence number and reports
            // its events back to this engine.
            usecases = usecaseStore.loadUseCases();
            currentUsecase = usecases.getCurrentUsecase();
            if(currentUsecase != null) {
                currentUsecase.setSequenceNo(usecaseStore.getSequenceNumber());
                currentUsecase.setListener(this);
            }
            // Passed even when null, so the measurement engine starts without a usecase when none
            // is selected.
            measurementEngine.setUsecase(currentUsecase);
        }
        return;
    }

    /**
     * Each forwarder holds this object's monitor while calling listener, so setListener cannot
     * replace it mid-call.
     */
    @Override
    public void onUsecaseProgress(Usecase usecase, int i, int j) {
        synchronized(this) {
            if(listener != null)
            listener.onUsecaseProgress(usecase, i, j);
        }
        return;
    }

    @Override
    public void onUsecaseMessage(Usecase usecase, ProgressUpdate progressupdate) {
        synchronized(this) {
            if(listener != null)
            listener.onUsecaseMessage(usecase, progressupdate);
        }
        return;
    }

    @Override
    public void onUsecaseSequenceProgress(Usecase usecase, int i, int j) {
        synchronized(this) {
            if(listener != null)
            listener.onUsecaseSequenceProgress(usecase, i, j);
        }
        return;
    }

    @Override
    public void onSequenceProgress(TaskSequence tasksequence, int i, int j) {
        synchronized(this) {
            if(listener != null)
            listener.onSequenceProgress(tasksequence, i, j);
        }
        return;
    }

    @Override
    public void onSequenceMessage(TaskSequence tasksequence, ProgressUpdate progressupdate) {
        synchronized(this) {
            if(listener != null)
            listener.onSequenceMessage(tasksequence, progressupdate);
        }
        return;
    }

    /**
     * Writes the sequence as result XML, takes the MD5 of the plain file, encrypts it in place and
     * queues a ResultRecord with the path and checksum. Any failure writes a stack trace file to
     * the results directory and is logged; the listener is notified in both cases.
     */
    @Override
    public void onSequenceResult(TaskSequence tasksequence, SequenceResult sequenceresult, int i, int j) {
        try
        {
            String s = resultWriter.writeResult(usecases.getCurrentUsecase(), tasksequence);
            FileInputStream fileinputstream = new FileInputStream(s);
            // The checksum covers the unencrypted contents, because encryptFile replaces them
            // next.
            String s1 = ResultRecord.computeMd5(fileinputstream);
            fileinputstream.close();
            encryptFile(s);
            resultQueue.insertResult(new ResultRecord(sequenceresult, usecases.getCurrentUsecase(), s, s1));
        }
        catch(Exception exception)
        {
            try
            {
                // Named like a result file from the start-trigger timestamp and result number,
                // with .stacktrace.txt appended.
                File file = new File(SystemInformation.getInstance().getResultsDir(), (new StringBuilder()).append(resultWriter.formatFileName(new Timestamp(tasksequence.getResult().getStartTrigger().getTimestamp()), tasksequence.getResult().getNumber())).append(".stacktrace.txt").toString());
                PrintWriter printwriter = new PrintWriter(new FileWriter(file));
                exception.printStackTrace(printwriter);
                printwriter.flush();
                printwriter.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            exception.printStackTrace();
            Log.d("Engine", (new StringBuilder()).append("[CORE]onSequenceResult(): writing of result xml failed - ").append(exception.getMessage()).toString());
        }
        synchronized(this) {
            if(listener != null)
            listener.onSequenceResult(tasksequence, sequenceresult, i, j);
        }
        return;
    }

    @Override
    public void onTaskProgress(AbstractTask abstracttask, int i, int j) {
        synchronized(this) {
            if(listener != null)
            listener.onTaskProgress(abstracttask, i, j);
        }
        return;
    }

    @Override
    public void onTaskMessage(AbstractTask abstracttask, ProgressUpdate progressupdate) {
        synchronized(this) {
            if(listener != null)
            listener.onTaskMessage(abstracttask, progressupdate);
        }
        return;
    }

    @Override
    public void onTaskResult(AbstractTask abstracttask, TaskResult taskresult, int i, int j) {
        synchronized(this) {
            if(listener != null)
            listener.onTaskResult(abstracttask, taskresult, i, j);
        }
        return;
    }

    @Override
    public void onStateChanged(EngineMode enginemode, EngineState enginestate, UsecaseState usecasestate) { 
   	 Log.d("Engine", (new StringBuilder()).append("[CORE]onEngineStateChanged() ").append(engineState.name()).append(" > ").append(enginestate.name()).append(", ").append(engineMode.name()).append(" > ").append(enginemode.name()).append(", ").append(usecasestate.name()).append(", autoUpload: ").append(String.valueOf(autoUpload)).toString());
     // A non-idle report, or any report while already idle, only records the new state and tells
     // the UI; the busy-to-idle transition runs the deferred action instead.
     if(engineState == EngineState.EIdle || enginestate != EngineState.EIdle) {
         engineState = enginestate;
         engineMode = enginemode;
         synchronized(this) {
             if(uiListener != null) uiListener.onStateChanged(enginemode, enginestate, usecasestate);
         }
     } else {
         // the engine just became idle: run the action requested while it was busy
         EngineMode previousMode;
         RequestedAction previousAction = requestedAction;
         // previousMode is the mode of the run that just ended.
         previousMode = engineMode;
         // Reset before the old action runs; with autoUpload on, EAutoResultUpload is pending
         // again, e.g. a deferred measurement is followed by an upload at its next idle.
         requestedAction = autoUpload ? RequestedAction.EAutoResultUpload : RequestedAction.ENone;
         engineState = enginestate;
         engineMode = enginemode; 
         
        try {
    	if(previousAction == RequestedAction.EMeasurement) {
            startMeasurement(false);
        } else
        if(previousAction == RequestedAction.EUsecaseDownload) {
            startUsecaseDownload(false);
        } else
        if(previousAction == RequestedAction.EUsecaseDownloadWithUpdate) {
            startUsecaseDownload(true);
        } else
        if(previousAction == RequestedAction.EAutoResultUpload && previousMode != EngineMode.EResultUpload && previousMode != EngineMode.EAutoResultUpload) {
            measurementEngine.startResultUpload(this, uploadUrl, true);
        } else {
            // The UI hears this idle report only when no deferred work was started.
            synchronized(this) {
                if(uiListener != null) uiListener.onStateChanged(enginemode, enginestate, usecasestate);
            }
        }
        }
        catch(IllegalStateException illegalstateexception) {
            // If the deferred start fails, the UI still learns the engine is idle.
            Log.e("Engine", "[CORE]", illegalstateexception);
            synchronized(this) {
                if(uiListener != null) uiListener.onStateChanged(enginemode, enginestate, usecasestate);
            }
        }
     }
    }

    public void setFtpFolder(String s) {
        ftpFolder = s;
    }

    /**
     * Enabling uploads at once when idle, otherwise queues the upload for the next idle; disabling
     * clears any pending action and stops a running automatic upload. IllegalStateException from
     * the start is ignored.
     */
    public void setAutoUpload(boolean enabled) {
        if(autoUpload != enabled) {
            autoUpload = enabled;
            if(autoUpload) {
                if(engineState == EngineState.EIdle) {
                    try {
                        measurementEngine.startResultUpload(this, uploadUrl, true);
                    }
                    catch(IllegalStateException illegalstateexception) { }
                } else {
                    requestedAction = RequestedAction.EAutoResultUpload;
                }
            } else {
                requestedAction = RequestedAction.ENone;             
                if(engineState != EngineState.EIdle && engineMode == EngineMode.EAutoResultUpload) {
                    try {
                        stop(true);
                    }
                    catch(IllegalStateException illegalstateexception1) { }
                }
            }
        }
    }

    /**
     * While an automatic upload runs, the upload is stopped and the measurement is queued;
     * onStateChanged later starts it unpaused, whatever paused was here.
     */
    public void startMeasurement(boolean paused) throws IllegalStateException {
        if(engineState != EngineState.EIdle && engineMode == EngineMode.EAutoResultUpload) {
            requestedAction = RequestedAction.EMeasurement;  
            measurementEngine.stop(true);             
        } else {
            measurementEngine.start(paused);
        }
    }

    /**
     * Starts the download now unless an automatic upload runs, in which case the upload is stopped
     * and the download, with or without update, is queued for the next idle.
     */
    public void startUsecaseDownload(boolean withUpdate) throws IllegalStateException {
        if(engineState == EngineState.EIdle || engineMode != EngineMode.EAutoResultUpload) {
        	measurementEngine.startUsecaseDownload(this, ftpUrl, ftpUser, ftpFolder, ftpPassword, withUpdate);
        } else {
        	requestedAction = withUpdate ? RequestedAction.EUsecaseDownloadWithUpdate : RequestedAction.EUsecaseDownload;
        	measurementEngine.stop(true);                                       
        }
    }

    public void stop(boolean immediate) {
        try
        {
            measurementEngine.stop(immediate);
        }
        catch(IllegalStateException illegalstateexception)
        {
            // A failed stop is logged rather than thrown to the caller.
            Log.e("Engine", "[CORE]", illegalstateexception);
        }
    }

    public void setUsecaseIndex(int newIndex) {

    	Log.d("Engine", "[CORE]setUsecaseIndex()");
        // The new index is persisted before the current usecase is re-read from the list.
        usecases.setCurrentIndex(newIndex);
        usecaseStore.updateCurrentIndex(usecases);
        currentUsecase = usecases.getCurrentUsecase();
        if(currentUsecase != null) {
            currentUsecase.setListener(this);
            // The newly selected usecase gets this engine as listener and the stored sequence
            // number, as in the constructor.
            currentUsecase.setSequenceNo(usecaseStore.getSequenceNumber());
        }
        measurementEngine.setUsecase(currentUsecase);
        synchronized(this) {
            if(uiListener != null)
            uiListener.onResult(currentUsecase);
        }
        return;
    }

    public void setUiListener(EngineListener l) {
        synchronized(this) {
            uiListener = l;
            // A new UI listener is sent the item codes, current usecase and engine state at once,
            // so it starts in sync.
            if(uiListener != null && measurementEngine != null) {
                uiListener.onItemsReady(usecases.getUsecaseCodes(), usecases.getCurrentIndex());
                uiListener.onResult(usecases.getCurrentUsecase());
                uiListener.onStateChanged(measurementEngine.getEngineMode(), measurementEngine.getEngineState(), measurementEngine.getUsecaseState());
            }
        }
        return;
    }

    public void setListener(UsecaseListener l) {
        synchronized(this) {
            listener = l;
        }
        return;
    }

    // Use-case download and result upload report here; a successful download is installed at once
    @Override
    public void onTaskStart(AbstractTask task, int attempt, int limit) {
        // A task start is reported to listener as progress.
        onTaskProgress(task, attempt, limit);
    }

    @Override
    public void onTaskUpdate(AbstractTask task, TaskResult result, int attempt, int limit) {
        if(result instanceof UsecaseDownloadResult) {
            UsecaseDownloadResult.Result outcome = ((UsecaseDownloadResult) result).getResult();
            // Maps the download outcome to a task result: ESuccess to Successful, EAborted to
            // Aborted, any other to Failed.
            result.complete(outcome == UsecaseDownloadResult.Result.ESuccess ? TaskResult.TaskResultValue.Successful
                    : outcome == UsecaseDownloadResult.Result.EAborted ? TaskResult.TaskResultValue.Aborted : TaskResult.TaskResultValue.Failed, result.getMessage());
            if(outcome == UsecaseDownloadResult.Result.ESuccess)
                startEngine();
        }
        onTaskResult(task, result, attempt, limit);
    }

    @Override
    public void onProgress(AbstractTask task, ProgressUpdate progressupdate) {
        onTaskMessage(task, progressupdate);
    }

    @Override
    public void onResult(Usecase usecase) {
	    if(usecase != null) {
	    	Log.d("Engine", (new StringBuilder()).append("[CORE]onUsecaseDataChanged() new seqNum: ").append(String.valueOf(usecase.getSequenceNo())).toString());
	}		
	    // saveChanges gets the usecase whether or not it is null.
	    usecaseStore.saveChanges(usecase);
	    synchronized(this) {
	        if(uiListener != null)
	        uiListener.onResult(usecases.getCurrentUsecase());
	    }
	    return;
    }

    public Usecase getCurrentUsecase() {
    return currentUsecase;
    }

    public void startEngine() throws IllegalStateException {
        // Clears the measurement engine's usecase so none is active while the list is reloaded.
        measurementEngine.setUsecase(null);
        File files[] = systemInfo.getTestfilesDir().listFiles();
        int k = files.length;
        int i = 0;
        // restore test files still carrying the ".tmp" suffix
        while(i < k) {
            File file = files[i];
            String s = file.getAbsolutePath();
            // Drops the four-character .tmp suffix, e.g. data.bin.tmp becomes data.bin; a failed
            // rename is logged and the file left as it is.
            if(s.endsWith(".tmp") && !file.renameTo(new File(s.substring(0, s.length() - 4)))) {
            	Log.e("Engine", (new StringBuilder()).append("[CORE]failed to rename ").append(s).toString());
            }
            i++;
        }
        // Returns at once; the loader thread parses the XML and posts finishLoading when done.
        new Thread(xmlLoader).start();
	}

    public void initStorage() {
	 systemInfo.deleteRecursively(systemInfo.getUsecasesDir(), null);
	 systemInfo.deleteRecursively(systemInfo.getTestfilesDir(), ".tmp");
	}

    private void finishLoading() {
	synchronized(lock) {
	    // The stored usecases are cleared and replaced wholesale by the parsed list.
	    usecaseStore.clearAll();
	    usecases = pendingUsecases;
	    pendingUsecases = null;
	    // Three parsed usecases select index 0; an empty list selects -1.
	    usecases.setCurrentIndex(usecases.getUsecases().size() > 0 ? 0 : -1);
	    usecaseStore.saveUseCases(usecases);
	    // No usecase is active after a reload until setUsecaseIndex picks one.
	    currentUsecase = null;
	    measurementEngine.setUsecase(null);
    }
	    synchronized(this) {
	        if(uiListener != null)
	        uiListener.onItemsReady(usecases.getUsecaseCodes(), usecases.getCurrentIndex());
        }
	}

    // Encrypts the file in place; the plain text is moved to a ".tmp" file that is deleted afterwards
    static void encryptFile(String s)
            throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        File plainFile = new File(s);
        // The plain text is moved aside under a .tmp name so the original path can receive the
        // encrypted bytes.
        File plainFileTmp = new File((new StringBuilder()).append(s).append(".tmp").toString());
        plainFile.renameTo(plainFileTmp);
        FileInputStream fileinputstream = new FileInputStream((new StringBuilder()).append(s).append(".tmp").toString());
        FileOutputStream fileoutputstream = new FileOutputStream(s);
        // decryptFile builds the same key from the same bytes, which is what lets files written
        // here be read back.
        SecretKeySpec secretkeyspec = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");
        // The bare "AES" name leaves mode and padding to the provider default; decryptFile asks
        // for the same name so both sides match.
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretkeyspec);
        CipherOutputStream cipheroutputstream = new CipherOutputStream(fileoutputstream, cipher);
        // Copies eight bytes at a time; read may return fewer, so only i bytes are written each
        // pass.
        byte buffer[] = new byte[8];
        do {
            int i = fileinputstream.read(buffer);
            if(i == -1)
                break;
            cipheroutputstream.write(buffer, 0, i);
        } while(true);
        cipheroutputstream.flush();
        // Closing the cipher stream writes the final padded block and closes the output file.
        cipheroutputstream.close();
        fileinputstream.close();
        // The plain copy is removed only after the encrypted file has been written and closed.
        plainFileTmp.delete();
    }

    // Decrypts into a ".tmp" file next to the source and returns that file's path
    static String decryptFile(String s)
            throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        FileInputStream fileinputstream = new FileInputStream(s);
        // Any existing file at the .tmp path is overwritten.
        FileOutputStream fileoutputstream = new FileOutputStream((new StringBuilder()).append(s).append(".tmp").toString());
        SecretKeySpec secretkeyspec = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretkeyspec);
        CipherInputStream cipherinputstream = new CipherInputStream(fileinputstream, cipher);
        byte buffer[] = new byte[8];
        do {
            int i = cipherinputstream.read(buffer);
            if(i == -1)
                break;
            fileoutputstream.write(buffer, 0, i);
        } while(true);
        fileoutputstream.flush();
        fileoutputstream.close();
        cipherinputstream.close();
        // The caller gets the path of the plain-text .tmp file and must remove it when done.
        return (new StringBuilder()).append(s).append(".tmp").toString();
    }



}
