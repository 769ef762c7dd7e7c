/*
 * Holds a hot-search response: a total record count and a list of HotSearch entries, each with a
 * category id and a keyword. clear() does nothing and isEmpty() always returns false, both here
 * and in HotSearch, so these objects never report themselves as empty.
 */
package com.velvatro.tempusmall.search;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class HotSearchResults extends BaseInfo {

    @Override
    public void clear() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private int TotalNumOfRecords;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int TotalNumOfRecords) {
        this.TotalNumOfRecords = TotalNumOfRecords;
    }

    private List<HotSearch> Results;


    /**
     * The stored list is returned as is, and it stays null until setResults is called.
     */
    public List<HotSearch> getResults() {
        return Results;
    }

    public void setResults(List<HotSearch> results) {
        this.Results = results;
    }
    /**
     * As a non-static inner class, each HotSearch has to be created through an enclosing
     * HotSearchResults instance.
     */
    public class HotSearch extends BaseInfo
    {
        private long CategoryId;
        private String Keyword;

        public long getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(long categoryId) {
            CategoryId = categoryId;
        }

        public String getKeyword() {
            return Keyword;
        }

        public void setKeyword(String keyword) {
            Keyword = keyword;
        }

        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
