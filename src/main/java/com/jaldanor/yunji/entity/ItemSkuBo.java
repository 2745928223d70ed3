/*
 * One SKU extending BaseBean: a barcode, up to two spec name/value pairs, a price, a stock count
 * and an itemId, all with getters and setters.
 */
package com.jaldanor.yunji.entity;

public class ItemSkuBo extends BaseBean {
	private String barcode;
	/**
	 * Each spec level is a name field plus a matching Val field; a level that was never set stays
	 * null.
	 */
	private String specLevel1;
	private String specLevel1Val;
	private String specLevel2;
	private String specLevel2Val;
	/**
	 * specPrice is a double, so decimal prices such as 0.1 are stored inexactly, and sums or
	 * comparisons can show rounding.
	 */
	private double specPrice;
	private int specStock;
	private int itemId;




	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getSpecLevel1() {
		return specLevel1;
	}
	public void setSpecLevel1(String specLevel1) {
		this.specLevel1 = specLevel1;
	}
	public String getSpecLevel1Val() {
		return specLevel1Val;
	}
	public void setSpecLevel1Val(String specLevel1Val) {
		this.specLevel1Val = specLevel1Val;
	}
	public String getSpecLevel2() {
		return specLevel2;
	}
	public void setSpecLevel2(String specLevel2) {
		this.specLevel2 = specLevel2;
	}
	public String getSpecLevel2Val() {
		return specLevel2Val;
	}
	public void setSpecLevel2Val(String specLevel2Val) {
		this.specLevel2Val = specLevel2Val;
	}
	public double getSpecPrice() {
		return specPrice;
	}
	public void setSpecPrice(double specPrice) {
		this.specPrice = specPrice;
	}
	public int getSpecStock() {
		return specStock;
	}
	public void setSpecStock(int specStock) {
		this.specStock = specStock;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
}
