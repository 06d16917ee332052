package edu.illinois.ugl.minrva.tech.models;

/**
 * A group of tech categories, as listed in the category spinner.
 */
public class SubjectModel {

	private String[] list;

	public String[] getList() {
		return list;
	}
}
