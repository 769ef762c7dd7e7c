/*
 * Holds one page of categories, as TypeFragment parses it with JSONUtils.getObject: a total record
 * count plus a list of CategoryItem. Each item carries an id, name, image path, display order,
 * parent id, path and nested children. On both classes clear does nothing and isEmpty returns
 * false, so callers test getResults() for null or emptiness, as TypeFragment does.
 */
package com.velvatro.tempusmall.category.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class CategoryModel extends BaseInfo {
	/**
	 * Declared as an inner, non-static class, so each instance belongs to an enclosing
	 * CategoryModel; code outside must create one with outerInstance.new CategoryItem().
	 */
	public class CategoryItem extends BaseInfo {

		private String CategoryId; //类目Id

		private String CategoryName; //类目名称

		private String ImageUrl; //图片路径

		private int DisplaySequence; //排列顺序

		/**
		 * Typed long while CategoryId is a String, so matching a child to its parent's id needs a
		 * conversion.
		 */
		private long ParentCategoryId; //父类目Id

		private String Path; //路径

		private List<CategoryItem> Children; //子类

		public String getCategoryId() {
			return CategoryId;
		}

		public void setCategoryId(String categoryId) {
			this.CategoryId = categoryId;
		}

		public String getCategoryName() {
			return CategoryName;
		}

		public void setCategoryName(String categoryName) {
			this.CategoryName = categoryName;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.ImageUrl = imageUrl;
		}

		public int getDisplaySequence() {
			return DisplaySequence;
		}

		public void setDisplaySequence(int displaySequence) {
			this.DisplaySequence = displaySequence;
		}

		public long getParentCategoryId() {
			return ParentCategoryId;
		}

		public void setParentCategoryId(long parentCategoryId) {
			this.ParentCategoryId = parentCategoryId;
		}

		public String getPath() {
			return Path;
		}

		public void setPath(String path) {
			this.Path = path;
		}

		public List<CategoryItem> getChildren() {
			return Children;
		}

		public void setChildren(List<CategoryItem> children) {
			this.Children = children;
		}

		@Override
		public void clear() {

		}

		@Override
		public boolean isEmpty() {
			return false;
		}

	}

	private int TotalNumOfRecords; //总记录数

	private List<CategoryItem> Results; //分类集合

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		this.TotalNumOfRecords = totalNumOfRecords;
	}

	public List<CategoryItem> getResults() {
		return Results;
	}

	public void setResults(List<CategoryItem> results) {
		this.Results = results;
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
