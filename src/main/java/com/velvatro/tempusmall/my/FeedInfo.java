package com.velvatro.tempusmall.my;

import com.zennolio.tool.model.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feedback type: an item of Common/Dictionary with dictType "feedback". Its Id is sent as
 * feedbackType, its Name is shown.
 */
public class FeedInfo extends BaseInfo {
    private static final long serialVersionUID = 2876350912467301847L;

    private String Id;
    private String Name;

    /**
     * Fills this type from one dictionary item.
     */
    public void getFeedInfo(JSONObject obj) throws JSONException {
        Id = obj.getString("Id");
        Name = obj.getString("Name");
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public boolean isEmpty() {
        return Id == null && Name == null;
    }

    @Override
    public void clear() {
        Id = null;
        Name = null;
    }
}
