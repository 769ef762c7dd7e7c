/*
 * Holds the total comment count, the sum of all scores and the comments themselves. Comment is a
 * non-static inner class, so each instance belongs to an enclosing CommentResults. Neither class
 * ever reports empty, and clear changes nothing.
 */
package com.velvatro.tempusmall.product;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

/**
 * 商品评论（Product/Comments）
 */
public class CommentResults extends BaseInfo {

	private int TotalNumOfRecords;

	/** 所有评论分数之和（每条0~10分） */
	private int TotalScore;

	private List<Comment> Results;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public int getTotalScore() {
		return TotalScore;
	}

	public List<Comment> getResults() {
		return Results;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}

	public class Comment extends BaseInfo {

		private String DisplayName;
		private String Content;
		/** 0~10分，显示为星级时减半 */
		private float Score;
		private String ReviewDate;

		public String getDisplayName() {
			return DisplayName;
		}

		public String getContent() {
			return Content;
		}

		/**
		 * For example, a score of 7 becomes 3.5 stars once halved.
		 */
		public float getScore() {
			return Score;
		}

		public String getReviewDate() {
			return ReviewDate;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void clear() {
		}
	}
}
