/*
 * Describes one entry of the app grid: an id and name, an icon, either an outside package or a web
 * address to open, a category id linking it to AppCat, and two availability switches kept as
 * strings.
 */
package com.dk.mp.core.app;

/**
 * 应用
 */
public class App {
    private String id;
    private String name;
    /**
     * ImageUtil.getResource turns a drawable name into a resource id and falls back to a default
     * icon when no drawable has that name.
     */
    private String icon;//图标：drawable名称或http地址
    private String packageName;//外部应用包名
    private String url;//web应用地址
    private String idCat;//分类id
    /**
     * Like open, this holds text such as "true" or "false", not a boolean, so callers must compare
     * strings.
     */
    private String guest;//游客可用
    private String open;//是否开启 true/false

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdCat() {
        return idCat;
    }

    public void setIdCat(String idCat) {
        this.idCat = idCat;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
