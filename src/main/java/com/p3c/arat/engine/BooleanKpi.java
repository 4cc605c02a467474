package com.p3c.arat.engine;

/**
 * A failure ratio sample: 0 % when ok, 100 % otherwise, with the reason of a failure.
 */
public class BooleanKpi extends KpiMeasurement {
    private boolean ok;
    private String reason;

    BooleanKpi(KpiType kpiType, KpiMeasurement measured, boolean ok, String reason) {
        this(kpiType, measured.getStart(), measured.getEnd(), ok, reason);
    }

    BooleanKpi(KpiType kpiType, TriggerSnapshot start, TriggerSnapshot end, boolean ok, String reason) {
        super(kpiType, Unit.Percent, start, end, ok ? 0 : 100);
        this.ok = ok;
        this.reason = reason;
    }

    public boolean isOk() {
        return ok;
    }

    public String getReason() {
        return reason;
    }
}
