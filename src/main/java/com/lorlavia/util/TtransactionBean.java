/*
 * Holds a transaction count and a money sum as nullable Long values.
 */
package com.lorlavia.util;

public class TtransactionBean {
	public Long num;
	public Long summoney;
	public Long getNum() {
		return num;
	}
	public void setNum(Long num) {
		this.num = num;
	}
	public Long getSummoney() {
		return summoney;
	}
	public void setSummoney(Long summoney) {
		this.summoney = summoney;
	}
}
