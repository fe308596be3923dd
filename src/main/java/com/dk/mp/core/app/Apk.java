/*
 * Holds one recommended app as the server lists it: identity, icon, description, download address,
 * version data, category and screenshots, plus two local flags for whether it is installed and
 * whether a newer version exists. It is a plain bean with no logic of its own; every field stays
 * null, or false for the flags, until a setter fills it.
 */
package com.dk.mp.core.app;

import java.util.ArrayList;

/**
 * 推荐应用
 */
public class Apk {
    private String idApk;
    private String nameApk;
    private String icon;
    private String introduce;//介绍
    private String packageName;
    private String file;//下载地址
    private String attation;
    private String author;
    private String size;
    /**
     * Kept as text; DeviceUtil.checkApkUpdate takes such a string, trims it and parses it as an
     * int, and answers false if it is not a whole number.
     */
    private String codeVersion;
    private String nameVersion;
    private String descUpgrade;//升级说明
    private String timeModify;
    private String idCat;
    private String nameCat;
    /**
     * Stored and returned as the same list object with no copy, so later changes to the caller's
     * list show here.
     */
    private ArrayList<String> imgList;//截图
    /**
     * Both flags are local state, not server data; they start false until set.
     */
    private boolean installed;//已安装
    private boolean newVersion;//有新版本

    public String getIdApk() {
        return idApk;
    }

    public void setIdApk(String idApk) {
        this.idApk = idApk;
    }

    public String getNameApk() {
        return nameApk;
    }

    public void setNameApk(String nameApk) {
        this.nameApk = nameApk;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getAttation() {
        return attation;
    }

    public void setAttation(String attation) {
        this.attation = attation;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public String getNameVersion() {
        return nameVersion;
    }

    public void setNameVersion(String nameVersion) {
        this.nameVersion = nameVersion;
    }

    public String getDescUpgrade() {
        return descUpgrade;
    }

    public void setDescUpgrade(String descUpgrade) {
        this.descUpgrade = descUpgrade;
    }

    public String getTimeModify() {
        return timeModify;
    }

    public void setTimeModify(String timeModify) {
        this.timeModify = timeModify;
    }

    public String getIdCat() {
        return idCat;
    }

    public void setIdCat(String idCat) {
        this.idCat = idCat;
    }

    public String getNameCat() {
        return nameCat;
    }

    public void setNameCat(String nameCat) {
        this.nameCat = nameCat;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Exposed as isNew and setNew, not under the field name newVersion.
     */
    public boolean isNew() {
        return newVersion;
    }

    public void setNew(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
