/*
 * Holds the server's ad configuration: int codes and switches, ad slot ids, and one string per
 * distribution channel. The class has only getters, and nothing in it assigns the fields, so each
 * field keeps its Java default (0 or null) unless something outside this class sets it.
 */
package com.dranenex.barcode.generation.loginAndVip.model;

/**
 * The server's ad configuration: ad ids, per-channel version flags and the switches read at launch.
 */
public class AdConfigModel {
    /**
     * Numeric status and switch values, each 0 when absent.
     */
    private int code;
    private int status;
    private int closeAd;
    private int vacationNormal;
    private int adGeneralMode;
    private int isShowSplashAd;
    /**
     * Ad and analytics ids as strings; each is null when absent, so callers must check before use.
     */
    private String adAppId;
    private String splashCodeId;
    private String videoCodeId;
    private String dialogCodeId;
    private String bannerCodeId;
    private String umengId;
    /**
     * One value per channel name, kept as the strings given, or null.
     */
    private String huawei;
    private String harmony;
    private String honor;
    private String oppo;
    private String xiaomi;
    private String vivo;
    private String three;
    private String baidu;
    private String tencent;
    private String official;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacationNormal() {
        return vacationNormal;
    }

    public int getAdGeneralMode() {
        return adGeneralMode;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getUmengId() {
        return umengId;
    }

    public String getHuawei() {
        return huawei;
    }

    public String getHarmony() {
        return harmony;
    }

    public String getHonor() {
        return honor;
    }

    public String getOppo() {
        return oppo;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getVivo() {
        return vivo;
    }

    public String getThree() {
        return three;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getTencent() {
        return tencent;
    }

    public String getOfficial() {
        return official;
    }
}
