/*
 * Plain holder for one menu category: an id, a display name, and two drawable ids for the normal
 * and selected (iconResOn) states, set in pairs by MenuFactory.
 */
package com.rensalia.chihaod.activity.index.event;

public class MenuItem {
    private String id;
    private String name;
    private int iconRes;
    private int iconResOn;

    public String getId() {
        return id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setIconResOn(int iconResOn) {
        this.iconResOn = iconResOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResOn() {
        return iconResOn;
    }
}
