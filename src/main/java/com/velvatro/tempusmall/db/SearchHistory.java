/*
 * One saved search keyword with its row id. The id is a Long so a new entry can leave it null and
 * let the database assign it on insert, after which the DAO writes the new id back.
 */
package com.velvatro.tempusmall.db;

/**
 * Entity mapped to table SEARCH_HISTORY.
 */
public class SearchHistory {

    private Long id;
    private String keyword;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
