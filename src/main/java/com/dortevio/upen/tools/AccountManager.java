/*
 * getInstance returns one instance, created when the class loads. Screens read and write its
 * tokens, user id, device data and profile fields directly, with no synchronization.
 */
package com.dortevio.upen.tools;

import com.dortevio.upen.UpenApplication;
import com.dortevio.upen.model.DeviceInfoResponseModel;
import com.dortevio.upen.model.DeviceListModel;
import com.dortevio.upen.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import cn.droidlover.xdroidbase.cache.SharedPref;

/**
 * The logged-in state the screens share for the life of the process. Only the banner list is kept
 * on disk (SharedPref, Constant.ADV_LIST_STR).
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    /**
     * These three are null until set, so getApiToken returns null before login, and callers copy
     * the value into request models as is.
     */
    private String apiToken;
    private String accessToken;
    private String userid;
    public String appdevno;
    /**
     * A public mutable list shared by every screen; editing or replacing it is visible everywhere
     * at once.
     */
    public List<DeviceListModel.ItemsBean> deviceList = new ArrayList<>();
    public DeviceInfoResponseModel.DeviceInfo deviceData;
    public String AccountNickName = "";
    public String userimg = "";
    public String cnickname = "";
    public String childimg = "";
    public int childsex;
    public String childgrade = "";
    public String cbirthday = "";
    /** Weekday of the morning/evening listening screens, 1 = Monday ... 7 = Sunday. */
    public int weekIndex = 1;

    public static AccountManager getInstance() {
        return instance;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns "" when nothing was stored, and each call reads SharedPref again.
     */
    public String getAppAdvListStr() {
        return SharedPref.getInstance(UpenApplication.getContext()).getString(Constant.ADV_LIST_STR, "");
    }

    public void setAppAdvListStr(String advListStr) {
        SharedPref.getInstance(UpenApplication.getContext()).putString(Constant.ADV_LIST_STR, advListStr);
    }
}
