package com.p3c.arat.engine;

/**
 * A time between two snapshots in milliseconds, or a value with its own unit measured over them.
 */
public class DurationKpi extends KpiMeasurement {
    DurationKpi(KpiType kpiType, TriggerSnapshot start, TriggerSnapshot end) {
        super(kpiType, Unit.MilliSecond, start, end, end.getTimestamp() - start.getTimestamp());
    }

    DurationKpi(KpiType kpiType, Unit unit, TriggerSnapshot start, TriggerSnapshot end, double value) {
        super(kpiType, unit, start, end, value);
    }
}
