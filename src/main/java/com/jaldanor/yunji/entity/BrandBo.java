/*
 * Brand record extending BaseEntity, with an id, a name, several image strings, an order value, a
 * sell count and a selected flag; getThumbnail derives a sized image link from brandImgs.
 */
package com.jaldanor.yunji.entity;

import com.jaldanor.yunji.utils.StringUtils;

public class BrandBo extends BaseEntity{
	private int brandId;
	private String brandName;
	private String brandPoster;
	private String brandObjImg;
	private String brandImgs;
	private int brandOrder;
	private int sellPersons;
	
	/**品牌对象缩略图*/
	public String getThumbnail(int w,int h) {
		// Returns "" when StringUtils.isEmpty(brandImgs) is true, and returns brandImgs unchanged
		// if it already contains "?imageView2"; otherwise width and height are appended, e.g.
		// "a.jpg" with 200 and 100 gives "a.jpg?imageView2/0/w/200/h/100".
		return StringUtils.isEmpty(brandImgs)?"":brandImgs.contains("?imageView2")?brandImgs:brandImgs + "?imageView2/0/w/" + w + "/h/" + h;
	}
	
	
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getBrandPoster() {
		return brandPoster;
	}
	public void setBrandPoster(String brandPoster) {
		this.brandPoster = brandPoster;
	}
	public String getBrandObjImg() {
		return brandObjImg;
	}
	public void setBrandObjImg(String brandObjImg) {
		this.brandObjImg = brandObjImg;
	}
	public String getBrandImgs() {
		return brandImgs;
	}
	public void setBrandImgs(String brandImgs) {
		this.brandImgs = brandImgs;
	}



	public int getBrandOrder() {
		return brandOrder;
	}



	public void setBrandOrder(int brandOrder) {
		this.brandOrder = brandOrder;
	}


	public int getSellPersons() {
		return sellPersons;
	}


	public void setSellPersons(int sellPersons) {
		this.sellPersons = sellPersons;
	}

	/**
	 * Stored as a plain int; this class attaches no meaning to particular values.
	 */
	private int selected;

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
