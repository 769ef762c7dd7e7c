package com.velvatro.tempusmall.my;

import com.zennolio.tool.model.BaseInfo;

/**
 * One help entry (Common/Help, and the Results of Common/HelpByCategory). Content is the HTML
 * article; Id is sent as id when the article is fetched.
 */
public class HelpByCategoryInfo extends BaseInfo {
    private static final long serialVersionUID = 5107352816745218339L;

    private int Id;
    private String Title;
    private String Content;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    /**
     * Always reports non-empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }
}
