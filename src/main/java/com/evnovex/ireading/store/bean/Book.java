/*
 * Holds one book record from the store as plain mutable fields, each read and written through its
 * own getter and setter with no checks or conversions. The fields cover ids, category, title,
 * publisher and description variants, prices, file details, review photo and small cover strings,
 * and several flags. Next to the fields sits a set of KEY_ string constants giving a snake_case
 * key for each value. The class extends BaseSerializable and adds no behaviour of its own beyond
 * storage and toString, so callers fill a Book by calling the setters one by one.
 */
package com.evnovex.ireading.store.bean;

import com.mirezo.bean.BaseSerializable;

public class Book  extends BaseSerializable{
	
	/**
	 * Key text does not always follow the field spelling: KEY_ID is "book_id" for field id, so a
	 * maintainer must match keys to fields by meaning, not by name.
	 */
	public static final String KEY_ID = "book_id";
	public static final String KEY_CategoryId = "category_id";
	public static final String KEY_CategorySC = "category_sc";
	public static final String KEY_CategoryEN = "category_en";
	public static final String KEY_title_sc = "title_sc";
	public static final String KEY_title_tc = "title_tc";
	public static final String KEY_title_en = "title_en";
	public static final String KEY_PublisherSC = "publisher_sc";
	public static final String KEY_PublisherEN = "publisher_en";
	public static final String KEY_InAppProID = "in_app_proid";
	public static final String KEY_InAppFile = "in_app_file";
	public static final String KEY_BuyPoint = "buy_point";
	public static final String KEY_Price = "price";
	public static final String KEY_RmbPrice = "rmb_price";
	public static final String KEY_FileSize = "file_size";
	public static final String KEY_PublishTime = "publish_time";
	public static final String KEY_AppDescEN = "app_desc_en";
	public static final String KEY_AppDescSC = "app_desc_sc";
	public static final String KEY_Age = "age";
	public static final String KEY_In_Set = "in_set";
	public static final String KEY_isSC = "is_sc";
	public static final String KEY_HasBought = "has_bought";
	public static final String KEY_ReviewPhoto1 = "review_photo1";
	public static final String KEY_ReviewPhoto2 = "review_photo2";
	public static final String KEY_ReviewPhoto3 = "review_photo3";
	public static final String KEY_ReviewPhoto4 = "review_photo4";
	public static final String KEY_ReviewPhoto5 = "review_photo5";
	public static final String KEY_InAppSmallCoverSC = "in_app_smallcover_sc";
	public static final String KEY_InAppSmallCoverEN = "in_app_smallcover_en";
	
	/**
	 * KEY_DownLoad ("download") and KEY_IsDownloaded ("is_downloaded") go with two different
	 * fields, the String DownLoad and the boolean isDownload.
	 */
	public static final String KEY_IsDownloaded = "is_downloaded";
	public static final String KEY_IsTryReading = "is_try_reading";//是否是试读
	public static final String KEY_DownLoad = "download";
	
	
	/**
	 * String fields start as null and int fields as 0 until a setter runs, so a partly filled Book
	 * mixes real values with these defaults.
	 */
	private String id;
	private String CategoryId;
	private String CategorySC;
	private String CategoryEN;
	private String title_sc;
	private String title_tc;
	private String title_en;
	private String PublisherSC;
	private String PublisherEN;
	private String InAppProID;
	private String InAppFile;
	/**
	 * DownLoad is a String kept apart from the boolean isDownload; setting one never changes the
	 * other.
	 */
	private String DownLoad;
	/**
	 * BuyPoint is an int while Price, RmbPrice and FileSize stay Strings, so no numeric parsing or
	 * formatting happens in this class.
	 */
	private int BuyPoint;
	private String Price;
	private String RmbPrice;
	private String FileSize;
	private String PublishTime;
	private String AppDescEN;
	private String AppDescSC;
	private String ReviewPhoto1;
	private String ReviewPhoto2;
	private String ReviewPhoto3;
	private String ReviewPhoto4;
	private String ReviewPhoto5;
	private String InAppSmallCoverSC;
	private String InAppSmallCoverEN;
	private int Age;
	private String In_Set;
	/**
	 * isSC and isTry are ints rather than booleans, and their setters store any int given,
	 * including negatives.
	 */
	private int isSC;
	private String HasBought;
	private int isTry;
	/**
	 * The explicit false matches the default, and this is the only boolean field; its accessors
	 * are isDownload() and setisDownload().
	 */
	private boolean isDownload = false;
	
