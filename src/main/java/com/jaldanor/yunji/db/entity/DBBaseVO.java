/*
 * Base for stored entities: gives each one ORMLite-mapped local create and update timestamps and
 * makes it Serializable.
 */
package com.jaldanor.yunji.db.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DBBaseVO implements Serializable{

	private static final long serialVersionUID = 1L;

	public DBBaseVO(){
		// Both stamps start at the same construction time in milliseconds. The search history
		// sorts and trims by the update stamp.
		localCreateTime = System.currentTimeMillis();
		localUpdateTime = localCreateTime;
	}
	
	@DatabaseField(columnName = "LOCAL_CREATE_TIMESTAMP")
	private long localCreateTime;
	
	@DatabaseField(columnName = "LOCAL_UPDATE_TIMESTAMP")
	private long localUpdateTime;

	public long getLocalCreateTime() {
		return localCreateTime;
	}

	public void setLocalCreateTime(long localCreateTime) {
		this.localCreateTime = localCreateTime;
	}

	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	public void setLocalUpdateTime(long localUpdateTime) {
		this.localUpdateTime = localUpdateTime;
	}
	
	
	
}
