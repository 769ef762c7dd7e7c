/*
 * Holds one help category as shown by the help list. Id is sent as categoryId when the category is
 * opened, Name is both the row text and the next page's title, and IconUrl supplies the row icon,
 * with a default drawable used when it is empty.
 */
package com.velvatro.tempusmall.my;

import com.zennolio.tool.model.BaseInfo;

public class HelpTypeInfo extends BaseInfo {
    /**
     * A fixed serialVersionUID keeps serialized instances readable even after the class is
     * recompiled.
     */
    private static final long serialVersionUID = -8425135643162506098L;

    private int Id;
    private String Name;
    private String DisplaySequence;
    private String IconUrl;
    private String Description;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDisplaySequence() {
        return DisplaySequence;
    }

    public void setDisplaySequence(String displaySequence) {
        DisplaySequence = displaySequence;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }
}
