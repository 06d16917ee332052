/*
 * Holds one location's record: a success flag, error messages, a name and number, a current time,
 * an open flag, and two string arrays for days and hours. The full constructor stores every
 * argument by reference, arrays included. The no-argument constructor gives every field a non-null
 * empty value except open, which stays null. Each getter returns the stored reference, so changing
 * a returned array changes this object's state.
 */
package edu.illinois.ugl.minrva.hours.models;

public class TimesLocationsModel {

	//Variables
	private Boolean success;
	private String[] errorMessages;
	private String library_name;
	private String library_number;
	private String currentTime;
	private Boolean open;
	private String[] eightDays;
	private String[] hours;
	
	//Constructor
	
	public TimesLocationsModel(Boolean success, String[] errorMessages, String library_name, String library_number,
			String currentTime, Boolean open, String[] eightDays,
			String[] hours) {
		// Arrays are kept, not copied, so the caller and this object share them.
		this.success = success;
		this.errorMessages = errorMessages;
		this.library_name = library_name;
		this.library_number = library_number;
		this.currentTime = currentTime;
		this.open = open;
		this.eightDays = eightDays;
		this.hours = hours;
	}
	
	/**
	 * Arrays start at length zero and strings empty, so callers can loop over them or read them
	 * without a null check. The open flag is the exception.
	 */
	public TimesLocationsModel(){
		success=false;
		errorMessages = new String[0];
		library_name="";
		library_number="";
		currentTime="";
		// Left null rather than false, so code that unboxes getOpen() into a boolean must check
		// for null first.
		open=null;
		eightDays = new String[0];
		hours = new String[0];
	}
	
	//Getters and setters
	public Boolean getSuccess() {
		return success;
	}
	
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	
	public String[] getErrorMessages() {
		return errorMessages;
	}
	
	public void setErrorMessages(String[] errorMessages) {
		this.errorMessages = errorMessages;
	}

	public String getLibrary_name() {
		return library_name;
	}

	public void setLibrary_name(String library_name) {
		this.library_name = library_name;
	}

	public String getLibrary_number() {
		return library_number;
	}

	public void setLibrary_number(String library_number) {
		this.library_number = library_number;
	}
	
	public String getCurrentTime() {
		return currentTime;
	}
	
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	
	public Boolean getOpen() {
		return open;
	}
	
	public void setOpen(Boolean open) {
		this.open = open;
	}
	
	public String[] getEightDays() {
		return eightDays;
	}
	
	public void setEightDays(String[] eightDays) {
		this.eightDays = eightDays;
	}
	
	public String[] getHours() {
		return hours;
	}
	
	public void setHours(String[] hours) {
		this.hours = hours;
	}	
}
