/*
 * Keeps a payment's channel, type, order id, amount and status as strings. The amount stays a
 * string, so no numeric parsing or range check happens here.
 */
package com.galriren.ingamelibrary.bean;

public class PayInfo {

	String payChannel;
	String payType;
	String payOrderId;
	String payAmount;
	String payStatus;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getPayChannel() {

		return payChannel;
	}

	/**
	 * setPayCurrency and the other empty setters keep nothing, so only the five fields above can
	 * be read back. These are notify, return, extra, remark, timeout, tag, limit, mode, option,
	 * hint and flag.
	 */
	public void setPayCurrency(String payCurrency) {
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayNotify(String payNotify) {
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayReturn(String payReturn) {
	}

	public String getPayType() {
		return payType;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPayExtra(String payExtra) {
	}

	public void setPayRemark(String payRemark) {
	}

	public void setPayTimeout(String payTimeout) {
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setPayTag(String payTag) {
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPayLimit(String payLimit) {
	}

	public void setPayMode(String payMode) {
	}

	public void setPayOption(String payOption) {
	}

	public void setPayHint(String payHint) {
	}

	public void setPayFlag(String payFlag) {
	}
}
