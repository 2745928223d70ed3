/*
 * Group-order record extending BaseBean with ids, a title, a description, an image, two counts,
 * pay, create and modify times, and a status code. No setters are declared, so values reach it by
 * means other than this class's methods.
 */
package com.jaldanor.yunji.entity;

public class InitiateSpellBo extends BaseBean {

	private static final long serialVersionUID = -1765411949306761896L;
	/** 备注 */
	private String desc;
	/** 拼单主图 */
	private String listImg;
	/** 拼单子项ID */
	private int groupItemId;
	/** 拼单Id */
	private int groupId;
	/** 拼单标题 */
	private String title;

	private long createTime;
	private long modifyTime;
	private int attendCount;

	private int inCount;
	private long payTime;

	// 拼单状态 1.等待拼单 2：拼单正常中 3：拼单失败 4：拼单成功进行中 5:成功关单 6：未拼单成功
	private byte status;

	/**
	 * Static accessor that exposes the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getGroupItemId() {
		return groupItemId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getListImg() {
		return listImg;
	}

	public int getAttendCount() {
		return attendCount;
	}

	public int getInCount() {
		return inCount;
	}

	/**
	 * status is a byte holding the 1–6 codes noted on its field.
	 */
	public byte getStatus() {
		return status;
	}

	public long getPayTime() {
		return payTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

}
