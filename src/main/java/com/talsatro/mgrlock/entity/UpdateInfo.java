/*
 * UpdateInfo is a public-field holder for versions, prompt text, upgrade value and url.
 */
package com.talsatro.mgrlock.entity;

public class UpdateInfo {
    public String lastVersion;
    public String version;
    public String prompt;
    public int upgrade;
    public String url;
}
