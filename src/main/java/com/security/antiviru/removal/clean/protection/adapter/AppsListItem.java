/*
 * Holds one app's package name, display name, version, icon, two byte counts and two flags, and
 * can be sent through a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: two longs, three strings, then two bytes. Both methods must change
 * together, or values land in the wrong fields. The icon is not written, so an item rebuilt from a
 * Parcel has a null icon until setIcon is called.
 */
package com.security.antiviru.removal.clean.protection.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppsListItem implements Parcelable {
    private long cacheSize;
    private long size;
    private String packageName; // Package name
    private String name; // Application name
    private Drawable icon; // Application icon
    private String version;
    private boolean isSystemApp;
    private boolean isBlacklisted;

    /**
     * dataSize is stored as size, which getSize returns; the icon starts null and is set
     * separately.
     */
    public AppsListItem(String packageName, String appName,
                        long cacheSize, long dataSize,
                        String version, boolean isSystemApp, boolean isBlacklisted) {
        this.cacheSize = cacheSize;
        this.size = dataSize;
        this.packageName = packageName;
        this.name = appName;
        this.version = version;
        this.icon = null;
        this.isSystemApp = isSystemApp;
        this.isBlacklisted = isBlacklisted;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isBlacklisted() {
        return isBlacklisted;
    }

    public AppsListItem(Parcel in) {
        cacheSize = in.readLong();
        size = in.readLong();
        packageName = in.readString();
        name = in.readString();
        version = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isSystemApp = in.readByte() != 0;
        isBlacklisted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cacheSize);
        dest.writeLong(size);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeByte((byte) (isSystemApp ? 1 : 0)); // if isSystemApp == true, byte == 1
        dest.writeByte((byte) (isBlacklisted ? 1 : 0)); // if isBlacklisted == true, byte == 1
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects; it delegates to
     * AppsListItemCreator.
     */
    public static final Creator<AppsListItem> CREATOR = new AppsListItemCreator();
}
