/*
 * Static helpers for feed ads. feedMap2Obj turns a loosely typed map of ad fields and views into a
 * FeedAdsGameInfo, checking the type of each view before casting it. addFeedAdsGameInfo and
 * removeDuplicateWithOrder filter duplicates by equals, one before inserting into an existing list
 * and the other across a whole list. The file-system helpers choose a cache directory and delete a
 * directory tree, and recycleBitmap releases bitmap memory only once.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeedAdsCommonFun {

    public final static String TAG ="Feed to Game";
    private static Object lock = new Object();

    /**
     * 获取feedAdsInfo转化为
     * @param map
     * @return
     */
    public static  FeedAdsGameInfo feedMap2Obj(GameAdsBtnType gameAdsBtnType,HashMap<String, Object> map,int logo,AdsManagerTemplate adsManagerTemplate){
        // Keys missing from the map leave the matching fields at their defaults, so the result can
        // be partly filled.
        FeedAdsGameInfo feedAdsGameInfo = new FeedAdsGameInfo();

        feedAdsGameInfo.gameAdsBtnType = gameAdsBtnType;
        // The int passed as logo is stored as the info's index.
        feedAdsGameInfo.index = logo;

        if(map.containsKey("type")){
            // Unlike the view entries below, this is cast without a type check, so a
            // non-FeedAdsType value throws ClassCastException.
            feedAdsGameInfo.type = (FeedAdsType) map.get("type");
        }
        if(map.containsKey("icon_url")){
            feedAdsGameInfo.icon_url  = TypeUtil.ObjectToString(map.get("icon_url"));
        }
        if(map.containsKey("img_url")){
            feedAdsGameInfo.img_url = TypeUtil.ObjectToString(map.get("img_url"));
        }
        if(map.containsKey("title")){
            feedAdsGameInfo.title = TypeUtil.ObjectToString(map.get("title"));
        }
        if(map.containsKey("sub_title")){
            feedAdsGameInfo.sub_title = TypeUtil.ObjectToString(map.get("sub_title"));
        }

        if(map.containsKey("parent_view")){
            Object object = map.get("parent_view");
            // A value of the wrong view type is skipped silently, leaving the field unset rather
            // than failing; the same rule applies to each view key below.
            if(object!=null&&object instanceof ViewGroup){
                feedAdsGameInfo.parent_view = (ViewGroup) object;
            }
        }
        if(map.containsKey("active_view")){
            Object object = map.get("active_view");
            if(object!=null&&object instanceof ImageView){
                feedAdsGameInfo.active_view = (ImageView) object;
            }
        }
        if(map.containsKey("media_view")){
            Object object = map.get("media_view");
            if(object!=null&&object instanceof FrameLayout){
                feedAdsGameInfo.media_view = (FrameLayout) object;
            }
        }
        if(map.containsKey("img_view")){
            Object object = map.get("img_view");
            if(object!=null&&object instanceof ImageView){
                feedAdsGameInfo.img_view = (ImageView) object;
            }
        }
        if(map.containsKey("icon_view")){
            Object object = map.get("icon_view");
            if(object!=null&&object instanceof ImageView){
                feedAdsGameInfo.icon_view = (ImageView) object;
            }
        }
        if(map.containsKey("title_view")){
            Object object = map.get("title_view");
            if(object!=null&&object instanceof TextView){
                feedAdsGameInfo.title_view = (TextView) object;
            }
        }
        if(map.containsKey("subtitle_view")){
            Object object = map.get("subtitle_view");
            if(object!=null&&object instanceof TextView){
                feedAdsGameInfo.subtitle_view = (TextView) object;
            }
        }
        if(map.containsKey("text_view")){
            Object object = map.get("text_view");
            if(object!=null&&object instanceof TextView){
                feedAdsGameInfo.text_view = (TextView) object;
            }
        }
        if(map.containsKey("company")){
            Object object = map.get("company");
            feedAdsGameInfo.company = TypeUtil.ObjectToString(object);
        }

        feedAdsGameInfo.manager = adsManagerTemplate;

        return feedAdsGameInfo;
    }

    /**
     * 删除指定目录及其下的所有文件
     * @param dirFile
     */
    public static void deleteDirWihtFile(File dirFile) {
        // A plain file passes this check, but listFiles then returns null and the loop throws, so
        // callers must pass a directory or a missing path.
        if (dirFile == null || !dirFile.exists())
            return;
        for (File file : dirFile.listFiles()) {
            if (file.isFile()) { // 是文件，直接删除
                UserApp.LogD(TAG,"初始化之前删除图片:"+file.getName());
                // The boolean result of delete is ignored, so a file that cannot be deleted is
                // skipped without notice.
                file.delete();
            } else { // 是文件夹，递归调用
                if(file.isDirectory()){
                    deleteDirWihtFile(file);
                }
            }
        }
        // The directory is removed last because File.delete cannot remove a directory that still
        // has entries.
        dirFile.delete();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Checking isRecycled makes repeated calls with the same bitmap harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 添加广告任务，如果已存在相同的广告则直接忽略
     * @param feedAdsGameInfoList
     * @param feedAdsGameInfo
     */
    public static void addFeedAdsGameInfo(List<FeedAdsGameInfo> feedAdsGameInfoList, FeedAdsGameInfo feedAdsGameInfo) {
        // Collections.copy needs a destination at least as long as the source, so the copy is
        // first filled with as many nulls as the list has entries, for example three nulls for a
        // three-item list, and then overwritten.
        ArrayList<FeedAdsGameInfo> temAdsGameInfoList = new ArrayList<>(Arrays.asList(new FeedAdsGameInfo[feedAdsGameInfoList.size()]));
        Collections.copy(temAdsGameInfoList,feedAdsGameInfoList);

        boolean isEqul = false;
        Iterator<FeedAdsGameInfo> iterator = temAdsGameInfoList.iterator();
        while (iterator.hasNext()) {
            FeedAdsGameInfo tempAdsGameInfo = iterator.next();
            // Duplicates are decided by FeedAdsGameInfo.equals called on the new item, so
            // feedAdsGameInfo must not be null.
            if(feedAdsGameInfo.equals(tempAdsGameInfo)){
                isEqul = true;
                UserApp.LogD(TAG,String.format("两个相等的广告:\n(1).%s\n(2).%s",feedAdsGameInfo.toString(),tempAdsGameInfo.toString()));
                break;
            }
        }

        if(!isEqul){
            // Appends to the caller's list only when no equal entry exists, so inserting the same
            // ad twice leaves a single copy.
            feedAdsGameInfoList.add(feedAdsGameInfo);
        }

    }

    /**
     * 取得缓存路径
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // External cache is preferred when storage is mounted or built in; getExternalCacheDir can
        // still return null, and the resulting exception falls back to internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cachePath = context.getExternalCacheDir().getPath();
            }catch (Exception e){
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        // For example, uniqueName "feed" gives a folder "feed" directly inside the chosen cache
        // directory.
        File file = new File(cachePath + File.separator + uniqueName);
        if(!file.exists()){
            // mkdir creates only the last folder and its result is ignored, so the returned File
            // may not exist if creation failed.
            file.mkdir();
        }

        return  file;
    }

    /**
     * 清除广告列表中相同的广告数据
     * @param feedAdsInfoList
     * @return
     */
    public static List<FeedAdsInfo> removeDuplicateWithOrder(List<FeedAdsInfo> feedAdsInfoList) {
        Set<FeedAdsInfo> set = new HashSet<>();
        List<FeedAdsInfo> newList = new ArrayList<>();
        for (Iterator<FeedAdsInfo> iter = feedAdsInfoList.iterator(); iter.hasNext();) {
            FeedAdsInfo element = iter.next();
            // HashSet.add returns false for an element equal to one already seen, so only first
            // occurrences are kept in their original order, and [A, B, A, C] becomes [A, B, C];
            // this relies on FeedAdsInfo's equals and hashCode.
            if (set.add(element)){
                newList.add(element);
            }
        }
        // Returns a new list and leaves the input list unchanged.
        return newList;
    }
}
