package edu.illinois.ugl.minrva.reserves.models;

/**
 * One item on course reserve and the catalog record it opens.
 */
public class Reserve {

	private String title;
	private String author;
	private String course;
	private String instructor;
	private String bibId;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCourse() {
		return course;
	}

	public String getInstructor() {
		return instructor;
	}

	public String getBibId() {
		return bibId;
	}
}
