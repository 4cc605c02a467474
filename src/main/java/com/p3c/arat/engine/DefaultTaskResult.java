package com.p3c.arat.engine;

/**
 * Result of a task that keeps only the common TaskResult data (ping, pause, result upload).
 */
public class DefaultTaskResult extends TaskResult {
}
