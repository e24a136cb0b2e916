package org.robovm.pods;

/**
 * Ordered from most to least verbose; Logger compares ordinals.
 */
public enum LogLevel {
    DEBUG, WARN, ERROR
}
