/*
 * Enumerates engine modes: none, measurement, manual or automatic result upload, use-case
 * download.
 */
package com.p3c.arat.engine;

public enum EngineMode 
{
    ENone,
    EMeasurement,
    EResultUpload,
    EAutoResultUpload,
    EUsecaseDownload;
}
