package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * Implementation of the service that processes DownloadRequest objects that
 * download Usecase files from an FTP server. This service downloads one or
 * more Usecase XML files and, if necessary, all Testfiles referenced in them.
 */
class UsecaseDownloadService extends MessageService {

  /**
   * Helper class to retain information about remote
   * files that represent references (Testfiles) from downloaded
   * Usecases.
   */
  private class FileReferenceList {

    private ArrayList<UsecaseDownloadFile> files = new ArrayList<UsecaseDownloadFile>();


    /**
     * Constructs a new instance. The initial file reference
     * points to the Usecase that references the Testfile first.
     *
     * @param file  The first file (Usecase) that references the given Testfile
     */
    FileReferenceList(UsecaseDownloadFile file) {

      files.add(file);
    }


    /**
     * Adds an additional file (Usecase) that references the Testfile managed
     * by this instance.
     *
     * @param file  The Usecase file
     */
    void addFile(UsecaseDownloadFile file) {

      if (!files.contains(file)) {
        files.add(file);
      }
    }


    /**
     * Returns a list of all files (Usecases) that reference the Testfile managed
     * by this instance. This list is used to find all Usecases that must get
     * the 'missing reference' state.
     *
     * @return The list of files that reference the given Testfile.
     */
    ArrayList<UsecaseDownloadFile> getFiles() {

      return files;
    }
  }


  /**
   * Helper class to store information about files found on remote server.
   */
  private class RemoteEntry {

    public String name = "";
    public long   size = -1;


    public RemoteEntry(String entryName, long entrySize) {

      name = entryName;
      size = entrySize;
    }
  }


  /**
   * Enumeration of all possible states of the internal state machine.
   */
  enum EState {

    /** Initial state, no download running */

    EUnknown,

    /** Downloading XML files */

    EXmlDownload,

    /** Downloading Testfiles */

    EFileDownload
  }

  // state variables


  /** Internal state machine's current state */

  private EState state = EState.EUnknown;

  // service instance variables


  /** DownloadRequest instance that owns this service */

  private UsecaseDownloadRequest owner = null;

  /** Result object to be stored in DownloadRequest instance */

  private UsecaseDownloadResult result = null;

  /** Progress info to be stored in DownloadRequest instance */

  private DownloadTaskResult progress = null;

  // worker thread variables


  /** Engine instance to be used to download files from FTP server */

  private FtpEngine ftpDownloader = null;

  /** Output stream to write data into local file */

  private BufferedOutputStream outputStream = null;

  /** Set when flushing or closing the output stream failed */

  private boolean writeFailed = false;

  /** File created on local file system as download target */

  private File localFile = null;

  /** Expected local file size, used to calculate total progress */

  private long currentSize = 0;

  // temporary data


  /** List of entries found on remote server - we need this to get filesizes */

  private ArrayList<RemoteEntry> remoteEntries = null;

  /** Summary of all XML file sizes, used for progress calculation */

  private long xmlBytesTotal = 0;

  /** Summary of all Testfile sizes, used for progress calculation */

  private long fileBytesTotal = 0;

  /** Summary of all downloaded XML file sizes, used for progress reporting */

  private long xmlBytesDone = 0;

  /** Summary of all downloaded Testfile sizes, used for progress reporting */

  private long fileBytesDone = 0;

  /** Index of next file to process */

  private int currentIndex = 0;

  /** Internal list for all XML files downloaded */

  private ArrayList<UsecaseDownloadFile> xmlFiles = new ArrayList<UsecaseDownloadFile>();

  /** Internal list for all Testfiles downloaded */

  private ArrayList<UsecaseDownloadFile> referencedFiles = new ArrayList<UsecaseDownloadFile>();

  /** Internal list of groups between Testfiles and referencing Usecases */

  private ArrayList<FileReferenceList> referenceGroups = new ArrayList<FileReferenceList>();

  /** Parser for XML files downloaded - used to find Testfile references */

  private UsecaseXmlParser parser = null;

  /** Pointer to singleton system information */

  private SystemInformation systemInfo = null;