	/**
	 * Accessor names keep the field spelling, as in getid, getisSC and gettitle_en; renaming a
	 * field does not rename these public methods.
	 */
	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int age) {
		Age = age;
	}

	public String getAppDescEN() {
		return AppDescEN;
	}

	public void setAppDescEN(String appDescEN) {
		AppDescEN = appDescEN;
	}

	public String getAppDescSC() {
		return AppDescSC;
	}

	public void setAppDescSC(String appDescSC) {
		AppDescSC = appDescSC;
	}

	public int getBuyPoint() {
		return BuyPoint;
	}

	public void setBuyPoint(int buyPoint) {
		BuyPoint = buyPoint;
	}

	public String getCategoryEN() {
		return CategoryEN;
	}

	public void setCategoryEN(String categoryEN) {
		CategoryEN = categoryEN;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getCategorySC() {
		return CategorySC;
	}

	public void setCategorySC(String categorySC) {
		CategorySC = categorySC;
	}

	public String getDownLoad() {
		return DownLoad;
	}

	public void setDownLoad(String downLoad) {
		DownLoad = downLoad;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public String getHasBought() {
		return HasBought;
	}

	public void setHasBought(String hasBought) {
		HasBought = hasBought;
	}

	public String getInAppFile() {
		return InAppFile;
	}

	public void setInAppFile(String inAppFile) {
		InAppFile = inAppFile;
	}

	public String getInAppProID() {
		return InAppProID;
	}

	public void setInAppProID(String inAppProID) {
		InAppProID = inAppProID;
	}

	public String getInAppSmallCoverEN() {
		return InAppSmallCoverEN;
	}

	public void setInAppSmallCoverEN(String inAppSmallCoverEN) {
		InAppSmallCoverEN = inAppSmallCoverEN;
	}

	public String getInAppSmallCoverSC() {
		return InAppSmallCoverSC;
	}

	public void setInAppSmallCoverSC(String inAppSmallCoverSC) {
		InAppSmallCoverSC = inAppSmallCoverSC;
	}

	public String getIn_Set() {
		return In_Set;
	}

	public void setIn_Set(String in_Set) {
		In_Set = in_Set;
	}

	public int getisSC() {
		return isSC;
	}

	public void setisSC(int isSC) {
		this.isSC = isSC;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getPublisherEN() {
		return PublisherEN;
	}

	public void setPublisherEN(String publisherEN) {
		PublisherEN = publisherEN;
	}

	public String getPublisherSC() {
		return PublisherSC;
	}

	public void setPublisherSC(String publisherSC) {
		PublisherSC = publisherSC;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public String getReviewPhoto1() {
		return ReviewPhoto1;
	}

	public void setReviewPhoto1(String reviewPhoto1) {
		ReviewPhoto1 = reviewPhoto1;
	}

	public String getReviewPhoto2() {
		return ReviewPhoto2;
	}

	public void setReviewPhoto2(String reviewPhoto2) {
		ReviewPhoto2 = reviewPhoto2;
	}

	public String getReviewPhoto3() {
		return ReviewPhoto3;
	}

	public void setReviewPhoto3(String reviewPhoto3) {
		ReviewPhoto3 = reviewPhoto3;
	}

	public String getReviewPhoto4() {
		return ReviewPhoto4;
	}

	public void setReviewPhoto4(String reviewPhoto4) {
		ReviewPhoto4 = reviewPhoto4;
	}

	public String getReviewPhoto5() {
		return ReviewPhoto5;
	}

	public void setReviewPhoto5(String reviewPhoto5) {
		ReviewPhoto5 = reviewPhoto5;
	}

	public String getRmbPrice() {
		return RmbPrice;
	}

	public void setRmbPrice(String rmbPrice) {
		RmbPrice = rmbPrice;
	}

	public String gettitle_en() {
		return title_en;
	}

	public void settitle_en(String title_en) {
		this.title_en = title_en;
	}

	public String gettitle_sc() {
		return title_sc;
	}

	public void settitle_sc(String title_sc) {
		this.title_sc = title_sc;
	}

	public String gettitle_tc() {
		return title_tc;
	}

	public void settitle_tc(String title_tc) {
		this.title_tc = title_tc;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setisDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * Returns the raw int as set; a Book whose setIsTry was never called reports 0.
	 */
	public int getIsTry() {
		return isTry;
	}

	public void setIsTry(int isTry) {
		this.isTry = isTry;
	}

	@Override
	public String toString() {
		// Prints all 32 fields in a fixed order that differs from declaration order, showing unset
		// Strings as "null" and unset numbers as 0, e.g. a new Book starts "Book [id=null, Age=0,
		// AppDescEN=null"; a field added later must be appended here by hand.
		return "Book [id=" + id + ", Age=" + Age + ", AppDescEN=" + AppDescEN + ", AppDescSC=" + AppDescSC
				+ ", BuyPoint=" + BuyPoint + ", CategoryEN=" + CategoryEN + ", CategoryId=" + CategoryId
				+ ", CategorySC=" + CategorySC + ", DownLoad=" + DownLoad + ", FileSize=" + FileSize + ", HasBought="
				+ HasBought + ", InAppFile=" + InAppFile + ", InAppProID=" + InAppProID + ", InAppSmallCoverEN="
				+ InAppSmallCoverEN + ", InAppSmallCoverSC=" + InAppSmallCoverSC + ", In_Set=" + In_Set + ", isSC="
				+ isSC + ", Price=" + Price + ", PublisherEN=" + PublisherEN + ", PublisherSC=" + PublisherSC
				+ ", PublishTime=" + PublishTime + ", ReviewPhoto1=" + ReviewPhoto1 + ", ReviewPhoto2=" + ReviewPhoto2
				+ ", ReviewPhoto3=" + ReviewPhoto3 + ", ReviewPhoto4=" + ReviewPhoto4 + ", ReviewPhoto5=" + ReviewPhoto5
				+ ", RmbPrice=" + RmbPrice + ", title_en=" + title_en + ", title_sc=" + title_sc + ", title_tc="
				+ title_tc + ", isTry=" + isTry + ", isDownload=" + isDownload + "]";
	}
}
