/*
 * One update post as NewsFeed shows it: a title, a date and a text body.
 */
package edu.illinois.ugl.minrva.news_feed.models;

/**
 * One update post.
 */
public class NewsPost {

	private String title;
	private String date;
	private String text;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}
}
