package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * Uploads the result files not yet uploaded, oldest first, each as a multipart POST to the upload
 * URL. A file counts as uploaded when the server's Filesize header gives its length; the row is
 * then marked with the upload time. The first failure ends the run.
 */
class UploadEngine extends MessageService {
    private UploadRequest request = null;
    private DefaultTaskResult session = null;
    private HTTPEngine httpEngine = null;
    private ResultRecord record = null;
    private boolean uploaded = false;

    UploadEngine(Handler handlerToUse, UploadRequest args) {
        request = args;
        handler = handlerToUse;
    }

    @Override
    boolean processMessage(Message msg) {
        Log.d("P3C", "[UPLOAD]handleMessage() " + EMsgType.nameOf(msg.arg1) + " " + EMsgReason.nameAt(msg.arg2));
        if (msg.arg1 == EMsgType.HTTP_UPLOAD_TRANSFER_SUCCESS.ordinal()) {
            uploaded = msg.getData().getInt("FILESIZEHEADER") == new File(record.getFiles()).length();
            if (uploaded) {
                ResultDbHelper.getInstance().markUploaded(record.getId(), System.currentTimeMillis());
            }
            return true;
        }
        if (msg.arg1 == EMsgType.HTTP_TRANSFER_SUCCESS.ordinal() && uploaded) {
            uploadNext();
            return true;
        }
        if (msg.arg1 == EMsgType.HTTP_SA_START.ordinal() || msg.arg1 == EMsgType.HTTP_SA_SUCCESS.ordinal()
                || msg.arg1 == EMsgType.HTTP_PROGRESS_UPDATE.ordinal()) {
            return true;
        }
        if (msg.arg1 == EMsgType.RESULT_UPLOAD_DONE.ordinal()) {
            session.complete(TaskResult.TaskResultValue.Successful, null);
        } else if (msg.arg1 == EMsgType.ABORTED.ordinal()) {
            session.complete(TaskResult.TaskResultValue.Aborted, "aborted");
        } else {
            session.complete(TaskResult.TaskResultValue.Failed, EMsgType.nameOf(msg.arg1) + ": " + EMsgReason.nameAt(msg.arg2));
        }
        request.getListener().onTaskUpdate(request, session, request.getAttempt(), request.getLimit());
        return false;
    }

    private void uploadNext() {
        uploaded = false;
        record = ResultDbHelper.getInstance().findFirstNotUploaded();
        if (record == null) {
            sendEvent(EMsgType.RESULT_UPLOAD_DONE, EMsgReason.UNKNOWN, null);
            return;
        }
        httpEngine = new HTTPEngine(handler);
        httpEngine.setTimeouts(request.getDnsTimeout(), request.getSaTimeout(), request.getTransferTimeout(),
                request.getSaTimeout() + request.getTransferTimeout(), request.getTransferTimeout(), request.getSaTimeout() + request.getTransferTimeout());
        try {
            httpEngine.startUpload(request.getUrl(), new File(record.getFiles()), 65536, false);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("REASON", "Exception: " + e.getMessage());
            sendEvent(EMsgType.SYSTEM_ERROR, EMsgReason.EXCEPTION, bundle);
        }
    }

    @Override
    int start() {
        request.getListener().onTaskStart(request, request.getAttempt(), request.getLimit());
        session = new DefaultTaskResult();
        request.addResult(session);
        session.recordStart();
        if (!session.checkNetworkNonAvailability()) {
            sendEvent(EMsgType.NO_NETWORK, EMsgReason.UNKNOWN, null);
        } else {
            uploadNext();
        }
        return 0;
    }

    @Override
    int abort() {
        if (httpEngine == null || httpEngine.abort()) {
            sendEvent(EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
        }
        return 0;
    }
}
