/*
 * Picks an ad platform for one ad slot, starts its adapter, and moves on to the next platform when
 * that one is skipped or fails. startRequestAd copies the slot's platform list into a ReqAdTask
 * and runs it on a single-thread scheduler. Each run draws one entry through getAdpaterRotate,
 * which removes that entry from the copy, and then finds the adapter class by reflection. Adapter
 * callbacks either run the same task again or, for banner adapters, schedule a refresh. The `task`
 * and `reqTimer` fields are shared between these callbacks and the task, and a callback checks
 * `task` to ignore adapters from a replaced rotation. Request counts and outcomes are sent to a
 * server as query strings built by getParam.
 */
package com.jh.controllers;

import android.os.Build;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.UserApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUBaseController {

    /**
     * Candidate adapter classes, searched in list order by getClassByAdPlatId; if it is null or
     * empty, startRequestAd does nothing.
     */
    protected List<Class<?>> adapters = null;
    protected DAUAdsAdapter adapter;
    protected DAUAdzBaseConfig config;

    /**
     * Cached report fields, filled by setParam and concatenated into every report query; a field
     * that is still null appears as the text "null".
     */
    String upVer;
    String appVer;
    String osVer;
    String appId;
    String chnl;
    String pkg;
    String isbroken;
    String deviceId;
    String moreParam;
    /**
     * Per platId, the time in milliseconds when canReqInter last allowed a request; canReqInter is
     * the only code that reads or writes it.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<Integer, Long>();
    /**
     * When true, isHighMemory lets banner adapters that report high memory be skipped during
     * rotation.
     */
    private boolean isHighMemorySDK = false;
    public void setHighMemorySDK(boolean isHighMemorySDK){
        this.isHighMemorySDK = isHighMemorySDK;
    }

    /**
     * Pairs the adapter class found for a platform entry with that entry's distribution config;
     * run reads both fields directly.
     */
    class DAUAdPlatAdpaterConfig{

        private Class<?> adpaterClass;
        private DAUAdPlatDistribConfig adPlatConfig;
        
        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }
        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adpaterClass = adpaterClass;
        }
        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }
        public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }
        
        public DAUAdPlatAdpaterConfig(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig){
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }
    }
    
    /**
     * 根据权重获取可拉取广告平台的适配器类Class，和当前平台的配置信息
     * @param adPlatDistribConfigs 当前广告位平台配置策略列表
     * @return DAUAdPlatAdpaterConfig 当前启动的平台适配器类Class，平台配置信息
     */
    DAUAdPlatAdpaterConfig getAdpaterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, boolean timeOut){

        // The size is read before any null check, so this path expects a non-null list.
        DAULogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());

        DAUAdPlatDistribConfig adPlatDistribConfig = null;
        // A timeout does not skip the weighted path for good: if the chosen entry has no usable
        // adapter class, getPlatAdapterConfig retries through getAdpaterRotate with timeOut false.
        if(timeOut) {//超时给本地api
            adPlatDistribConfig = getDbtLocalPlatConfig(adPlatDistribConfigs);
        } else {//未超时走权重
            adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);
        }
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
    }

    /**
     * Removes the chosen entry from the caller's list in both branches, so each call shrinks the
     * list and a repeated rotation cannot choose the same entry twice. If there is no selection
     * (empty list, or a timeout with no platId 521 entry), it returns null and the list is left as
     * it was.
     */
    private DAUAdPlatAdpaterConfig getPlatAdapterConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, DAUAdPlatDistribConfig adPlatDistribConfig) {
        DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
        if(adPlatDistribConfig != null){
            Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            DAULogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            // Video-interstitial adapter classes are never chosen through normal rotation; their
            // entry is dropped and the next entry is drawn from the rest.
            if(adpaterClass != null && !isVideoIntersClass(adpaterClass)){
                adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            }else{
                adPlatDistribConfigs.remove(adPlatDistribConfig);

                if(adPlatDistribConfigs.size() > 0){
                    DAULogger.LogDByDebug("getPlatAdapterConfig \u9ad8\u4f18\u5148\u7ea7\u9002\u914d\u5668\u65e0\u6cd5\u521b\u5efa, \u5faa\u73af\u5230\u6b21\u4f18\u5148\u7ea7");
                    adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs, false);
                }else{
                    adPlatAdpaterConfig = null;
                }
            }
        }
        return adPlatAdpaterConfig;
    }

    /**
     * Returns the first entry whose platId is 521, or null if there is none; the caller then ends
     * the rotation because nothing was chosen.
     */
    private DAUAdPlatDistribConfig getDbtLocalPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        DAUAdPlatDistribConfig adPlatDistribConfig = null;
        if(adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1){
            return adPlatDistribConfig;
        }
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            DAUAdPlatDistribConfig platConfig = adPlatDistribConfigs.get(i);
            //本地api平台
            if(platConfig.platId == 521){
                adPlatDistribConfig = platConfig;
                break;
            }
        }
        return adPlatDistribConfig;
    }

    /**
     * 权重拉取
     * @param adPlatDistribConfigs
     * @return
     */
    private DAUAdPlatDistribConfig getRotaPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        DAUAdPlatDistribConfig adPlatDistribConfig = null;
        if(adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0){
            return adPlatDistribConfig;
        }

        // A lower priority number ranks higher. The scan keeps all entries tied at the lowest
        // number and adds up their percent values as whole hundredths, each truncated by the int
        // cast.
        if(adPlatDistribConfigs.size() >1){

            int highPriority = adPlatDistribConfigs.get(0).priority; //优先级
            List<DAUAdPlatDistribConfig> configs = new ArrayList<DAUAdPlatDistribConfig>();
            configs.add(adPlatDistribConfigs.get(0));
            // Example: priorities and percents (2, 0.5), (1, 0.3), (1, 0.7). The scan starts with
            // [A] and sum 50. B has a lower number, so the list becomes [B] with sum 30. C ties
            // with B, giving [B, C] and sum 100.
            int sum = (int) (adPlatDistribConfigs.get(0).percent * 100);
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int iPriority =  adPlatDistribConfigs.get(i).priority;
                if(iPriority < highPriority){
                    configs.clear();
                    configs.add(adPlatDistribConfigs.get(i));
                    sum = (int) (adPlatDistribConfigs.get(i).percent * 100);
                    highPriority = iPriority;
                }else if(iPriority == highPriority){
                    configs.add(adPlatDistribConfigs.get(i));
                    sum += (int) (adPlatDistribConfigs.get(i).percent * 100);
                }
            }

            DAULogger.LogDByDebug("\u5339\u914d\u6700\u9ad8\u4f18\u5148\u7ea7\u9002\u914d\u5668\u4e2a\u6570 : " + configs.size());
            DAULogger.LogDByDebug("\u5339\u914d\u6700\u9ad8\u4f18\u5148\u7ea7\u9002\u914d\u5668\u6743\u91cd : " + sum);

            // Tied weights that add up to zero leave nothing to draw, so the first tie is taken;
            // Random.nextInt rejects a bound of zero.
            if(configs.size() == 1 || sum == 0){
                adPlatDistribConfig = configs.get(0);
            }else if(configs.size() > 1){
                Random random = new Random();
                // Continuing the example: for d in 0..29 the running total 30 picks B, and for d
                // in 30..99 the total 100 picks C. Because the totals are built the same way as
                // sum, the last tie always satisfies d < percent.
                int d = random.nextInt(sum); // 0~sum-1
                DAULogger.LogDByDebug("\u968f\u673a\u6570 : " + d);
                int percent = 0;
                for (int j = 0; j < configs.size(); j++) {
                    adPlatDistribConfig = configs.get(j);
                    percent += (int) (adPlatDistribConfig.percent * 100);
                    if (d < percent) {
                        break;
                    }
                }
            }
            configs.clear();
        }else if(adPlatDistribConfigs.size() == 1){
            // With a single entry, its priority and percent are not checked.
            adPlatDistribConfig = adPlatDistribConfigs.get(0);
        }

        return adPlatDistribConfig;
    }

    /**
     * Looks up the class for a normal (non video-interstitial) platform id.
     */
    Class<?> getClassByAdPlatId(int platId){
        return getClassByAdPlatId(platId, false);
    }

    /**
     * Returns the first class in `adapters` that matches, or null. The match is decided by reading
     * static fields through getBoolean(null) or getInt(null). An instance field or a field of the
     * wrong type throws, and that exception is caught and printed.
     */
    Class<?> getClassByAdPlatId(int platId, boolean apiVideoInter){
        if(adapters != null){
            for (Class<?> adapterClass : adapters) {
                Field[] fields = adapterClass.getDeclaredFields();
                if(fields == null || fields.length < 1){
                    return null;
                }
                // An id is treated as an API id when DBTApiAdapterConfig returns a non-null value
                // for it. Such an id matches the first class whose static IS_DBT_API is true,
                // whatever the number.
                boolean isApi = isApiPlatId(platId);
                //视频做插屏api
                if(apiVideoInter){
                    isApi = isApiVideoIntersPlatId(platId);
                }
                // In video-interstitial mode, only classes flagged by isVideoIntersClass can serve
                // an API id.
                if(apiVideoInter && isApi && !isVideoIntersClass(adapterClass)){
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);

                    String fieldName = field.getName();
                    if(isApi){
                        if("IS_DBT_API".equals(fieldName)){
                            try {
                                boolean isDbtApi = field.getBoolean(null);
                                if(isDbtApi){
                                    return adapterClass;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // A class can declare up to four platform ids; any of them equal to platId
                        // selects the class.
                        if("ADPLAT_ID".equals(fieldName) || "ADPLAT_ID2".equals(fieldName) || "ADPLAT_ID3".equals(fieldName) || "ADPLAT_ID4".equals(fieldName)){  
                            try {
                                int adPlatId = field.getInt(null);
                                if(platId == adPlatId){  
                                    return adapterClass;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * True only when the class declares a static boolean IS_VIDEO_INTERS set to true; if the field
     * is missing or cannot be read, the result is false.
     */
    public boolean isVideoIntersClass(Class<?> adapterClass) {
        boolean isVideoIntersClass = false;
        Field[] fields = adapterClass.getDeclaredFields();
        if(fields != null && fields.length >= 1){
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if("IS_VIDEO_INTERS".equals(fieldName)){
                    try {
                        boolean isVideoInter = field.getBoolean(null);
                        if(isVideoInter){
                            isVideoIntersClass = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isVideoIntersClass;
    }

    public boolean isApiVideoIntersPlatId(int platId){
        return DBTApiAdapterConfig.getDbtVideoIntersApiIds(platId) != null;
    }

    private boolean isApiPlatId(int platId){
        return DBTApiAdapterConfig.getDbtApiIds(platId) != null;
    }
    
    /**
     * Single-thread scheduler that runs the current task; it is replaced on every startRequestAd
     * call.
     */
    ScheduledExecutorService reqTimer;
    ReqAdTask task;

    /**
     * 请求广告（轮训拉取适配器）
     * @param reqCount 拉取广告次数
     */
    public void startRequestAd(int reqCount){
        if(adapters == null || adapters.size() == 0){
            DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668");
            return;
        }

        // Stopping the previous scheduler interrupts its pending runs and refreshes.
        // requestRefreshAd also checks isShutdown, so an old timer cannot schedule again.
        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        reqTimer = Executors.newScheduledThreadPool(1);

        if(task != null){
            task = null;
        }
        // A fresh task gets a fresh copy of the platform list. Callbacks from the previous task's
        // adapters then fail the `task == ReqAdTask.this` checks.
        task = new ReqAdTask();
        task.setReqCount(reqCount);
        reqTimer.execute(task);
    }
    
    
    /**
     * One rotation cycle. The same instance is executed again after an adapter failure and
     * rescheduled for refreshes, so its fields carry state across runs on the scheduler thread.
     */
    class ReqAdTask implements Runnable {
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        int reqTime = 0;
        int iReqOutTime;
        int skipOutTime;
        long timeStart = -1;
        private int reqCount;


        public ReqAdTask(){
            setDefault();
        }

        /**
         * Resets the cycle; also called by requestRefreshAd before each refresh.
         */
        private void setDefault(){
            //添加保护
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));

            // Config times are in seconds; for example, reqOutTime 5 and skipOutTime 8 become 5000
            // and 8000 ms.
            iReqOutTime = (int) (config.reqOutTime * 1000);
            skipOutTime = (int) (config.skipOutTime * 1000);

            // With the example values, 8000 > 5000, so both values are replaced by the fixed pair
            // of 9000 ms and 3000 ms.
            if(skipOutTime > iReqOutTime){//针对服务器配超时间隔 skipOutTime  超时时间 reqOutTime
                DAULogger.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u5f02\u5e38");
                iReqOutTime = 9000;
                skipOutTime = 3000;
            }
            // A reqTime of 0 makes the next run restart the timeout clock.
            reqTime = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        @Override
        public void run() {
            
            // reqTime goes up only once an adapter has been created, so the clock keeps restarting
            // until then. After that, the timeout is measured from the first run that created an
            // adapter.
            if(reqTime == 0){
                timeStart = System.currentTimeMillis();
            }

            boolean isTimeOut = false;
            long timeCur = System.currentTimeMillis();
            // Example: with iReqOutTime 9000, a rerun 9500 ms after timeStart counts as timed out,
            // and a timeout report is sent on each such run.
            if(timeCur - timeStart > iReqOutTime){
                isTimeOut = true;
            }

            if(isTimeOut){
                reportReqOutAdFail();
            }
            
            DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs, isTimeOut);
            
            // A null result means the list is used up, or that no platId 521 entry was found after
            // a timeout. Type 1 slots send no total reports here. Type 0 slots cast config to
            // DAUBannerConfig and schedule the next cycle after banRefreshTime seconds.
            if(adPlatAdpaterConfig == null){
                DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668, \u8df3\u51fa\u5faa\u73af");
                if(config.adzType != 1) {
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();//总失败
                }
                notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                DAULogger.LogDByDebug("\u65e0\u9002\u914d\u5668, \u8df3\u51fa\u5faa\u73af config.adzType : " + config.adzType);
                if(config.adzType == 0){//banner
                    DAUBannerConfig dauBannerConfig = (DAUBannerConfig)config;
                    int refreshTime = (int) (dauBannerConfig.banRefreshTime * 1000);
                    DAULogger.LogDByDebug("run refreshTime : " + refreshTime);
                    requestRefreshAd(refreshTime);
                }
                return;
            }

            // Each skip below calls run again on the same thread. This terminates because the
            // entry already drawn was removed from the list, so the recursion depth is at most the
            // list size.
            if(config.adzType == 1 && isApiVideoIntersPlatId(adPlatAdpaterConfig.adPlatConfig.platId)){
                DAULogger.LogDByDebug("api\u89c6\u9891\u505a\u63d2\u5c4f\uff0c\u8df3\u8fc7\u8f6e\u8f6c");
                run();
                return;
            }


            // canReqInter records its timestamp before the later checks run, so the time is kept
            // even if a later step skips this entry.
            if(!canReqInter(adPlatAdpaterConfig.adPlatConfig)){
                DAULogger.LogDByDebug("\u8bf7\u6c42\u95f4\u9694\u4e0d\u8db3\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            if(!NumUtil.getInstance().canReqMaxNum(adPlatAdpaterConfig.adPlatConfig, config.adzType)){
                DAULogger.LogDByDebug("\u8bf7\u6c42or\u8fd4\u56deor\u5c55\u793aor\u70b9\u51fb\uff0c\u8d85\u8fc7\u4e0a\u7ebf\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
            
            // The adapter is given the shorter per-platform limit, while iReqOutTime covers the
            // whole cycle.
            adapter.setReqOutTime(skipOutTime);
            
            reqTime++;
            
            DAULogger.LogDByDebug(String.format("\u5f00\u59cb\u67e5\u8be2\u7b2c%s\u6b21", reqTime));

            // This check runs only after the adapter has been created and the counter increased.
            if(isHighMemory(adapter)){
                DAULogger.LogDByDebug("\u8be5\u5e73\u53f0\u8bf7\u6c42\u6d88\u8017cpu\u5bfc\u81f4\u6e38\u620f\u5361\u987f\uff0c\u8df3\u8fc7\u6b64\u5e73\u53f0\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }

            setReqListener(adPlatAdpaterConfig, adapter);

            // A successful start is counted under the key adzType_platId_0, but only when
            // timesLimit is set and is not "0,0,0,0". The callbacks below use suffixes 1, 2 and 3
            // under the same condition.
            boolean handReq = adapter.handle(reqCount);        
            if(!handReq){//平台启动失败，轮转
                DAULogger.LogDByDebug("\u9ad8\u4f18\u5148\u7ea7\u542f\u52a8\u5931\u8d25\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                run();
                return;
            }else{//次数记录
                if(adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit,"0,0,0,0")){
                    String requestKey = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 0;
                    NumUtil.getInstance().setNumCount(requestKey);
                }
            }
        }

        /**
         * Connects the adapter's results back to this task: a success may schedule a refresh, and
         * a failure continues or ends the rotation.
         */
        private void setReqListener(final DAUAdPlatAdpaterConfig adPlatAdpaterConfig, final DAUAdsAdapter adapter){
            
            adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ReqCallBack(Boolean isReq) {
                    // Successes from adapters of an older rotation are still reported and counted;
                    // only the refresh depends on the current task.
                    if (isReq) {//返回成功
                        if(config.adzType != 1) {
                            reportRotaRequestAd();//总成功
                        }

                        //成功次数记录
                        if(adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit,"0,0,0,0")){
                            String retKey = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 1;
                            NumUtil.getInstance().setNumCount(retKey);
                        }
                        // Only banner adapters of the current rotation schedule a refresh; others
                        // end here.
                        if (task == ReqAdTask.this) {
                            setRequestRefreshAd(adapter);
                        }
                    } else if (task == ReqAdTask.this) {//返回失败
                        // The cycle ends only when every entry has been taken off the list. A
                        // failure from an adapter of an earlier rotation is dropped.
                        if(adPlatDistribConfigs.size() == 0){//队列空，停止轮转
                            if(adPlatDistribConfigs.size() == 0){
                                DAULogger.LogDByDebug("\u9002\u914d\u5668\u5168\u90e8\u8f6e\u8f6c\u5b8c\uff0c\u9000\u51fa\u8f6e\u8f6c");
                            }else {
                                DAULogger.LogDByDebug("\u603b\u65f6\u957f\u8d85\u65f6\uff0c\u9000\u51fa\u8f6e\u8f6c");
                            }

                            if(config.adzType != 1) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();//总失败
                            }
                            
                            notifyReceiveAdFailed("No Ad Loaded \u8bf7\u6c42\u8d85\u65f6");
                            setRequestRefreshAd(adapter);
                        }else{
                            DAULogger.LogDByDebug("\u9ad8\u4f18\u5148\u7ea7\u8bf7\u6c42\u5931\u8d25\u6216\u8005\u8d85\u65f6\uff0c\u8f6e\u8f6c\u5230\u6b21\u4f18\u5148\u7ea7\u5e7f\u544a");
                            // The same task instance is queued again, so reqTime and timeStart
                            // carry over and the cycle timeout keeps running. This does nothing
                            // once the scheduler has been shut down.
                            if(reqTimer != null && !reqTimer.isShutdown() && task != null){
                                reqTimer.execute(task);
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    //展示次数记录
                    if(adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit,"0,0,0,0")){
                        // Counted under the key adzType_platId_2.
                        String showKey = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 2;
                        NumUtil.getInstance().setNumCount(showKey);
                    }
                }

                @Override
                public void ClickCallBack() {
                    //点击次数记录
                    if(adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit,"0,0,0,0")){
                        // Counted under the key adzType_platId_3.
                        String clickKey = config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_" + 3;
                        NumUtil.getInstance().setNumCount(clickKey);
                    }
                }
            });
        }

    }
    /**
     * 是否高内存plat
     * @param adapter
     * @return
     */
    private boolean isHighMemory(DAUAdsAdapter adapter){
        // Returns true only when setHighMemorySDK(true) was called and the adapter is a
        // DAUBannerAdapter that reports high memory use.
        if(isHighMemorySDK){
            if(adapter != null){
                if(adapter instanceof DAUBannerAdapter){
                    DAUBannerAdapter bannerAdapter = (DAUBannerAdapter)adapter;
                    return bannerAdapter.isHighMemoryBanner();
                }
            }
        }
        return false;
    }

    /**
     * 请求间隔是否满足
     * @return
     */
    public boolean canReqInter(DAUAdPlatDistribConfig adPlatDistribConfig) {
        boolean can = true;
        int platId = adPlatDistribConfig.platId;
        double reqInter = adPlatDistribConfig.reqInter;
        // When reqInter is below 1 second there is no spacing rule, but the time is still
        // recorded.
        if(reqInter < 1){//间隔小于1直接拉取
            can = true;
            mReqTime.put(platId, System.currentTimeMillis());
            return can;
        }

        // The first request for a platId is always allowed.
        if(mReqTime.containsKey(platId)){
            long oldTime = mReqTime.get(platId);
            long newTime = System.currentTimeMillis();
            DAULogger.LogDByDebug("canReqInter reqInter : " + reqInter);
            // Example: reqInter 30 with the last allowed request 20 s ago gives 20000 > 30000,
            // which is false, so the request is refused and the old time is kept.
            if(newTime - oldTime > reqInter * 1000){
                can = true;
                mReqTime.put(platId, newTime);
            }else{
                can = false;
            }
        }else{
            can = true;
            mReqTime.put(platId, System.currentTimeMillis());
        }
        return can;
    }

    /**
     * 设置BANNER刷新
     * @param adAdapter
     */
    private void setRequestRefreshAd(DAUAdsAdapter adAdapter) {
        // Only banner adapters lead to a refresh; for other adapters the rotation simply stops
        // after this callback.
        if(adAdapter == null){
            return;
        }
        if(adAdapter instanceof DAUBannerAdapter){
            int refreshtime = getRefreshTime(adAdapter);
            DAULogger.LogDByDebug("setRequestRefreshAd refreshtime \uff1a " + refreshtime);
            requestRefreshAd(refreshtime);
        }
    }

    private void requestRefreshAd(int refreshtime) {
        // Does nothing if startRequestAd was never called or its scheduler has been shut down.
        if(reqTimer == null || reqTimer.isShutdown()){
            return;
        }
        if(task != null){
            // The current task is reset with a new list copy and reqTime 0, then scheduled again,
            // so a refresh starts a new cycle after the delay.
            task.setDefault();
            reqTimer.schedule(task, refreshtime, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The cast holds because the only caller checks instanceof DAUBannerAdapter first.
     */
    private int getRefreshTime(DAUAdsAdapter adAdapter) {
        return ((DAUBannerAdapter)adAdapter).getBannerRefreshTime();
    }


    /**
     * Subclasses create the adapter instance for the chosen class and entry; run calls methods on
     * the result without checking for null.
     */
    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatDistribConfig);
    /**
     * Called once when a rotation cycle fails, whether the list ran out or no entry was found
     * after a timeout.
     */
    protected abstract void notifyReceiveAdFailed(String string);
    
    /**
     * Builds the report query string. Values are added as they are, except the model, which
     * setParam URL-encodes. Every caller shown passes platformId 0.
     */
    private String getParam(int platformId){
        setParam();
        String more = "";
        // The extra device fields are added only when DAUAdzManager's adsUpMoreDtl is exactly "1".
        if(TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")){
            more = moreParam;
        }
        String param = "appVer=" + appVer + "&adzType=" + config.adzType
                +"&osVer=" + osVer + "&platformId=" + platformId
                +"&adzId=" + config.adzId + "&devType=1"
                +"&appId=" + appId + "&pkg=" + pkg
                +"&chnl="+ chnl + "&deviceId=" + deviceId
                +"&isbroken=" + isbroken + more
                +"&upVer=" + upVer;
        return param;
    }
    
    private void setParam(){
        // The cached fields are refilled only while an app instance exists and the cached appId is
        // empty or differs from DAUAdzManager's. Otherwise they are computed once and reused.
        if(UserApp.curApp() != null && (TextUtils.isEmpty(appId) || !TextUtils.equals(appId, DAUAdzManager.getInstance().appId))){
            appId = DAUAdzManager.getInstance().appId;
            appVer = UserApp.getVersionName(null);
            osVer = String.valueOf(Build.VERSION.SDK_INT);
            pkg = UserApp.getAppPkgName(null);
            chnl = UserApp.getAppChannelStatic();
            deviceId = UserApp.getDeviceId(false);
            if (UserApp.isRootSystem()) {
                isbroken = String.valueOf(1);
            }else{
                isbroken = String.valueOf(0);
            }
            // idfa, idfv and ouid are always sent empty.
            moreParam = "&aid=" + UserApp.getAndroidId() + 
                    "&model=" + ClassUtil.toURLEncoded(UserApp.getMode()) + 
                    "&imei=" + UserApp.getIMEI() + 
                    "&imsi=" + UserApp.getIMSI() + 
                    "&idfa=&idfv=&ouid=" +
                    "&mac=" + UserApp.getLocalMacAddress(UserApp.curApp());
            upVer = DAUConstant.UP_VER;
        }
    }
    /**
     * 上报轮转请求总数
     */
    public void reportRotaRequestAd() {
        // Report type 7. run and the failure callback send it together with type 9 when a cycle
        // ends with no ad, and the success callback sends it on its own. All of these skip slots
        // with adzType 1.
        String param = getParam(0) + "&upType=7";
        DAULogger.LogDByDebug("DAUBaseController \u603b\u8bf7\u6c42 7 param : " + param);
        DAUConstant.reportSever(param);
    }
    
    /**
     * 上报轮转请求失败总数
     */
    public void reportRotaRequestAdFail() {
        // Report type 9, sent only together with type 7 when a cycle ends without an ad.
        String param = getParam(0) + "&upType=9";
        DAULogger.LogDByDebug("DAUBaseController \u603b\u5931\u8d25 9 param : " + param);
        DAUConstant.reportSever(param);
    }
    /**
     * 超时回调上报失败
     */
    public void reportReqOutAdFail() {
        // Report type 11, sent once for every run that starts after the cycle timeout has passed.
        String param = getParam(0) + "&upType=11";
        DAULogger.LogDByDebug("DAUBaseController \u603b\u8d85\u65f6 11 param : " + param);
        DAUConstant.reportSever(param);
    }

    /**
     * 上报保底展示
     */
    public void reportlLastAdShow() {
        // Report type 8; nothing in the code shown calls this method.
        String param = getParam(0) + "&upType=8";
        DAULogger.LogDByDebug("DAUBaseController \u4fdd\u5e95\u5c55\u793a 8 param : " + param);
        DAUConstant.reportSever(param);
    }

    /**
     * 上报游戏位请求
     */
    public void reportPlatformRequest() {
        // Report type 5; nothing in the code shown calls this method.
        String param = getParam(0) + "&upType=5";
        DAULogger.LogDByDebug("DAUBaseController \u6e38\u620f\u4f4d\u8bf7\u6c42 5 param : " + param);
        DAUConstant.reportSever(param);
    }

    /**
     * 上报游戏位请求成功
     */
    public void reportPlatformBack() {
        // Report type 6; nothing in the code shown calls this method.
        String param = getParam(0) + "&upType=6";
        DAULogger.LogDByDebug("DAUBaseController \u6e38\u620f\u4f4d\u6210\u529f 6 param : " + param);
        DAUConstant.reportSever(param);
    }
}
