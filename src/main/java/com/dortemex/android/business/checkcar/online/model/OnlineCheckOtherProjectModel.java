package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/** A check project that can still be appended; the DIY row opens manual creation. */
public class OnlineCheckOtherProjectModel implements Serializable {
    private int id;
    private String name;
    private int checkItemCount;
    private boolean DIY;

    public OnlineCheckOtherProjectModel(int id, String name, int checkItemCount, boolean DIY) {
        this.id = id;
        this.name = name;
        this.checkItemCount = checkItemCount;
        this.DIY = DIY;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCheckItemCount() {
        return checkItemCount;
    }

    public boolean isDIY() {
        return DIY;
    }
}
