/*
 * Plain, non-serializable holder of one city's weather as strings, including the week's forecast
 * kept as unparsed JSON text. Each setter stores its value as given, and each field is null until
 * set.
 */
package com.lantavel.tytrip.model;

/**
 * The current weather of a city with its week.
 */
public class WeatherDetail {

	private String cityName;
	private String weather;
	private String currentTime;
	/**
	 * Temperature, visibility and humidity are strings, so their units and formatting come from
	 * whatever filled them.
	 */
	private String temp;
	private String visibility;
	private String humidity;
	private String ttl;
	private String timeZone;
	private String weatherByWeek; // JSON

	/**
	 * Returns the cityName.
	 */
	public String buildFieldString() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getTtl() {
		return ttl;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getWeatherByWeek() {
		return weatherByWeek;
	}

	/**
	 * Stored as received, so callers must parse it to get the daily entries.
	 */
	public void setWeatherByWeek(String weatherByWeek) {
		this.weatherByWeek = weatherByWeek;
	}
}
