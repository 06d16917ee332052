/*
 * Carries an authentication result: a success flag and message as strings, a default location name
 * and code, and a list of authorized locations. The full constructor sets every field at once; the
 * no-arg constructor starts each string empty and the list empty. All other members are plain
 * getters and setters, so values are read and replaced as given with nothing checked or copied.
 */
package edu.illinois.ugl.minrva.core.account.models;

import java.util.ArrayList;

public class AuthLoc {
	/**
	 * Kept as a string rather than a boolean, so callers have to parse it themselves.
	 */
	private String success;
	private String message;
	private String default_location_name;
	private String default_location_code;
	private ArrayList<String> authorized_locations;

	public AuthLoc(String success, String message,
			String default_location_name,
			String default_location_code,
			ArrayList<String> authorized_locations) {
		this.success = success;
		this.message = message;
		this.default_location_name = default_location_name;
		this.default_location_code = default_location_code;
		this.authorized_locations = authorized_locations;
	}
	
	/**
	 * Gives non-null defaults, so getters return empty values rather than null unless a setter
	 * stores null.
	 */
	public AuthLoc(){
		success = "";
		message = "";
		default_location_name = "";
		default_location_code = "";
		authorized_locations = new ArrayList<String>();
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDefault_location_name() {
		return default_location_name;
	}

	public void setDefault_location_name(String default_location_name) {
		this.default_location_name = default_location_name;
	}

	public String getDefault_location_code() {
		return default_location_code;
	}

	public void setDefault_location_code(String default_location_code) {
		this.default_location_code = default_location_code;
	}

	/**
	 * Returns the stored list itself, so changes through it alter this object.
	 */
	public ArrayList<String> getAuthorized_locations() {
		return authorized_locations;
	}

	public void setAuthorized_locations(ArrayList<String> authorized_locations) {
		this.authorized_locations = authorized_locations;
	}

}
