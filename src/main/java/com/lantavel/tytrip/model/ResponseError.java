/*
 * Maps a server error body onto four Strings. Status is read through buildFieldString and message
 * through getMessage, while error and timestamp can only be set here.
 */
package com.lantavel.tytrip.model;

/**
 * An error answer of the server.
 */
public class ResponseError {

	private String status;
	private String message;
	private String error;
	private String timestamp;

	/**
	 * Returns the status.
	 */
	public String buildFieldString() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
