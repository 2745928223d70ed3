/*
 * Discovery feed entry extending BaseBean that combines recommendation data (id, type, title,
 * images, description, timestamps), product data (stock, name, price, links, share image) and
 * limited-time sale data (start, end, status, server time). Many of the sale and product fields
 * have getters only, so this class offers no way to set them. getThumbnail looks at discoverType
 * to decide whether discoverImg gets a size suffix.
 */
package com.jaldanor.yunji.entity;

public class FindInfoEntity extends BaseBean {
	private int discoverId;	//推荐id
	private String tagName;	//推荐理由
	private int discoverType;	//推荐类型   =1：商品推荐  2.文案推荐 3.限时抢购
	private String discoverLogo;	//推荐logo
	private int bizId;
	private int wenanId;
	private String discoverTitle;
	private long sendTime;
	private String discoverImg;
	private String discoverDesc;
	private long createTime;
	private long modifyTime;

	private int bizStock;//商品库存量
	private String bizName;
	private String qrImg;//微信二维码
	/**
	 * The price is kept as a String, so any arithmetic needs parsing by the caller; it has no
	 * setter.
	 */
	private String bizPrice;//商品售价
	private String contentUrl;//商品链接
	private String shareImg;      //商品分享

	/**
	 * None of the seven sale fields below has a setter, and neither do qrImg and bizPrice above;
	 * here they can only be read.
	 */
	private long startTime;		//抢购开始时间
	private int status;      //抢购活动状态：1：未开始；2：进行中；3：已结束
	private int limitActivityId;  //限时抢购id
	private String activityName;      //活动
	private long releaseTime;         //发现开始时间
	private long endTime;       //抢购结束时间
	private long currentTime;      //服务器时间

	/**
	 * For discoverType 1 the image is returned as is, with no size suffix. For any other type, an
	 * image that already contains "?imageView2" is kept, and otherwise "?imageView2/2/w/" plus w
	 * is appended, e.g. "b.png" with 300 gives "b.png?imageView2/2/w/300". Only a width is passed,
	 * whereas BrandBo also passes a height. A null discoverImg with a type other than 1 throws
	 * NullPointerException at contains; with type 1 it returns null.
	 */
	public String getThumbnail(int w) {

		return  discoverType == 1 ? discoverImg: (discoverImg.contains("?imageView2")?discoverImg:discoverImg + "?imageView2/2/w/" + w);
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getLimitActivityId() {
		return limitActivityId;
	}

	public int getStatus() {
		return status;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getQrImg() {
		return qrImg;
	}

	public int getBizStock() {
		return bizStock;
	}
	public void setBizStock(int bizStock) {
		this.bizStock = bizStock;
	}
	public String getBizName() {
		return bizName;
	}
	public void setBizName(String bizName) {
		this.bizName = bizName;
	}
	public int getDiscoverId() {
		return discoverId;
	}
	public void setDiscoverId(int discoverId) {
		this.discoverId = discoverId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getDiscoverType() {
		return discoverType;
	}
	public void setDiscoverType(int discoverType) {
		this.discoverType = discoverType;
	}
	public String getDiscoverLogo() {
		return discoverLogo;
	}
	public void setDiscoverLogo(String discoverLogo) {
		this.discoverLogo = discoverLogo;
	}
	public int getBizId() {
		return bizId;
	}
	public void setBizId(int bizId) {
		this.bizId = bizId;
	}
	public int getWenanId() {
		return wenanId;
	}
	public void setWenanId(int wenanId) {
		this.wenanId = wenanId;
	}
	public String getDiscoverTitle() {
		return discoverTitle;
	}
	public void setDiscoverTitle(String discoverTitle) {
		this.discoverTitle = discoverTitle;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public String getDiscoverImg() {
		return discoverImg;
	}
	public void setDiscoverImg(String discoverImg) {
		this.discoverImg = discoverImg;
	}
	public String getDiscoverDesc() {
		return discoverDesc;
	}
	public void setDiscoverDesc(String discoverDesc) {
		this.discoverDesc = discoverDesc;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getBizPrice() {
		return bizPrice;
	}


	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	/**
	 * Lists all 25 fields, reading them directly.
	 */
	@Override
	public String toString() {
		return "FindInfoEntity{" +
				"discoverId=" + discoverId +
				", tagName='" + tagName + '\'' +
				", discoverType=" + discoverType +
				", discoverLogo='" + discoverLogo + '\'' +
				", bizId=" + bizId +
				", wenanId=" + wenanId +
				", discoverTitle='" + discoverTitle + '\'' +
				", sendTime=" + sendTime +
				", discoverImg='" + discoverImg + '\'' +
				", discoverDesc='" + discoverDesc + '\'' +
				", createTime=" + createTime +
				", modifyTime=" + modifyTime +
				", bizStock=" + bizStock +
				", bizName='" + bizName + '\'' +
				", qrImg='" + qrImg + '\'' +
				", bizPrice='" + bizPrice + '\'' +
				", contentUrl='" + contentUrl + '\'' +
				", shareImg='" + shareImg + '\'' +
				", startTime=" + startTime +
				", status=" + status +
				", limitActivityId=" + limitActivityId +
				", activityName='" + activityName + '\'' +
				", releaseTime=" + releaseTime +
				", endTime=" + endTime +
				", currentTime=" + currentTime +
				'}';
	}
}
