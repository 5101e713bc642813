package com.amap.collisionDetection.net;

/**
 * The setters keep nothing, so a parsed result carries no code or message.
 */
public final class ReportResult {
	
	public final void setErrorCode(int errorCode) {
	}
	
	public final void setErrorMsg(String errorMsg) {
	}
	
	public final void setErrorDetail(String errorDetail) {
	}
}
