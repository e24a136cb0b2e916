/*
 * Application class that adds nothing to the shared commons application base.
 */
package com.jalbevio.wordpark;

import com.jalbevio.commons.AndroidCommonsApplication;

public class AndroidApplication extends AndroidCommonsApplication {
}
