/*
 * Holds one list entry: agricola and merchant id strings, a merchant picture address and a mean
 * score. Values are stored exactly as given, with no checks.
 */
package com.ixsavio.asb.entity;

public class HjncList {
	private String agricolaId;
	/**
	 * A float keeps about seven significant digits. A score of 4.35 widened to double reads back
	 * as roughly 4.3499999, so round before comparing or displaying at higher precision.
	 */
	private float meanScore;
	private String merchantId;
	private String merchantPicUrl;

	public String getAgricolaId() {
		return agricolaId;
	}

	public void setAgricolaId(String agricolaId) {
		this.agricolaId = agricolaId;
	}

	public float getMeanScore() {
		return meanScore;
	}

	public void setMeanScore(float meanScore) {
		this.meanScore = meanScore;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPicUrl() {
		return merchantPicUrl;
	}

	public void setMerchantPicUrl(String merchantPicUrl) {
		this.merchantPicUrl = merchantPicUrl;
	}

}
