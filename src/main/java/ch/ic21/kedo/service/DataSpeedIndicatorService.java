package ch.ic21.kedo.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import ch.ic21.kedo.controls.DataSpeedIndicator;

import com.p3c.arat.engine.AbstractTask;
import com.p3c.arat.engine.EngineMode;
import com.p3c.arat.engine.EngineState;
import com.p3c.arat.engine.HttpTask;
import com.p3c.arat.engine.KpiMeasurement;
import com.p3c.arat.engine.KpiType;
import com.p3c.arat.engine.ProgressUpdate;
import com.p3c.arat.engine.SequenceResult;
import com.p3c.arat.engine.TaskResult;
import com.p3c.arat.engine.TaskSequence;
import com.p3c.arat.engine.Usecase;
import com.p3c.arat.engine.UsecaseDownloadResult;
import com.p3c.arat.engine.UsecaseListener;
import com.p3c.arat.engine.UsecaseState;
import com.p3c.arat.service.EngineController;
import com.p3c.arat.service.MeasurementListener;
import com.p3c.arat.service.MeasurementService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a quick measurement with the speed-test engine (MeasurementService) and shows the
 * DataSpeedIndicator notification: RUNNING, then the state for the data rate of the HTTP downloads.
 * It downloads and installs the use cases first. Each start command (the
 * notification's Retry sends EXTRA_RETRY) runs it again unless a run is underway.
 */
public class DataSpeedIndicatorService extends Service implements MeasurementListener, UsecaseListener {

    public static final String EXTRA_RETRY = "ch.ic21.kedo.service.EXTRA_RETRY";

    // Upper bounds in kbit/s of VERY_SLOW, MODERATE and FAST; above them it is SUPER_FAST
    static final double[] RATE_LIMITS = {1000, 8000, 32000};

    private static final Logger LOG = LoggerFactory.getLogger(DataSpeedIndicatorService.class);

    private EngineController controller;
    private boolean running;
    private boolean downloadPending;
    private boolean measuring;
    private double dataRate;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            controller = ((MeasurementService.LocalBinder) service).getService();
            controller.setUsecaseListener(DataSpeedIndicatorService.this);
            // Registering replays the engine state, which starts the run
            controller.setMeasurementListener(DataSpeedIndicatorService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            controller = null;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.debug("start, retry: {}", intent != null && intent.getBooleanExtra(EXTRA_RETRY, false));
        if (!running) {
            running = true;
            dataRate = -1;
            DataSpeedIndicator.show(this, DataSpeedIndicator.State.RUNNING);
            bindService(new Intent(this, MeasurementService.class), connection, BIND_AUTO_CREATE);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void finish(DataSpeedIndicator.State state) {
        LOG.debug("data rate {} kbit/s: {}", dataRate, state);
        running = false;
        downloadPending = false;
        measuring = false;
        controller.setMeasurementListener(null);
        controller.setUsecaseListener(null);
        controller = null;
        unbindService(connection);
        DataSpeedIndicator.show(this, state);
        stopSelf();
    }

    static DataSpeedIndicator.State stateFor(double dataRate) {
        if (dataRate < 0) {
            return DataSpeedIndicator.State.NO_CONNECTION;
        } else if (dataRate < RATE_LIMITS[0]) {
            return DataSpeedIndicator.State.VERY_SLOW;
        } else if (dataRate < RATE_LIMITS[1]) {
            return DataSpeedIndicator.State.MODERATE;
        } else if (dataRate < RATE_LIMITS[2]) {
            return DataSpeedIndicator.State.FAST;
        }
        return DataSpeedIndicator.State.SUPER_FAST;
    }

    @Override
    public void onStateChanged(EngineMode mode, EngineState state, UsecaseState usecaseState) {
        if (!running || state != EngineState.EIdle) {
            return;
        }
        if (measuring) {
            finish(stateFor(dataRate));
        } else if (downloadPending && usecaseState == UsecaseState.EReady) {
            measuring = true;
            controller.startMeasurement(true);
        } else if (!downloadPending) {
            downloadPending = true;
            controller.startUsecaseDownload(false);
        }
    }

    @Override
    public void onItemsReady(List<String> itemFiles, int what) {
        if (running && downloadPending) {
            if (itemFiles.isEmpty()) {
                finish(DataSpeedIndicator.State.NO_CONNECTION);
            } else {
                controller.setTaskIndex(Math.max(0, what));
            }
        }
    }

    @Override
    public void onResult(Usecase usecase) {
    }

    @Override
    public void onTaskResult(AbstractTask task, TaskResult result, int attempt, int limit) {
        if (result instanceof UsecaseDownloadResult && running
                && ((UsecaseDownloadResult) result).getResult() != UsecaseDownloadResult.Result.ESuccess) {
            finish(DataSpeedIndicator.State.NO_CONNECTION);
        } else if (task instanceof HttpTask && ((HttpTask) task).getMode() == HttpTask.HttpTaskMode.EDownload
                && result.getResultValue() == TaskResult.TaskResultValue.Successful) {
            for (KpiMeasurement kpi : result.getKpis()) {
                if (kpi.getKpiType() == KpiType.TRANSFER_DATA_RATE) {
                    dataRate = Math.max(dataRate, kpi.getValue());
                }
            }
        }
    }

    @Override
    public void onUsecaseProgress(Usecase usecase, int loop, int repeatCount) {
    }

    @Override
    public void onUsecaseMessage(Usecase usecase, ProgressUpdate progressUpdate) {
    }

    @Override
    public void onUsecaseSequenceProgress(Usecase usecase, int sequenceNo, int sequenceCount) {
    }

    @Override
    public void onSequenceProgress(TaskSequence sequence, int taskNo, int taskCount) {
    }

    @Override
    public void onSequenceMessage(TaskSequence sequence, ProgressUpdate progressUpdate) {
    }

    @Override
    public void onSequenceResult(TaskSequence sequence, SequenceResult result, int taskNo, int taskCount) {
    }

    @Override
    public void onTaskProgress(AbstractTask task, int attempt, int limit) {
    }

    @Override
    public void onTaskMessage(AbstractTask task, ProgressUpdate progressUpdate) {
    }
}
