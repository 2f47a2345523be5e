/*
 * Plain holder for one feed ad shown in the game, with no logic of its own. It carries the ad's
 * texts, image and icon URLs, company and FeedAdsType, the button kind and index, the views the ad
 * is drawn into, and the AdsManagerTemplate it belongs to, all as public fields.
 */
package com.weltaria.game.feed;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;

public class FeedAdsGameInfo {
    public GameAdsBtnType gameAdsBtnType;
    public int index;
    public FeedAdsType type;
    public String icon_url;
    public String img_url;
    public String title;
    public String sub_title;
    public ViewGroup parent_view;
    public ImageView active_view;
    public FrameLayout media_view;
    public ImageView img_view;
    public ImageView icon_view;
    public TextView title_view;
    public TextView subtitle_view;
    public TextView text_view;
    public String company;
    public AdsManagerTemplate manager;
}
