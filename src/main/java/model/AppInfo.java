package model;

/**
 * One promoted app of the more-apps list, as the server sends it and as the lists show it.
 */
public class AppInfo {
    private String app_icon;
    private String appa_name;
    private String package_name;

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getAppa_name() {
        return appa_name;
    }

    public void setAppa_name(String appa_name) {
        this.appa_name = appa_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
