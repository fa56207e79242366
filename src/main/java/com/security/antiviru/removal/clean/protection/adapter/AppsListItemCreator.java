/*
 * Rebuilds AppsListItem objects from a Parcel through the item's Parcel constructor, and allocates
 * typed arrays, serving as AppsListItem.CREATOR.
 */
package com.security.antiviru.removal.clean.protection.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class AppsListItemCreator implements Parcelable.Creator<AppsListItem> {
    @Override
    public AppsListItem createFromParcel(Parcel source) {
        return new AppsListItem(source);
    }

    @Override
    public AppsListItem[] newArray(int size) {
        return new AppsListItem[size];
    }
}
