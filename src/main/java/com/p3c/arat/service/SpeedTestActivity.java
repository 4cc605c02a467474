package com.p3c.arat.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ch.ic21.kedo.R;

import com.p3c.arat.engine.AbstractTask;
import com.p3c.arat.engine.EngineMode;
import com.p3c.arat.engine.EngineState;
import com.p3c.arat.engine.KpiMeasurement;
import com.p3c.arat.engine.ProgressUpdate;
import com.p3c.arat.engine.SequenceResult;
import com.p3c.arat.engine.TaskResult;
import com.p3c.arat.engine.TaskSequence;
import com.p3c.arat.engine.Usecase;
import com.p3c.arat.engine.UsecaseListener;
import com.p3c.arat.engine.UsecaseState;

import java.util.List;

/**
 * Speed-test screen. It keeps MeasurementService running (its notification opens this screen with
 * OPEN_MEASUREMENT) and binds it. The button downloads the use cases, selects the one chosen in the
 * spinner (else the first) and runs it; while the engine is busy the button aborts.
 */
public class SpeedTestActivity extends Activity implements MeasurementListener, UsecaseListener {

    private EngineController controller;
    private Spinner usecaseSpinner;
    private ArrayAdapter<String> usecases;
    private Button button;
    private TextView status;
    private ProgressBar progress;
    private TextView results;
    private EngineState engineState = EngineState.EIdle;
    // A click downloads the use cases, then selects chosenUsecase (else the first) and runs it
    private boolean downloadPending;
    private boolean runPending;
    private String chosenUsecase;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            controller = ((MeasurementService.LocalBinder) service).getService();
            controller.setUsecaseListener(SpeedTestActivity.this);
            controller.setMeasurementListener(SpeedTestActivity.this);
            controller.setRunning(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            controller = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_test);
        usecaseSpinner = (Spinner) findViewById(R.id.usecaseSpinner);
        button = (Button) findViewById(R.id.speedTestButton);
        status = (TextView) findViewById(R.id.speedTestStatus);
        progress = (ProgressBar) findViewById(R.id.speedTestProgress);
        results = (TextView) findViewById(R.id.speedTestResults);
        button.setOnClickListener(new SpeedTestClickListener(this));
        Intent intent = new Intent(this, MeasurementService.class);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.setMeasurementListener(null);
            controller.setUsecaseListener(null);
        }
        unbindService(connection);
        super.onDestroy();
    }

    void onButtonClicked() {
        if (controller == null) {
            return;
        }
        if (engineState != EngineState.EIdle) {
            controller.startSequence();
            return;
        }
        results.setText("");
        chosenUsecase = (String) usecaseSpinner.getSelectedItem();
        // Setting the listeners replays the items: an earlier click's unfinished download must not act on them
        downloadPending = false;
        controller.setUsecaseListener(this);
        controller.setMeasurementListener(this);
        downloadPending = true;
        controller.startUsecaseDownload(false);
    }

    @Override
    public void onItemsReady(List<String> itemFiles, int what) {
        usecases = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemFiles);
        usecaseSpinner.setAdapter(usecases);
        if (what >= 0 && what < itemFiles.size()) {
            usecaseSpinner.setSelection(what);
        }
        if (downloadPending && !itemFiles.isEmpty()) {
            downloadPending = false;
            runPending = true;
            controller.setTaskIndex(Math.max(0, itemFiles.indexOf(chosenUsecase)));
        }
    }

    @Override
    public void onResult(Usecase usecase) {
        if (usecase != null && usecases != null && usecases.getPosition(usecase.getName()) >= 0) {
            usecaseSpinner.setSelection(usecases.getPosition(usecase.getName()));
        }
    }

    @Override
    public void onStateChanged(EngineMode mode, EngineState state, UsecaseState usecaseState) {
        engineState = state;
        button.setText(state == EngineState.EIdle ? R.string.speedtest_start : R.string.speedtest_stop);
        if (state == EngineState.EIdle) {
            status.setText(getResources().getStringArray(R.array.speedtest_usecase_states)[usecaseState.ordinal()]);
        } else {
            status.setText(getResources().getStringArray(R.array.speedtest_engine_states)[state.ordinal()]);
        }
        if (runPending && state == EngineState.EIdle) {
            runPending = false;
            if (usecaseState == UsecaseState.EReady) {
                controller.startMeasurement(true);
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
        results.append(getString(R.string.speedtest_sequence_result, sequence.getTag(), result.getResult(),
                result.getFailures(), result.getTotal()) + "\n");
    }

    @Override
    public void onTaskProgress(AbstractTask task, int attempt, int limit) {
        status.setText(getString(R.string.speedtest_task, task.getLabel(), attempt, limit));
        progress.setProgress(0);
    }

    @Override
    public void onTaskMessage(AbstractTask task, ProgressUpdate progressUpdate) {
        progress.setProgress((int) (progressUpdate.getProgress() * 100));
    }

    @Override
    public void onTaskResult(AbstractTask task, TaskResult result, int attempt, int limit) {
        StringBuilder line = new StringBuilder(getString(R.string.speedtest_result, task.getLabel(), result.getResultValue()));
        for (KpiMeasurement kpi : result.getKpis()) {
            line.append("\n  ").append(kpi.getKpiType()).append(": ")
                    .append(String.format("%.1f", kpi.getValue())).append(' ').append(kpi.getUnit());
        }
        results.append(line.append('\n'));
    }
}
