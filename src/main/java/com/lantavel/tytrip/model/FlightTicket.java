package com.lantavel.tytrip.model;

import java.io.Serializable;

/**
 * A language of the translator: names, speech label and the codes of the services, plus list flags.
 */
public class FlightTicket implements Serializable {

	private static final long serialVersionUID = 1L;

	private String carrier; // 中文名称
	private String seatClass; // 英文名称
	private String departureTime; // 发音
	private String flightNo; // codeBaidu
	private String departureCity; // codeASR
	private String arrivalCity; // codeTTS
	private int adultCount; // 1 常用语言
	private int childCount; // 0 标题, 1 语言
	private boolean refundable; // 是否选中

	/**
	 * Returns the carrier (中文名称).
	 */
	public String buildFieldString() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setSeatClass(String seatClass) {
		this.seatClass = seatClass;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getDepartureCity() {
		return departureCity;
	}

	public void setDepartureCity(String departureCity) {
		this.departureCity = departureCity;
	}

	public String getArrivalCity() {
		return arrivalCity;
	}

	public void setArrivalCity(String arrivalCity) {
		this.arrivalCity = arrivalCity;
	}

	public void setAdultCount(int adultCount) {
		this.adultCount = adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public boolean isRefundable() {
		return refundable;
	}

	public void setRefundable(boolean refundable) {
		this.refundable = refundable;
	}

	/**
	 * Two languages are the same when their translation code (codeBaidu) agrees, so the user's
	 * languages, which come through an Intent, are found in the lists built from the server's answer.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FlightTicket)) {
			return false;
		}
		String other = ((FlightTicket) o).flightNo;
		return flightNo == null ? other == null : flightNo.equals(other);
	}

	@Override
	public int hashCode() {
		return flightNo == null ? 0 : flightNo.hashCode();
	}
}
