package ch.ic21.colossus.api.enums;

/**
 * Art einer Tabellenspalte. Cells carry the constant name; an unknown name reads as UNKNOWN.
 */
public enum ApiTableColType {
    UNKNOWN, T1, T2, T3
}
