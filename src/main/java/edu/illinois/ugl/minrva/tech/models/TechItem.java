package edu.illinois.ugl.minrva.tech.models;

/**
 * One kind of loanable item: its name, thumbnail URL, the number available (a decimal string) and
 * the catalog record it opens.
 */
public class TechItem {

	private String name;
	private String thumbnail;
	private String count;
	private String bibId;

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCount() {
		return count;
	}

	public String getBibId() {
		return bibId;
	}
}
