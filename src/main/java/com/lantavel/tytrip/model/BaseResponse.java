package com.lantavel.tytrip.model;

/**
 * A visa country or city of the visa home page (server list and VisaSpecial table).
 */
public class BaseResponse {

	private String code; // vid
	private String message; // 城市名称
	private String data; // 国家名称
	private String detail; // 图片

	/**
	 * Returns the code (vid).
	 */
	public String buildFieldString() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
