/*
 * Robolectric tests for FeedAdsCommonFun's static helpers. The tests cover building a
 * FeedAdsGameInfo from a key/value map and removing duplicates from lists while keeping order.
 * They also cover creating and recursively deleting the feed cache folder, with a fallback to
 * internal storage when external storage is removed, and recycling bitmaps. The null, repeated and
 * missing-folder calls check that these inputs are tolerated without throwing.
 */
package com.weltaria.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdsCommonFunTest {
    /**
     * The application context builds the views and resolves the cache folders.
     */
    private final Context app = UserApp.curApp();

    // Job: feedMap2Obj maps each key to its field; views of another type are left out.
    @Test
    public void feedMap2Obj() {
        LinearLayout parent = new LinearLayout(app);
        FrameLayout media = new FrameLayout(app);
        ImageView active = new ImageView(app), img = new ImageView(app);
        TextView title = new TextView(app), subtitle = new TextView(app), text = new TextView(app);
        HashMap<String, Object> map = new HashMap<>();
        // The pairs are read as alternating keys and values. sub_title is null and is expected
        // back as "". icon_view is given a TextView, the wrong type, so it is expected as null.
        // company is the Integer 7, expected as the string "7".
        Object[] pairs = {"type", FeedAdsType.DATA_VIEW, "icon_url", "i", "img_url", "m", "title", "t",
                "sub_title", null, "parent_view", parent, "active_view", active, "media_view", media,
                "img_view", img, "icon_view", text, "title_view", title, "subtitle_view", subtitle,
                "text_view", text, "company", 7};
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        AdsManagerTemplate manager = new AdsManagerTemplate();
        // The button type, index 3 and manager are copied through unchanged.
        FeedAdsGameInfo info = FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.BANNER, map, 3, manager);
        assertEquals(Arrays.asList(GameAdsBtnType.BANNER, 3, FeedAdsType.DATA_VIEW, "i", "m", "t", "", parent,
                active, media, img, null, title, subtitle, text, "7", manager), Arrays.asList(info.gameAdsBtnType,
                info.index, info.type, info.icon_url, info.img_url, info.title, info.sub_title, info.parent_view,
                info.active_view, info.media_view, info.img_view, info.icon_view, info.title_view,
                info.subtitle_view, info.text_view, info.company, info.manager));
        // With an empty map, absent keys leave title and company null, unlike the present-but-null
        // sub_title above.
        info = FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.ICON, new HashMap<>(), 0, null);
        assertTrue(info.type == null && info.title == null && info.company == null && info.manager == null);
    }

    // Job: the list helpers keep one entry per ad, in order.
    @Test
    public void listsWithoutDuplicates() {
        List<FeedAdsGameInfo> games = new ArrayList<>();
        FeedAdsGameInfo a = new FeedAdsGameInfo(), b = new FeedAdsGameInfo();
        FeedAdsCommonFun.addFeedAdsGameInfo(games, a);
        FeedAdsCommonFun.addFeedAdsGameInfo(games, b);
        // Adding a again keeps a single entry at its first position.
        FeedAdsCommonFun.addFeedAdsGameInfo(games, a);
        assertEquals(Arrays.asList(a, b), games);
        FeedAdsInfo x = new FeedAdsInfo(), y = new FeedAdsInfo(), z = new FeedAdsInfo();
        List<FeedAdsInfo> ads = Arrays.asList(x, y, x, z, y);
        // The input x,y,x,z,y gives x,y,z, the first occurrence of each in order; the next line
        // checks that the input list is left unchanged.
        assertEquals(Arrays.asList(x, y, z), FeedAdsCommonFun.removeDuplicateWithOrder(ads));
        assertEquals(Arrays.asList(x, y, x, z, y), ads);
    }

    // Job: the cache folder is made, then deleted with its files; bitmaps are recycled.
    @Test
    public void cacheDirAndBitmap() throws Exception {
        // With external storage available, the folder is created under the external cache dir.
        File dir = FeedAdsCommonFun.getDiskCacheDir(app, "feed");
        assertEquals(new File(app.getExternalCacheDir(), "feed"), dir);
        assertTrue(dir.isDirectory());
        File sub = new File(dir, "sub");
        // A nested folder holding a file checks that deletion is recursive.
        assertTrue(sub.mkdir() && new File(sub, "b.png").createNewFile() && new File(dir, "a.png").createNewFile());
        FeedAdsCommonFun.deleteDirWihtFile(dir);
        assertFalse(dir.exists());
        // Deleting a folder that is already gone, or null, must not throw.
        FeedAdsCommonFun.deleteDirWihtFile(dir);
        FeedAdsCommonFun.deleteDirWihtFile(null);

        // With external storage removed and removable, the folder falls back to the internal cache
        // dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        dir = FeedAdsCommonFun.getDiskCacheDir(app, "feed");
        assertEquals(new File(app.getCacheDir(), "feed"), dir);
        assertTrue(dir.isDirectory());

        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        FeedAdsCommonFun.recycleBitmap(bitmap);
        assertTrue(bitmap.isRecycled());
        // Recycling an already recycled bitmap, or null, must not throw.
        FeedAdsCommonFun.recycleBitmap(bitmap);
        FeedAdsCommonFun.recycleBitmap(null);
    }
}
