/*
 * Plain holder for one installed app's display label, package identifier and icon, with public
 * fields and matching getters and setters. Nothing is checked, so any field may be null.
 */
package com.dallezo.androidvideocalling.ui.activity.data;

import android.graphics.drawable.Drawable;

public class AppItem {
    public String fullName;
    public String packegeName;
    public Drawable icon;

    public AppItem(String fullName, String packegeName, Drawable icon) {
        this.fullName = fullName;
        this.packegeName = packegeName;
        this.icon = icon;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPackegeName() {
        return packegeName;
    }

    public void setPackegeName(String packegeName) {
        this.packegeName = packegeName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
