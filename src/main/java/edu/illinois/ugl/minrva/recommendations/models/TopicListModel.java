/*
 * Holds the topic data for one bib: a list of TopicValueModel entries plus an integer slider
 * value. The two-argument constructor leaves sliderVal at Java's int default of 0, while the
 * no-argument constructor starts it at 50 with an empty bib and list.
 */
package edu.illinois.ugl.minrva.recommendations.models;

import java.util.ArrayList;

public class TopicListModel {
	private String bib;
	/**
	 * Public as well as exposed by the getter and setter, so callers may modify this list in place
	 * or replace it.
	 */
	public ArrayList<TopicValueModel> topicInfo;
	private int sliderVal;
	
	public TopicListModel(String b, ArrayList<TopicValueModel> t) {
		bib = b;
		topicInfo = t;
	}
	
	public TopicListModel() {
		this.bib = "";
		this.topicInfo = new ArrayList<TopicValueModel>();
		sliderVal = 50;
	}
	
	public String getBib() {
		return bib;
	}
	
	public void setBib(String bib) {
		this.bib = bib;
	}
	
	public ArrayList<TopicValueModel> getTopicInfo() {
		return topicInfo;
	}
	
	public void setTopicInfo(ArrayList<TopicValueModel> topicInfo) {
		this.topicInfo = topicInfo;
	}
	
	public int getSliderVal() {
		return sliderVal;
	}
	
	public void setSliderVal(int val) {
		sliderVal = val;
	}
}
