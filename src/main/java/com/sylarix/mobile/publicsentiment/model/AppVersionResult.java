/*
 * Plain holder for one app version record, its public fields filled by name when the server's JSON
 * reply is parsed.
 */
package com.sylarix.mobile.publicsentiment.model;

public class AppVersionResult {

    public String app_id;
    public String app_name;
    public String version;
    public String apptype;
    public String desc;
    public String build;
    public String get_url;
    public String platform;

}
