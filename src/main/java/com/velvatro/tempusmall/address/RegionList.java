/*
 * Serializable holder for a region tree. The list holds regions, and each region has an id, name,
 * parent id, level, initial letter, type and children, plus a public hot flag.
 */
package com.velvatro.tempusmall.address;

import java.io.Serializable;
import java.util.List;

/**
 * 地区列表；Region 是非静态内部类，需通过 RegionList 实例创建
 */
public class RegionList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The list of regions at the top of the tree; deeper levels hang off each Region's children.
	 */
	private List<Region> data;

	public List<Region> getData() {
		return data;
	}

	public void setData(List<Region> data) {
		this.data = data;
	}

	/**
	 * 一个地区：level 1 省，2 市，3 区县；parentId 为 0 表示最上一级
	 */
	public class Region implements Serializable {
		/**
		 * Region is an inner class, so serializing a Region also writes its enclosing RegionList.
		 * That is why both classes must be Serializable.
		 */
		private static final long serialVersionUID = 1L;

		/** 热门地区 */
		public boolean isHot;

		private int id;
		private String name;
		private int parentId;
		private int level;
		/** 拼音首字母（大写） */
		private String letter;
		/**
		 * Regions one level down, so a province can carry its cities and their districts in one
		 * object.
		 */
		private List<Region> children;
		private String regionType;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getParentId() {
			return parentId;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public List<Region> getChildren() {
			return children;
		}

		public void setChildren(List<Region> children) {
			this.children = children;
		}

		public String getRegionType() {
			return regionType;
		}

		public void setRegionType(String regionType) {
			this.regionType = regionType;
		}
	}
}
