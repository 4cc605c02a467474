package com.p3c.arat.engine;

/**
 * One KPI value of a task result, measured between two trigger snapshots.
 */
public abstract class KpiMeasurement {
    private KpiType kpiType;
    private Unit unit;
    private TriggerSnapshot start;
    private TriggerSnapshot end;
    private double value;

    KpiMeasurement(KpiType kpiType, Unit unit, TriggerSnapshot start, TriggerSnapshot end, double value) {
        this.kpiType = kpiType;
        this.unit = unit;
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public KpiType getKpiType() {
        return kpiType;
    }

    public Unit getUnit() {
        return unit;
    }

    public TriggerSnapshot getStart() {
        return start;
    }

    public TriggerSnapshot getEnd() {
        return end;
    }

    public double getValue() {
        return value;
    }
}
