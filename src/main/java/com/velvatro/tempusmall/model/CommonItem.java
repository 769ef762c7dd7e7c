/*
 * One dictionary entry, with every field kept as a string, DisplaySequence included. Code,
 * Description and DisplaySequence can be set but not read back here. clear nulls every field,
 * after which isEmpty is true.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 字典项（Common/Dictionary）
 */
public class CommonItem extends BaseInfo {
	private static final long serialVersionUID = 5391774061652279310L;

	private String Id;
	private String Code;
	private String Name;
	private String Description;
	private String DisplaySequence;

	@Override
	public void clear() {
		Id = null;
		Code = null;
		Name = null;
		Description = null;
		DisplaySequence = null;
	}

	@Override
	public boolean isEmpty() {
		// The item counts as empty only when both Id and Name are null, so either one alone makes
		// it non-empty.
		return Id == null && Name == null;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setDisplaySequence(String displaySequence) {
		DisplaySequence = displaySequence;
	}
}
