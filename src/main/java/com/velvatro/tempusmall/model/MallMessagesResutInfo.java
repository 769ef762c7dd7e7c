/*
 * Wraps one page of mall messages: a total record count and a list of message entries. Each entry
 * has an id, title, body, a display-order string and a viewed flag. Results stays null until
 * setResults is called. TotalNumOfRecords is set on its own, and nothing here ties it to the
 * list's size.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class MallMessagesResutInfo extends CustomData {
	private static final long serialVersionUID = 1L;
	private int								TotalNumOfRecords;
	private List<MallMessageItem>			Results;
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}
	
	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}
	
	public List<MallMessageItem> getResults() {
		return Results;
	}
	
	public void setResults(List<MallMessageItem> results) {
		Results = results;
	}
	
	
	
	/**
	 * Non-static inner class, so instances need an enclosing MallMessagesResutInfo; its string
	 * fields start as empty strings.
	 */
	public class MallMessageItem extends BaseInfo {
		
		private static final long	serialVersionUID	= -557190202556429859L;
		private String	MessageId		= "";
		private String	Title			= "";
		private String	Content			= "";
		private String	DisplaySequence	= "";
		private boolean	IsView;
	
		public String getMessageId() {
			return MessageId;
		}

		public void setMessageId(String messageId) {
			MessageId = messageId;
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

		public void setContent(String content) {
			Content = content;
		}

		public String getDisplaySequence() {
			return DisplaySequence;
		}

		public void setDisplaySequence(String displaySequence) {
			DisplaySequence = displaySequence;
		}

		/**
		 * The getter is named isIsView because the field itself is IsView and takes the boolean
		 * "is" prefix; the value defaults to false.
		 */
		public boolean isIsView() {
			return IsView;
		}

		public void setIsView(boolean isView) {
			IsView = isView;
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
