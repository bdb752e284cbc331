package com.quaretro.tripoliteknews;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * Keeps the state the screens hand to each other: the fetched news lists, the message being
 * viewed, the push token and the game retry state. All of it lives in memory and is lost with the
 * process. Settings and the ads and winner codes live in the default SharedPreferences instead,
 * and each getter supplies a default when its key is absent. The class also checks connectivity
 * and hands the saved news text to MyJSONNews.
 */
public class MainApplication extends Application {

    // the push token, kept in memory only
    public String regID;
    public Message currentMessage;
    public List<cNews> listNews_ModeList;
    public List<cCategoryNews> listCategoryNews;
    /**
     * Set from the game menu's reply; the tests read these two fields directly.
     */
    public int retryExceeded;
    public boolean retryEnabled;

    /**
     * Fetched again on every call, so every getter and setter reads the same default preferences
     * file.
     */
    public SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public boolean isSoundNotificationEnabled() {
        return prefs().getBoolean("notifications_sound", true);
    }

    public boolean isVibrateEnabled() {
        return prefs().getBoolean("notifications_vibrate", true);
    }

    public float getFontSizePref() {
        // The value is 16 when no size is saved. The tests show that 16 gives 80-character
        // excerpts and 20 gives 40.
        return prefs().getFloat("font_size", 16);
    }

    public String getAdsID() {
        return prefs().getString("adsID", "");
    }

    public void setAdsID(String adsID) {
        // apply() writes to disk in the background, but later reads see the new value at once.
        prefs().edit().putString("adsID", adsID).apply();
    }

    public String getWinnerCode() {
        return prefs().getString("winnerCode", "");
    }

    public void setWinnerCode(String winnerCode) {
        prefs().edit().putString("winnerCode", winnerCode).apply();
    }

    public boolean connectionPresent() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // False both when there is no active network and when that network is not connected.
        return network != null && network.isConnected();
    }

    public String readNews() {
        return MyJSONNews.getData(this);
    }

    public void writeNews(String news) {
        MyJSONNews.saveData(this, news);
    }

    public String getRegID() {
        return regID;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public void setRetryExceeded(int retryExceeded) {
        this.retryExceeded = retryExceeded;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public Message getCurrentMessage() {
        return currentMessage;
    }

    public void setCurrentMessage(Message currentMessage) {
        this.currentMessage = currentMessage;
    }

    public List<cNews> getListNews_ModeList() {
        return listNews_ModeList;
    }

    public void setListNews_ModeList(List<cNews> listNews_ModeList) {
        this.listNews_ModeList = listNews_ModeList;
    }

    public List<cCategoryNews> getListCategoryNews() {
        return listCategoryNews;
    }

    public void setListCategoryNews(List<cCategoryNews> listCategoryNews) {
        this.listCategoryNews = listCategoryNews;
    }
}
