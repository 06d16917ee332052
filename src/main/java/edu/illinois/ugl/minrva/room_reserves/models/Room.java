package edu.illinois.ugl.minrva.room_reserves.models;

/**
 * A study room and today's free and booked times, each as "hh:mm AM - hh:mm PM".
 */
public class Room {

	private String name;
	private String[] free;
	private String[] booked;

	public String getName() {
		return name;
	}

	public String[] getFree() {
		return free;
	}

	public String[] getBooked() {
		return booked;
	}
}
