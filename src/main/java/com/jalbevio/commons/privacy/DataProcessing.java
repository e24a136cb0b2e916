package com.jalbevio.commons.privacy;

/**
 * DELETE stops processing like DISABLE and also removes the data collected so far.
 */
public enum DataProcessing {
    ENABLE,
    DISABLE,
    DELETE
}
