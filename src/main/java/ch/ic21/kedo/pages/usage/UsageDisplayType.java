package ch.ic21.kedo.pages.usage;

/**
 * Declaration order fixes each constant's ordinal, so reordering changes those values.
 */
public enum UsageDisplayType {
    CALLS, DATA, SMS, MMS
}
