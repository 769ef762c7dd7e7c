/*
 * Otto event carrying a newly published product comment; the no-argument constructor leaves
 * latestComment null until setLatestComment fills it in.
 */
package com.velvatro.tempusmall.otto;

import com.velvatro.tempusmall.product.CommentResults;

/**
 * 携带最新发布的评价信息
 */
public class GetAppraiseEvent {

    private CommentResults.Comment latestComment;

    public GetAppraiseEvent() {
    }

    public GetAppraiseEvent(CommentResults.Comment latestComment) {
        this.latestComment = latestComment;
    }

    public CommentResults.Comment getLatestComment() {
        return latestComment;
    }

    public void setLatestComment(CommentResults.Comment latestComment) {
        this.latestComment = latestComment;
    }
}
