/*
 * Asks an update server whether game resources need downloading and keeps the answer in
 * downLoadUrl, with downloadStatus tracking the request. getDownloadUrl starts a POST only when
 * nothing has been fetched yet or the last attempt failed, and it always returns the current value
 * at once without waiting. The POST body holds app and device details as JSON, encrypted by
 * EncryptUtil and sent as a form field next to a protocol version. The response callbacks later
 * set downLoadUrl to a base URL ending in "/" when an update exists, to "1" when none is needed,
 * and mark the attempt failed otherwise so the next call retries.
 */
package com.weltaria.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameResRootUrl {


    /**
     * Lazily created by getInstance; the constructor is public, so other instances can also exist
     * and each one resets the shared URL.
     */
    private  static GameResRootUrl instance = null;


    public final static String webUrlBase = "https://ops.example";
    public final static String webUrlBase_foreign= "https://foreign.ops.example";
    public final static String actionUrl = "/OpsServ/getUpdateInfo.do";
    /**
     * Endpoint for the POST, set by the constructor; it is empty until an instance has been
     * constructed.
     */
    public static String URL = "";


    public static GameResRootUrl getInstance(){

        // The check is repeated inside the lock so that two threads racing past the first check
        // still create only one instance.
        if(instance == null){
            synchronized (GameResRootUrl.class){
                if(instance == null){
                    instance = new GameResRootUrl();
                }
            }
        }
        return instance;
    }

    public final static String TAG = "DBTGameResManager";
    public final static String TAGDEBUG = "DBTGameResManagerDebug";


    /**
     * An "AppLocation" of 1 selects the foreign host; any other value, including the default 0
     * when the key is absent, selects the domestic host.
     */
    public GameResRootUrl() {
        //0:国内区域，１：国外区域.
        if (ContantReader.getAdsContantValueInt("AppLocation",0) ==1){
            URL = webUrlBase_foreign + actionUrl;
        }else{
            URL = webUrlBase + actionUrl;
        }
    }

    /**
     * "0" until a response arrives, "1" when the server reports no update, otherwise the server's
     * msg with "/" appended; for example msg "res/v2" gives "res/v2/".
     */
    private String downLoadUrl = "0"; // 下载url
    private int downloadStatus = 0; // 网络请求状态 0:表示未获取到资源url，1：表示正在获取资源url，2：表示获取资源url失败, 3：表示获取资源url成功

    public String getDownloadUrl(Context ctx){
        // Status 1 (in flight) and 3 (done) skip the request, which prevents duplicate requests
        // and makes a success final for this instance.
        if (downloadStatus == 0 || downloadStatus == 2) {
            startSyncDownloadUrl(ctx); // 同步获取资源的url
        }
        // Returns what is stored right now; a request started on this call updates the value only
        // later through its callbacks, so the first call returns "0".
        return downLoadUrl;
    }

    /**
     * 同步获取下载资源url
     *
     * @param ctx
     */
    public void startSyncDownloadUrl(Context ctx) {
        log("开始同步");
        // Marked before queueing so that repeated getDownloadUrl calls made while the request is
        // in flight do not start another one.
        downloadStatus = 1; // 开始获取下载资源的url

        Response.Listener<String> succeedV = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        log("返回值：" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without a "code" field keeps this default of 0 and is treated
                        // as "no update needed".
                        int code = 0;
                        String msg = "";
                        if (jsonObject.has("code")) {
                            code = jsonObject.getInt("code");
                        }
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }

                        if (code == 1) { // 当前是需要更新版本
                            // A code of 1 with an empty msg does not return here and falls through
                            // to the failed state.
                            if (!TextUtils.isEmpty(msg)) {
                                log("获取资源信息成功,需要更新资源");
                                downLoadUrl = msg + "/"; // 设置下载资源的url
                                downloadStatus = 3;
                                return;
                            }
                        } else if (code == 0) { // 当前不需要更新资源
                            log("获取资源信息成功,不需要更新资源");
                            downLoadUrl = "1";
                            downloadStatus = 3;
                            return;
                        }
                    }

                } catch (Exception e) {
                    log(e.getMessage());
                }

                // Reached for an empty body, unparsable JSON, a code other than 0 or 1, or code 1
                // without a msg, so the next getDownloadUrl call retries.
                downloadStatus = 2;
            }
        };

        Response.ErrorListener errorV = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(error.getMessage());
                // Network errors and timeouts also mark the attempt failed, which allows a retry
                // on the next getDownloadUrl call.
                downloadStatus = 2;
            }
        };

        String json = getParams(ctx);
        log("入参json：" + json);
        // Wraps the JSON as form fields "pver"="1.0" and an encrypted "ENCODE_DATA".
        HashMap<String, String> encodeMap = getHttpHeardToJson(json, "1.0", "pver");

        DBTNetRequest dbtRequest = new DBTNetRequest(Request.Method.POST, URL, encodeMap, succeedV, errorV);

        addToRequstQueue(ctx, dbtRequest);
    }

    /**
     * 网络请求
     */
    class DBTNetRequest extends StringRequest{
        private HashMap<String, String> paramsMap;
        /**
         * Timeout in milliseconds; the retry policy uses 0 retries, so a single 10-second timeout
         * ends the attempt.
         */
        public static final int TIME_OUT = 10000;

        public DBTNetRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            this.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
           // Volley encodes these pairs as the form body of the POST; a null map falls back to the
           // base behaviour.
           return this.paramsMap != null ? this.paramsMap : super.getParams();
        }
    }

    /**
     * 提交版本信息：当前包名、版本、渠道号及设备信息，以json构建
     */
    private String getParams(Context ctx){

        // Values mix strings and numbers (screen size, density, SDK level, os), and Gson writes
        // each with its own JSON type.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("pkg", UserApp.getAppPkgName(ctx));
        hashMap.put("chnl", UserApp.getAppChannelStatic());
        hashMap.put("appver", UserApp.getVersionName(ctx));
        hashMap.put("manu", android.os.Build.MANUFACTURER);
        hashMap.put("brand", android.os.Build.BRAND);
        hashMap.put("model", android.os.Build.MODEL);
        hashMap.put("abi", UserApp.getCpuAbi());
        hashMap.put("androidid", UserApp.getAndroidId());
        hashMap.put("imei", UserApp.getIMEI());
        hashMap.put("ifda", "");
        hashMap.put("mac", UserApp.getLocalMacAddress(ctx));
        hashMap.put("sw", BaseActivityHelper.getScreenWidth(ctx));
        hashMap.put("sh", BaseActivityHelper.getScreenHeight(ctx));
        hashMap.put("sd", ctx.getResources().getDisplayMetrics().density);
        hashMap.put("deviceid", UserApp.getDeviceId_2());// 生成的DEVICE_ID
        // A fixed 1 is sent for the platform field, and "ifda" is always sent as an empty string.
        hashMap.put("os", 1);
        hashMap.put("osver", android.os.Build.VERSION.SDK_INT);
        hashMap.put("network", BaseActivityHelper.getNetworkTypeStatic());
        hashMap.put("lau", UserApp.getAppLanguage(ctx));
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String json = gson.toJson(hashMap);
        return json;
    }

    private void addToRequstQueue(final Context context, final StringRequest dbtNetRequest){
        // Queueing returns immediately; the listeners built in startSyncDownloadUrl receive the
        // outcome.
        VolleySingleton.getInstance(context).getRequestQueue().add(dbtNetRequest);
    }

    /**
     * 把入参加密
     * @param json 需要加密的参数，json构建
     * @param verValue 版本号
     * @param verKey 版本key
     * @return 返回HashMap对象
     */
    private HashMap<String, String> getHttpHeardToJson(final String json, final String verValue, final String verKey){
        HashMap<String, String> params = new HashMap<>();
        params.put(verKey, verValue);
        // Only the JSON is encrypted; the version pair stays in plain text so it can be read
        // before decrypting.
        params.put("ENCODE_DATA", EncryptUtil.DBT_DynamicEncrypt(json));
        log("加密后：" + params.toString());
        return params;
    }

    private void log(String msg) {
        // Skips null messages, which can come from exceptions or Volley errors that have no
        // message.
        if (msg != null) {
            UserApp.LogD(TAG, msg);
        }
    }
}
