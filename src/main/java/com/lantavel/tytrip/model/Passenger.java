package com.lantavel.tytrip.model;

/**
 * A city row of a new journey: city and the dates of arrival and leaving.
 */
public class Passenger {

	private String lastName; // 城市ID
	private String firstName; // 城市名称
	private String passport; // 到达日期
	private String nationality; // 离开日期

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Returns the firstName (城市名称).
	 */
	public String buildFieldString() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
}
