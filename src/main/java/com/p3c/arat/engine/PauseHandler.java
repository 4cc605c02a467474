package com.p3c.arat.engine;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a PauseTask: reports progress every second and is done after the pause duration.
 */
class PauseHandler extends MessageService {
    private PauseTask task = null;
    private DefaultTaskResult session = null;
    private long startTime = 0;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - startTime >= task.getPauseMillis()) {
                sendEvent(EMsgType.PAUSE_DONE, EMsgReason.UNKNOWN, null);
            } else {
                sendEvent(EMsgType.PAUSE_PROGRESS_UPDATE, EMsgReason.UNKNOWN, null);
                handler.postDelayed(this, Math.min(1000, task.getPauseMillis() - (System.currentTimeMillis() - startTime)));
            }
        }
    };

    PauseHandler(Handler handlerToUse, PauseTask args) {
        task = args;
        handler = handlerToUse;
    }

    @Override
    boolean processMessage(Message msg) {
        if (msg.arg1 == EMsgType.PAUSE_PROGRESS_UPDATE.ordinal()) {
            ProgressUpdate p = new ProgressUpdate();
            p.setProgress((float) (System.currentTimeMillis() - startTime) / task.getPauseMillis());
            task.getListener().onProgress(task, p);
            return true;
        }
        if (msg.arg1 == EMsgType.PAUSE_DONE.ordinal()) {
            session.complete(TaskResult.TaskResultValue.Successful, null);
        } else if (msg.arg1 == EMsgType.ABORTED.ordinal()) {
            session.complete(TaskResult.TaskResultValue.Aborted, "aborted");
        } else {
            return true;
        }
        task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
        return false;
    }

    @Override
    int start() {
        task.getListener().onTaskStart(task, task.getAttempt(), task.getLimit());
        session = new DefaultTaskResult();
        task.addResult(session);
        session.recordStart();
        startTime = System.currentTimeMillis();
        handler.post(tick);
        return 0;
    }

    @Override
    int abort() {
        handler.removeCallbacks(tick);
        sendEvent(EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
        return 0;
    }
}
