/*
 * A per-platform log sink with three levels, which EventManager looks up.
 */
package com.jalbevio.commons.events;

public interface NativeLogger {

    void debug(String s);

    void err(String s);

    void warn(String s);

}
