/*
 * Holds one page of topics: a record count and a list of Topic items, each with an id, a name, an
 * icon string, a content string and a display position. The count and the list are set
 * independently, and isEmpty reports false whatever they hold.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class TopicResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<Topic> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<Topic> getResults() {
		return Results;
	}

	public void setResults(List<Topic> results) {
		Results = results;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	/**
	 * Does nothing, so a TopicResults keeps its count and list after clear is called.
	 */
	@Override
	public void clear() {
	}

	/**
	 * Non-static inner class, so every Topic belongs to an enclosing TopicResults. Unlike the
	 * other entry types it has no title, image URL or type code, and its id and name fields use
	 * the Topic prefix instead.
	 */
	public class Topic extends BaseInfo {
		
		private long TopicId;
		private String TopicName;
		private String Icon;
		private String Content;
		private int DisplaySequence;
		
		public long getTopicId() {
			return TopicId;
		}
		public void setTopicId(long topicId) {
			TopicId = topicId;
		}
		public String getTopicName() {
			return TopicName;
		}
		public void setTopicName(String topicName) {
			TopicName = topicName;
		}
		public String getIcon() {
			return Icon;
		}
		public void setIcon(String icon) {
			Icon = icon;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public int getDisplaySequence() {
			return DisplaySequence;
		}
		public void setDisplaySequence(int displaySequence) {
			DisplaySequence = displaySequence;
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
