/*
 * Two kinds of game ad button, ICON and BANNER, carried by FeedAdsGameInfo.
 */
package com.weltaria.game.feed;

public enum GameAdsBtnType {
    ICON, BANNER
}
