/*
 * Abstract base for serializable models that requires clear() and isEmpty() and offers helpers
 * reading Cursor columns by name; parseCursor() is an empty default for subclasses to override.
 */
package com.zennolio.tool.model;

import android.database.Cursor;

import java.io.Serializable;

public abstract class BaseInfo implements Serializable {

	private static final long serialVersionUID = 6560177832496641241L;

	/**
	 * 清空对象的属性值
	 */
	public abstract void clear();

	/**
	 * 判断对象的属性是否全空
	 * 
	 * @return
	 */
	public abstract boolean isEmpty();

	/**
	 * 将一条Cursor转成实体
	 * 
	 * @param cursor
	 */
	public void parseCursor(Cursor cursor) {

	}

	protected boolean getBoolean(Cursor cursor, String key) {
		boolean res = false;
		// Only the integer 1 maps to true; 0, 2 or any other value gives false. A missing column
		// makes getColumnIndexOrThrow throw IllegalArgumentException.
		Integer i = cursor.getInt(cursor.getColumnIndexOrThrow(key));
		if (i == 1) {
			res = true;
		}
		return res;
	}

	protected int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(key));
	}

	protected long getLong(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(key));
	}

	protected String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndexOrThrow(key));
	}
}
