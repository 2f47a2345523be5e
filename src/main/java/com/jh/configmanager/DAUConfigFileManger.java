package com.jh.configmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import gson.config.bean.local.AdzConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the ad config that the server sent in a file of the app.
 */
public class DAUConfigFileManger {
    public static final String CONFIG_FILE = "DAUAdzConfig.json";
    private static DAUConfigFileManger instance;

    public static synchronized DAUConfigFileManger getInstance() {
        if (instance == null) {
            instance = new DAUConfigFileManger();
        }
        return instance;
    }

    /**
     * Writes the config JSON and takes its cfgVer and adsUpMoreDtl. Returns whether it was written.
     */
    public boolean modifyNetConfig(Context ctx, String data) {
        if (ctx == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), CONFIG_FILE))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            DAULogger.LogDForConfig("modifyNetConfig failed : " + e);
            return false;
        }
        AdzConfig config = new Gson().fromJson(data, AdzConfig.class);
        DAUAdzManager.getInstance().cfgVer = config.getCfgVer();
        DAUAdzManager.getInstance().adsUpMoreDtl = config.getAdsUpMoreDtl();
        return true;
    }
}
