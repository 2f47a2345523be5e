package com.weltaria.game;

import android.text.TextUtils;

import com.weltaria.common.UserApp;

/**
 * Tells whether this process is a first run of the installed version.
 */
public class InstallVersion {

    private static final String KEY_VERSION = "InstallVersion";
    private static InstallVersion instance;
    private Boolean installVersion;

    public static synchronized InstallVersion getInstance() {
        if (instance == null) {
            instance = new InstallVersion();
        }
        return instance;
    }

    /** Decided once per process: the kept version name differs from the current one. */
    public synchronized boolean isInstallVersion() {
        if (installVersion == null) {
            UserApp app = UserApp.curApp();
            String version = UserApp.getVersionName(app);
            installVersion = !TextUtils.equals(version, UserApp.getSharePrefParamValue(app, KEY_VERSION, null));
            UserApp.setSharePrefParamValue(app, KEY_VERSION, version);
        }
        return installVersion;
    }
}
