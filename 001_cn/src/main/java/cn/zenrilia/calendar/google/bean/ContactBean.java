/*
 * Plain holder for one contact's name, label, id, nickname, phone, email, optional photo and a
 * selection flag. Every string field starts as an empty string rather than null, and photo stays
 * null until a caller sets it.
 */
package cn.zenrilia.calendar.google.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ContactBean {
    public String name = "";
    public String label = "";
    public String contactId = "";
    public String nickname = "";
    public String phone = "";
    public String email = "";

    public Bitmap photo = null;

    /**
     * Starts false in the constructor, and toString reports it under the name isSelected.
     */
    public boolean selected;

    public ContactBean() {
        new ArrayList<String>();
        new ArrayList<String>();
        selected = false;
    }

    @Override
    public String toString() {
        return "ContactBean [name=" + name + ", contactId=" + contactId
                + ", phone=" + phone + ", email=" + email + ", isSelected="
                + selected + "]";
    }

}
