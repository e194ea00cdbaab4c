/*
 * Supplies fixed menus of code types, each pairing a title with drawable resource ids. getModels
 * returns six entries, each with a normal and a checked icon. getQrTypeModels returns seven
 * entries in a different order, adding a location type, each with one icon only. Both build a new
 * list on every call, and no setters exist, so the entries cannot be changed after creation.
 */
package com.dranenex.barcode.generation.entity;

import com.dranenex.barcode.generation.R;

import java.util.ArrayList;

public class GenerateQrcodeModel {
    private final int icon;
    /**
     * Not final only because one constructor leaves it at 0.
     */
    private int checkIcon;
    private final String title;

    /**
     * checkIcon stays 0 for items built this way, so getCheckIcon returns 0 for every getQrTypeModels
     * entry.
     */
    private GenerateQrcodeModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    private GenerateQrcodeModel(String title, int icon, int checkIcon) {
        this.title = title;
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    /**
     * The order is text, phone, email, business card, URL, Wi-Fi; callers indexing into the list
     * depend on it.
     */
    public static ArrayList<GenerateQrcodeModel> getModels() {
        ArrayList<GenerateQrcodeModel> models = new ArrayList<>();

        models.add(new GenerateQrcodeModel("文本", R.mipmap.icon_rzc, R.mipmap.icon_rzc_a));
        models.add(new GenerateQrcodeModel("电话", R.mipmap.icon_rck, R.mipmap.icon_rck_a));
        models.add(new GenerateQrcodeModel("邮箱", R.mipmap.icon_rfx, R.mipmap.icon_dcc_a));
        models.add(new GenerateQrcodeModel("名片", R.mipmap.icon_tjcn, R.mipmap.icon_tjcn_a));
        models.add(new GenerateQrcodeModel("网址", R.mipmap.icon_ipy, R.mipmap.icon_ipy_a));
        models.add(new GenerateQrcodeModel("Wi-Fi", R.mipmap.icon_ry, R.mipmap.icon_ry_a));

        return models;
    }

    /**
     * The order here is text, phone, Wi-Fi, URL, email, card, location, so positions do not line
     * up with getModels.
     */
    public static ArrayList<GenerateQrcodeModel> getQrTypeModels() {
        ArrayList<GenerateQrcodeModel> models = new ArrayList<>();

        models.add(new GenerateQrcodeModel("文本", R.mipmap.selector_create_qr_code_word));
        models.add(new GenerateQrcodeModel("电话", R.mipmap.selector_create_qr_code_tel));
        models.add(new GenerateQrcodeModel("Wi-Fi", R.mipmap.selector_create_qr_code_wifi));
        models.add(new GenerateQrcodeModel("网址", R.mipmap.selector_create_qr_code_url));
        models.add(new GenerateQrcodeModel("邮箱", R.mipmap.selector_create_qr_code_email));
        models.add(new GenerateQrcodeModel("名片", R.mipmap.selector_create_qr_code_cal));
        models.add(new GenerateQrcodeModel("位置", R.mipmap.selector_create_qr_code_position));

        return models;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
