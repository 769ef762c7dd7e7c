/*
 * The fields start as null and false until set, and nothing in this class keeps only one entry of
 * a list selected.
 */
package com.velvatro.tempusmall.category.model;

/**
 * 单选列表的一项：名称和是否选中
 */
public class SingleChoiceModel {

	private String itemName;
	private boolean selected;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
