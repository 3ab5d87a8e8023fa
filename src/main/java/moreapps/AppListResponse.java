package moreapps;

import java.util.List;

import model.AppInfo;

/**
 * The more-apps server's answer: the apps of one list.
 */
public class AppListResponse {
    public List<AppInfo> data;
}
