/*
 * Carries a skin list alongside a separate count and position. Nothing ties count to skins.size()
 * or checks position against it; each holds only what its setter last received.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.settings.skin.SkinInfo;

import java.util.ArrayList;

public class SkinHolder {
    public ArrayList<SkinInfo> skins = new ArrayList<SkinInfo>();
    private int count, position;

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
