/*
 * Carries one offered update in public fields that callers fill and read directly.
 */
package com.lorvidor.calendar.util;

/**
 * The newest version the server offers.
 */
public class VersionInfo {
    public String url;
    public String content;
    public int version;
    public String versionName;
    public int isForce;
    public long size;

    @Override
    public String toString() {
        // Every field except content goes into the string.
        return "VersionInfo{version=" + version + ", versionName=" + versionName + ", isForce=" + isForce
                + ", size=" + size + ", url=" + url + "}";
    }
}
