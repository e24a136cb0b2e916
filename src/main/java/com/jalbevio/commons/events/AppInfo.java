/*
 * Captures the app version, the libGDX platform type name and the package name once, when the
 * object is constructed.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Gdx;

public final class AppInfo {
    public final String version;
    public final String platform;
    public final String bundleId;

    public AppInfo() {
        this.version = AppConfig.getInstance().getAppVersion();
        this.platform = Gdx.app.getType().name();
        this.bundleId = AppConfig.getInstance().getPackageName();
    }
}
