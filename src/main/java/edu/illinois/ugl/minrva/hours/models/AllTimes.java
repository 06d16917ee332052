/*
 * Holds a flag together with a list of TimesLocationsModel entries. The full constructor stores
 * the caller's references directly, and the no-argument constructor starts with the flag false and
 * an empty, modifiable list.
 */
package edu.illinois.ugl.minrva.hours.models;

import java.util.ArrayList;
import java.util.List;

public class AllTimes {

	//Variables
	private Boolean all_correct;
	private List<TimesLocationsModel> timeAndLocArray;

	//Constructor
	
	public AllTimes(Boolean all_correct,
			List<TimesLocationsModel> timeAndLocArray) {
		super();
		this.all_correct = all_correct;
		this.timeAndLocArray = timeAndLocArray;
	}
	
	public AllTimes(){
		all_correct=false;
		timeAndLocArray = new ArrayList<TimesLocationsModel>();
	}
	
	//Getters and setters
	public Boolean getAll_correct() {
		return all_correct;
	}

	public void setAll_correct(Boolean all_correct) {
		this.all_correct = all_correct;
	}

	public List<TimesLocationsModel> getTimeAndLocArray() {
		return timeAndLocArray;
	}

	/**
	 * Replaces the list reference outright, so later changes to the caller's list show through
	 * this object.
	 */
	public void setTimeAndLocArray(List<TimesLocationsModel> timeAndLocArray) {
		this.timeAndLocArray = timeAndLocArray;
	}
	
	
}