  /**
   * Creates a new service instance and initializes it
   */
  UsecaseDownloadService(Handler handler, UsecaseDownloadRequest owner) {

    this.owner = owner;
    this.handler = handler;
    this.systemInfo = SystemInformation.getInstance();
  }


  /**
   * Processes a received message using the internal state machine.
   *
   * @return  Returns false once the download has finished or failed.
   */
  @Override
  boolean processMessage(Message msg) {

    Log.d("P3C", "[UCDLSRV]"+"handleMessage() " + EMsgType.nameOf(msg.arg1) + " " + EMsgReason.nameAt(msg.arg2));

    // Retrieve data from message

    Bundle info = msg.getData();

    // Progress bands used throughout: 0.01 while connecting, 0.05 while listing the folder, 0.1 to
    // 0.55 for XML downloads and 0.55 to 1.0 for Testfile downloads.
    if (msg.arg1 == EMsgType.FTP_CONNECT_START.ordinal()) {
      progress.setMessage("connecting to server...");
      progress.setProgress((float) 0.01);
      owner.getListener().onProgress(owner, progress);

      return true;
    }

    if (msg.arg1 == EMsgType.FTP_CONNECT_FAIL.ordinal()) {
      progress.setMessage("connecting to server failed!");
      progress.setProgress((float) 1.0);
      owner.getListener().onProgress(owner, progress);
      
      result.setResult(UsecaseDownloadResult.Result.EConnectFailed);
      result.setMessage("Error: connecting to server failed");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    if (msg.arg1 == EMsgType.FTP_LOGIN_SUCCESS.ordinal()) {    // Login was successful
      
      return true;
    }

    if (msg.arg1 == EMsgType.FTP_LOGIN_FAIL.ordinal()) {    // Login failed
      progress.setMessage("login failed!");
      progress.setProgress((float) 1.0);
      owner.getListener().onProgress(owner, progress);
      
      result.setResult(UsecaseDownloadResult.Result.ELoginFailed);
      result.setMessage("Error: login to server failed");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    if (msg.arg1 == EMsgType.FTP_NAVIGATE_START.ordinal()) {
      progress.setMessage("requesting folder " + owner.getUrl() + "...");
      progress.setProgress((float) 0.05);
      owner.getListener().onProgress(owner, progress);

      return true;
    }

    if (msg.arg1 == EMsgType.FTP_NAVIGATE_SUCCESS.ordinal()) {

      // ENTRIES and SIZES are read as parallel arrays; sizes[i] belongs to files[i].
      String[] files = info.getStringArray("ENTRIES");
      long[] sizes = info.getLongArray("SIZES");
      // Every entry is kept, not only XML files, because registerReference and downloadFile later
      // look up Testfile existence and sizes here.
      remoteEntries = new ArrayList<RemoteEntry>();

      for (int i = 0; i < files.length; i++) {
        remoteEntries.add(new RemoteEntry(files[i], sizes[i]));

        // Lower-casing with a fixed locale makes ".XML" match as well, whatever the device
        // language is.
        if (files[i].toLowerCase(Locale.US).endsWith(".xml")) {
          xmlFiles.add(new UsecaseDownloadFile(files[i]));
          xmlBytesTotal += sizes[i];
        }
      }
      
      progress.setMessage("found " + String.valueOf(xmlFiles.size()) + " usecases...");

      // An empty folder counts as success with zero files and ends the request.
      if (xmlFiles.size() == 0) {
        progress.setProgress((float) 1.0);
        owner.getListener().onProgress(owner, progress);
        
        result.setResult(UsecaseDownloadResult.Result.ESuccess);
        owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
        return false;
      }

      progress.setProgress((float) 0.1);
      owner.getListener().onProgress(owner, progress);
      currentIndex = 0;
      state = EState.EXmlDownload;
      progress.setMessage("downloading usecase " + String.valueOf(currentIndex + 1) + " of " + String.valueOf(xmlFiles.size()) + "...");
      owner.getListener().onProgress(owner, progress);

      return nextFile();
    }

    if (msg.arg1 == EMsgType.FTP_NAVIGATE_FAIL.ordinal()) {    // Folder navigation failed
      progress.setMessage("requesting folder failed!");
      progress.setProgress((float) 1.0);
      owner.getListener().onProgress(owner, progress);
      result.setResult(UsecaseDownloadResult.Result.ENavigationFailed);
      result.setMessage("Error: navigation to folder failed");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    // The FTP_DOWNLOAD_START, FTP_FIRST_DATA_SUCCESS and FTP_FIRST_DATA_FAIL
    // messages are ignored, while FTP_DOWNLOAD_PROGRESS and FTP_DOWNLOAD_SUCCESS
    // messages cause file handling to continue. FTP_DOWNLOAD_FAIL messages signal
    // a failed file download, and the service should continue with next file.

    if (msg.arg1 == EMsgType.FTP_DOWNLOAD_START.ordinal()) {

      return true;
    }

    if (msg.arg1 == EMsgType.FTP_FIRST_DATA_SUCCESS.ordinal()) {

      return true;
    }

    if (msg.arg1 == EMsgType.FTP_FIRST_DATA_FAIL.ordinal()) {

      return true;
    }

    if (msg.arg1 == EMsgType.FTP_DOWNLOAD_SUCCESS.ordinal()) { // File successfully downloaded.
      closeOutputStream();
      if (writeFailed) {
        localFile.delete();
      }
      finishFile(!writeFailed);
      owner.getListener().onProgress(owner, progress);
      currentIndex++;
      return nextFile();
    }

    if (msg.arg1 == EMsgType.FTP_DOWNLOAD_PROGRESS.ordinal()) { // Progress report
      float downloadProgress;
      if (state == EState.EXmlDownload) {
        long xmlBytesProgress = xmlBytesDone + info.getLong("BYTES_DOWNLOADED");
        // With xmlBytesTotal 2000, xmlBytesDone 500 and 500 bytes of the current file received,
        // progress is 0.1 + 1000/2000 * 0.45 = 0.325.
        downloadProgress = 0.1F + ((float) xmlBytesProgress)/xmlBytesTotal * 0.45F;
        progress.setProgress(downloadProgress);
        // currentIndex still points at the file being transferred; it only advances after
        // FTP_DOWNLOAD_SUCCESS or FTP_DOWNLOAD_FAIL.
        xmlFiles.get(currentIndex).setProgress(info.getInt("PERCENT"));
      } else {
        long fileBytesProgress = fileBytesDone + info.getLong("BYTES_DOWNLOADED");
        downloadProgress = 0.55F + ((float) fileBytesProgress)/fileBytesTotal * 0.45F;
        progress.setProgress(downloadProgress);
        referencedFiles.get(currentIndex).setProgress(info.getInt("PERCENT"));
      }
      owner.getListener().onProgress(owner, progress);
      return true;
    }

    if (msg.arg1 == EMsgType.FTP_DOWNLOAD_FAIL.ordinal()) { // File download failed
      closeOutputStream();
      // The partly written local file is removed before moving on to the next one.
      localFile.delete();
      finishFile(false);
      owner.getListener().onProgress(owner, progress);
      currentIndex++;
      return nextFile();
    }

    // Sent by processingTask once the last XML file has been handled.
    if (msg.arg1 == EMsgType.XML_PARSING_DONE.ordinal()) { // All XML downloaded

      progress.setProgress((float) 0.55);
      owner.getListener().onProgress(owner, progress);
      currentIndex = 0;

      // If no Testfile was registered, every parsed Usecase already has its final state, so the
      // request ends here.
      if (currentIndex >= referencedFiles.size()) {
        progress.setMessage("done");
        progress.setProgress((float) 1.0);
        owner.getListener().onProgress(owner, progress);
        owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
        return false;
      }
      state = EState.EFileDownload;
      return nextFile();
    }

    if (msg.arg1 == EMsgType.NO_NETWORK.ordinal()) {
      
      result.setResult(UsecaseDownloadResult.Result.ENoNetwork);
      result.setMessage("Error: network not available");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    if (msg.arg1 == EMsgType.URL_PARSING_ERROR.ordinal()) {
      
      result.setResult(UsecaseDownloadResult.Result.EBadUrl);
      result.setMessage("Error: invalid URL for FTP");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    if (msg.arg1 == EMsgType.STATE_MACHINE_ERROR.ordinal()
        || msg.arg1 == EMsgType.SYSTEM_ERROR.ordinal()) {    // internal error
      closeOutputStream();
      result.setResult(UsecaseDownloadResult.Result.ESystemFailure);
      result.setMessage(info.getString("REASON"));
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    if (msg.arg1 == EMsgType.ABORTED.ordinal()) {    // downloaded files are removed
      closeOutputStream();
      systemInfo.deleteRecursively(systemInfo.getUsecasesDir(), null);
      // The ".tmp" suffix matches the names given to Testfile downloads in downloadFile().
      systemInfo.deleteRecursively(systemInfo.getTestfilesDir(), ".tmp");
      result.setResult(UsecaseDownloadResult.Result.EAborted);
      result.setMessage("Usecase-Download has been aborted");
      owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
      return false;
    }

    return true;
  }


  /**
   * Closes the current output stream (after download to local file).
   */
  private void closeOutputStream() {

    // The field is reset to null, so later calls, e.g. from an abort after a finished download, do
    // nothing.
    writeFailed = false;
    if (outputStream != null) {

      try {
        outputStream.flush();
        outputStream.close();
      }
      catch (IOException e) {
        writeFailed = true;
      }
      outputStream = null;
    }
  }


  /**
   * Continues after a download step when operating in any state. If no more files
   * exist to download in current state, the internal state machine is advanced
   * accordingly.
   *
   * @return Returns false once all files have been processed.
   */
  private boolean nextFile() {

    Log.d("P3C", "[UCDLSRV]" + "nextFile()");

    if (state == EState.EXmlDownload) {

      if (currentIndex < xmlFiles.size()) {
        progress.setMessage("downloading usecase " + String.valueOf(currentIndex + 1) + " of " + String.valueOf(xmlFiles.size()));
        downloadFile();
      } else {

        // XML files are on local system - now parse files to find references

        parser = new UsecaseXmlParser();
        // processingTask reads xmlFiles from currentIndex, so it must be reset before posting. The
        // list is not empty, because an empty listing ended the request earlier.
        currentIndex = 0;
        // Each XML file is parsed in its own handler run, so other queued messages are handled
        // between files.
        handler.post(processingTask);
      }

      return true;
    }

    if (state == EState.EFileDownload) {

      // Referenced files that were not found on the server are skipped

      while ((currentIndex < referencedFiles.size())
          && (referencedFiles.get(currentIndex).getState() == UsecaseDownloadFile.State.ENotFound)) {
        currentIndex++;
      }

      if (currentIndex >= referencedFiles.size()) {   // There are no more referenced files

        // Finally we must locally delete all Usecases that reference files that
        // were not successfully downloaded. The Usecase then gets state
        // EMissingReference. All other Usecases that have state
        // EDownloadDone get state EOk.

        for (int i = 0; i < referencedFiles.size(); i++) {
          // referenceGroups.get(i) belongs to referencedFiles.get(i), because registerReference
          // appends to both lists together. Both ENotFound and EDownloadFailed Testfiles take
          // effect here.
          if (referencedFiles.get(i).getState() != UsecaseDownloadFile.State.EOk) {
            for (UsecaseDownloadFile usecase : referenceGroups.get(i).getFiles()) {
              // Only Usecases still in EDownloadDone are changed, so one already marked
              // EMissingReference is not counted as failed a second time.
              if (usecase.getState() == UsecaseDownloadFile.State.EDownloadDone) {
                usecase.setProgress(0);
                usecase.setState(UsecaseDownloadFile.State.EMissingReference);

                result.setFailedCount(result.getFailedCount() + 1);

                File file = new File(systemInfo.getUsecasesDir() + "/" + usecase.getName());
                file.delete();
              }
            }
          }
        }

        // Usecases still in EDownloadDone at this point have all their Testfiles downloaded.
        for ( UsecaseDownloadFile usecase : xmlFiles) {
          if (usecase.getState() == UsecaseDownloadFile.State.EDownloadDone) {
            usecase.setProgress(100);
            usecase.setState(UsecaseDownloadFile.State.EOk);

            result.setDownloadedCount(result.getDownloadedCount() + 1);
          }
        }

        progress.setMessage("done");
        progress.setProgress((float) 1.0);
        owner.getListener().onProgress(owner, progress);
        owner.getListener().onTaskUpdate(owner, result, owner.getAttempt(), owner.getLimit());
        return false;
      }

      progress.setMessage("downloading testfile " + String.valueOf(currentIndex + 1) + " of " + String.valueOf(referencedFiles.size()));
      downloadFile();
      return true;
    }

    // We should never come here...

    Bundle data = new Bundle();
    data.putString("REASON", "UsecaseDownloadService.nextFile() called in state " + state.name());
    sendEvent(EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNKNOWN, data);

    return true;
  }


  /**
   * Downloads a file (either XML or Testfile) on internal target folder.
   * Before starting the file download, an existing local target file is
   * deleted. If the local file can not be created on device's
   * file system, a SYSTEM_ERROR event is passed to the internal state machine
   * for further processing.
   */
  private void downloadFile() {

    // If the name is not in the listing, currentSize stays 1, so progress still moves by one byte,
    // and remoteSize is passed on as -1.
    currentSize = 1;
    long remoteSize  = -1;
    File targetLocation = null;
    String nextFile = null;

    if (state == EState.EXmlDownload) {

      xmlFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EDownloading);
      owner.getListener().onProgress(owner, progress);

      targetLocation = systemInfo.getUsecasesDir();
      nextFile = xmlFiles.get(currentIndex).getName();
    } else if (state == EState.EFileDownload) {
      referencedFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EDownloading);
      owner.getListener().onProgress(owner, progress);

      targetLocation = systemInfo.getTestfilesDir();
      nextFile = referencedFiles.get(currentIndex).getName();
    } else {
      Bundle data = new Bundle();
      data.putString("REASON", "UsecaseDownloadService.downloadFile() called in state " + state.name());
      sendEvent(EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNKNOWN, data);
      return;
    }

    // Lookup the file size in remote entries

    for (int i=0; i < remoteEntries.size(); i++) {
      if (remoteEntries.get(i).name.equals(nextFile)) {
        remoteSize = remoteEntries.get(i).size;
        currentSize = remoteSize;
        break;
      }
    }

    // Testfiles are written under their name plus ".tmp". Usecase XML files keep their own name,
    // because processingTask and nextFile open and delete them as getUsecasesDir() + "/" + name.
    if (state == EState.EFileDownload) {
      localFile = new File(targetLocation, (nextFile + ".tmp"));
    } else {
      localFile = new File(targetLocation, (nextFile));
    }

    // Names come from the server listing and from Usecase XML. A name such as "../x" would resolve
    // outside the target folder, so no file is written for it.
    if (!isInsideFolder(targetLocation, localFile)) {
      Log.e("P3C", "[UCDLSRV]" + "error creating local file " + localFile.getPath() + " outside of " + targetLocation.getPath());
      Bundle data = new Bundle();
      data.putString("REASON", "invalid file name " + nextFile);
      sendEvent(EMsgType.SYSTEM_ERROR, EMsgReason.EXCEPTION, data);
      return;
    }

    if (localFile.exists()) {
      localFile.delete();
    }

    try {
      outputStream = new BufferedOutputStream(new FileOutputStream(localFile));
      Log.d("P3C", "[UCDLSRV]" + "downloading: " + nextFile + " to: " + localFile.getAbsolutePath());
      // outputStream is set before the transfer starts, because closeOutputStream on success,
      // failure or abort works on this field.
      ftpDownloader.startDownload(nextFile, remoteSize, outputStream);
    }
    catch (FileNotFoundException e) {
      Log.e("P3C", "[UCDLSRV]" + "error creating local file " + localFile.getAbsolutePath() + " " + e.getMessage());
      Bundle data = new Bundle();
      data.putString("REASON", e.getMessage());
      sendEvent(EMsgType.SYSTEM_ERROR, EMsgReason.EXCEPTION, data);
    }
  }


  /**
   * Checks whether a file lies within the given folder or one of its subfolders.
   *
   * @param folder  The base folder
   * @param file    The file to check
   * @return True if the file is located inside the folder
   */
  private boolean isInsideFolder(File folder, File file) {

    // Canonical paths resolve ".", ".." and symbolic links before the comparison.
    try {
      String base = folder.getCanonicalPath();
      String path = file.getCanonicalPath();
      // The trailing separator keeps "/d/usecases2/a" from matching the base "/d/usecases". The
      // folder itself never counts as inside.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.startsWith(prefix);
    }
    catch (IOException e) {
      // A path that cannot be resolved counts as outside.
      return false;
    }
  }


  /**
   * Updates progress and state of the current file after its download ended.
   *
   * @param success  True if the download was successful
   */
  private void finishFile(boolean success) {

    float downloadProgress;
    if (state == EState.EXmlDownload) {
      // The full expected size is added even on failure, so each file moves the bar by the same
      // amount. With three XML files of 1000 bytes and the second one failing, progress after it
      // is 0.1 + 2000/3000 * 0.45 = 0.4.
      xmlBytesDone += currentSize;
      downloadProgress = 0.1F + ((float) xmlBytesDone)/xmlBytesTotal * 0.45F;
      progress.setProgress(downloadProgress);
      xmlFiles.get(currentIndex).setProgress(100);

      if (success) {
        xmlFiles.get(currentIndex).setProgress(100);
        xmlFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EDownloadDone);
        
      } else {
        xmlFiles.get(currentIndex).setProgress(0);
        xmlFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EDownloadFailed);
        
        // Only failed XML files are counted here; failed Testfiles are counted through their
        // Usecases in nextFile.
        result.setFailedCount(result.getFailedCount() + 1);
      }
    } else {
      // Testfiles use the same scheme in the 0.55 to 1.0 band.
      fileBytesDone += currentSize;
      downloadProgress = 0.55F + ((float) fileBytesDone)/fileBytesTotal * 0.45F;
      progress.setProgress(downloadProgress);

      if (success) {
        referencedFiles.get(currentIndex).setProgress(100);
        referencedFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EOk);
      } else {
        referencedFiles.get(currentIndex).setProgress(0);
        referencedFiles.get(currentIndex).setState(UsecaseDownloadFile.State.EDownloadFailed);
      }
    }

  }


  /**
   * Resets all download data, deletes previously downloaded files and starts
   * listing the remote folder if a network is available.
   *
   * @return  Returns zero to indicate successful operation.
   */
  @Override
  int start() {

    // This starts a new request. It must run before processMessage, which dereferences the
    // progress and result objects created here.
    xmlFiles.clear();
    referencedFiles.clear();
    referenceGroups.clear();

    // The Usecases folder is cleared completely; the Testfiles folder is called with ".tmp" in the
    // same way as on abort.
    systemInfo.deleteRecursively(systemInfo.getUsecasesDir());
    systemInfo.deleteRecursively(systemInfo.getTestfilesDir(), ".tmp");
    
    remoteEntries = null;

    xmlBytesTotal  = 0;  // total bytes of all XML files to download
    fileBytesTotal = 0;  // total bytes of all Testfiles to download
    xmlBytesDone   = 0;  // progress summary of all downloaded XML files
    fileBytesDone  = 0;  // progress summary of all downloaded Testfiles

    progress = new DownloadTaskResult();
    progress.setDownloadFiles(xmlFiles);
    progress.setRequiredFiles(referencedFiles);
    state = EState.EUnknown;
    owner.getListener().onTaskStart(owner, owner.getAttempt(), owner.getLimit());
    owner.getListener().onProgress(owner, progress);

    result = new UsecaseDownloadResult();
    owner.addResult(result);
    
    // Without a network, no FtpEngine is created and NO_NETWORK is sent instead, so the request
    // ends through processMessage.
    if (!result.checkNetworkNonAvailability()) {
      sendEvent(EMsgType.NO_NETWORK, EMsgReason.UNKNOWN, null);
    } else {
      ftpDownloader = new FtpEngine(handler);
      try {
        // FtpEngine gets the same handler, and processMessage carries on from the listing's
        // messages.
        ftpDownloader.startListing(owner.getUrl(), owner.getUser(), owner.getPassword(), false);
      } catch (IllegalStateException ise) {
        Log.e("P3C", "[UCDLSRV]", ise);
        Bundle data = new Bundle();
        data.putString("REASON", ise.getMessage());
        sendEvent(EMsgType.STATE_MACHINE_ERROR, EMsgReason.UNKNOWN, data);
      } catch (URISyntaxException use) {
        Log.e("P3C", "[UCDLSRV]", use);
        Bundle data = new Bundle();
        data.putString("REASON", owner.getUrl());
        sendEvent(EMsgType.URL_PARSING_ERROR, EMsgReason.UNKNOWN, data);
      }
    }
    return 0;
  }

  /**
   * Cancels any ongoing FTP transfer.
   *
   * @return  Returns zero to indicate successful operation.
   */
  @Override
  int abort() {

    if (ftpDownloader != null) ftpDownloader.cancel();
    return 0;
  }


//-----------------------------------------------------------------------------------------
//  Runnable for background tasks
//-----------------------------------------------------------------------------------------


  /**
   * Task posted to the handler to process each XML file found after downloading.
   * This task is used to find all TaskBlock definitions within each Usecase,
   * and references from Testtask entries. All references that are not yet
   * in the internal list of referenced files are added. All associations
   * between referenced files and Usecases are also managed in a separate
   * ArrayList. This data is kept between all processing
   * operations and the downloading phase.
   */
  private Runnable processingTask = new Runnable() {

    @Override
    public void run() {

      boolean skip = false;
      boolean registered = false;

      // Only XML files that were downloaded successfully are parsed.

      UsecaseDownloadFile usecase = xmlFiles.get(currentIndex);
      registered = false;

      // Only successfully downloaded XML files are parsed; failed downloads are passed over.
      if (usecase.getState() == UsecaseDownloadFile.State.EDownloadDone) {
        skip = false;

        Usecase dlaUsecase;
        try {
          parser.parse(new FileInputStream(systemInfo.getUsecasesDir() + "/" + usecase.getName()));
          // Only the first Usecase in each file is used.
          dlaUsecase = parser.getUsecase(0);
        }
        catch (ConfigException e) {    // Problem with parsing XML
          usecase.setState(UsecaseDownloadFile.State.EConfigError);
          usecase.setProgress(0);

          result.setFailedCount(result.getFailedCount() + 1);

          owner.getListener().onProgress(owner, progress);
          dlaUsecase = null;
        }
        catch (SAXException e) {    // Corrupted XML
          usecase.setState(UsecaseDownloadFile.State.ECorruptedXML);
          usecase.setProgress(0);

          owner.getListener().onProgress(owner, progress);

          result.setFailedCount(result.getFailedCount() + 1);
          dlaUsecase = null;
        }
        catch (Exception e) {
          e.printStackTrace();
          Bundle data = new Bundle();
          data.putString("REASON", e.getMessage());
          sendEvent(EMsgType.SYSTEM_ERROR, EMsgReason.UNKNOWN, data);
          return;
        }

        if (usecase.getState() == UsecaseDownloadFile.State.EDownloadDone) {

          // If task blocks are defined in current Usecase, their tasks are
          // traversed for HttpTask instances that represent references to
          // Testfiles that must be downloaded. All such files are downloaded
          // successively after all XML files are processed, which
          // is signalled by XML_PARSING_DONE message.

          String referencedFile = null;
          // dlaUsecase is not null here, since the state is still EDownloadDone only when parsing
          // succeeded.
          for (TaskSequence taskBlock: dlaUsecase.getTasks()) {
            for (AbstractTask task: taskBlock.getTasks()) {
              // Only upload-mode HttpTasks reference Testfiles.
              if (task instanceof HttpTask
                  && ((HttpTask) task).getMode() == HttpTask.HttpTaskMode.EUpload) {
                referencedFile = ((HttpTask) task).getFilePath();

                // Outside simulation mode, Testfiles available locally
                // are not downloaded.

                if (!owner.isWithUpdate() && systemInfo.hasTestfile(referencedFile)) {
                  skip = true;
                } else {
                  skip = false;
                }

                if (!skip) {
                  registered = true;
                  registerReference(referencedFile, usecase);
                }
              }
            }
          }

          // If the Usecase references no Testfiles to download, it is
          // available immediately. Otherwise the state is updated after all
          // Testfiles were downloaded.

          if (!registered) {
            usecase.setProgress(100);
            usecase.setState(UsecaseDownloadFile.State.EOk);

            result.setDownloadedCount(result.getDownloadedCount() + 1);
          }
        } else {   // Parsing failed...
          Log.d("P3C", "[UCDLSRV]" + "deleting "+systemInfo.getUsecasesDir() + "/" + usecase.getName());
          File file = new File(systemInfo.getUsecasesDir() + "/" + usecase.getName());
          file.delete();
        }
      }

      currentIndex++;

      if (currentIndex < xmlFiles.size()) {
        // Reposting rather than looping lets the handler process other messages between two files.
        handler.post(this);
        return;
      }

      // There are no more XML files to process. We can now go ahead and start
      // with the second phase of the download process.

      sendEvent(EMsgType.XML_PARSING_DONE, EMsgReason.UNKNOWN, null);
    }


    /**
     * Registers a Testfile referenced by a Usecase. If the Testfile is already
     * registered, the Usecase is added to its references. A Testfile that does
     * not exist on the remote server gets state 'not found', and the
     * referencing Usecase gets state 'missing reference' and is deleted
     * locally. Otherwise the size of the Testfile is added to the total size
     * of all Testfiles.
     *
     * @param filename  The referenced Testfile
     * @param usecase   The referencing Usecase
     */
    private void registerReference(String filename, UsecaseDownloadFile usecase) {

      // If the referenced file is already known and does not exist on server,
      // the referencing Usecase must be marked with state 'missing reference'.

      for (int i = 0; i < referencedFiles.size(); i++) {
        if (referencedFiles.get(i).getName().equals(filename)) {
          referenceGroups.get(i).addFile(usecase);

          // The Usecase has been added to the group above, but it is marked now, because nextFile
          // never downloads ENotFound files.
          if (referencedFiles.get(i).getState() == UsecaseDownloadFile.State.ENotFound) {
            if (usecase.getState() != UsecaseDownloadFile.State.EMissingReference) {
              result.setFailedCount(result.getFailedCount() + 1);
            }
            usecase.setProgress(0);
            usecase.setState(UsecaseDownloadFile.State.EMissingReference);

            Log.d("P3C", "[UCDLSRV]" + "deleting "+systemInfo.getUsecasesDir() + "/" + usecase.getName());
            File file = new File(systemInfo.getUsecasesDir() + "/" + usecase.getName());
            file.delete();
          }
          return;
        }
      }

      // referencedFiles and referenceGroups are appended together, which keeps their indices
      // aligned for nextFile.
      UsecaseDownloadFile fileState = new UsecaseDownloadFile(filename);
      referencedFiles.add(fileState);
      referenceGroups.add(new FileReferenceList(usecase));

      // We have found a reference to a Testfile from current Usecase. First we
      // must check if the Testfile exists on remote server.

      for (RemoteEntry entry: remoteEntries) {
        if (entry.name.equals(filename)) {
          // Only Testfiles found on the server add to fileBytesTotal.
          fileBytesTotal += entry.size;
          return;
        }
      }

      fileState.setProgress(0);
      fileState.setState(UsecaseDownloadFile.State.ENotFound);
      if (usecase.getState() != UsecaseDownloadFile.State.EMissingReference) {
        result.setFailedCount(result.getFailedCount() + 1);
      }
      usecase.setProgress(0);
      usecase.setState(UsecaseDownloadFile.State.EMissingReference);

      Log.d("P3C", "[UCDLSRV]" + "deleting "+systemInfo.getUsecasesDir() + "/" + usecase.getName());
      File file = new File(systemInfo.getUsecasesDir() + "/" + usecase.getName());
      file.delete();
    }

  };

}
