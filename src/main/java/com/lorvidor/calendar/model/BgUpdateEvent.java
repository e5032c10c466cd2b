/*
 * Carries a single drawable resource id, which stays 0 until set.
 */
package com.lorvidor.calendar.model;

public class BgUpdateEvent {
    private int drawableResId;

    public int getDrawableResId() {
        return drawableResId;
    }

    public void setDrawableResId(int id) {
        this.drawableResId = id;
    }
}
