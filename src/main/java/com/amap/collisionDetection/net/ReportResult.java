/*
 * Filled only by ReportRequest.parseResponse, which sets all three fields together. An absent
 * errcode arrives here as -1, and absent messages arrive as empty strings.
 */
package com.amap.collisionDetection.net;

/**
 * The server's reply to a report: error code, message and detail.
 */
public final class ReportResult {

	private int errorCode;

	private String errorMsg;

	private String errorDetail;
	
	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public final void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public final void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getErrorDetail() {
		return errorDetail;
	}
}
