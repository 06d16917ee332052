/*
 * Holds one library calendar event as a set of text fields plus a view count, and can pass through
 * an Android `Parcel` or Java serialization. The main constructor and the setters turn null or the
 * text "null" into an empty string. The cost field is the exception: it becomes "0". `getInfo`
 * joins the non-empty fields into an HTML fragment with bold labels for display. The parcel
 * constructor and `writeToParcel` must handle the fields in the same order.
 */
package edu.illinois.ugl.minrva.events.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CalEvent implements Serializable, Parcelable{
	private static final long serialVersionUID = 1L; 
	private String title, link, details, date, cost, location, sponsor, email, ph_no, type;
	private String origcal;
	private int views;
	
	/**
	 * Reads the fields in the exact order `writeToParcel` writes them, with `views` as the only
	 * int, between `type` and `origcal`. Any change to one method must be matched in the other.
	 * Values read here skip sanitizing.
	 */
	public CalEvent(Parcel source){
		title = source.readString();
		link = source.readString();
		details = source.readString();
		date = source.readString();
		cost = source.readString();
		location = source.readString();
		sponsor = source.readString();
		email = source.readString();
		ph_no = source.readString();
		type = source.readString();
		views = source.readInt();
		origcal = source.readString();
	}
	
	/**
	 * Treats a missing value and the literal text "null" in any letter case alike, giving "" so
	 * display code can test for emptiness.
	 */
	private String sanatizeString(String s){
		if(s == null || s.equalsIgnoreCase("null"))return "";
		else	return s;
	}
	
	/**
	 * Every text field goes through sanitizing, directly or through its setter. Cost follows its
	 * own rule, so an event built without a cost shows "0".
	 */
	public CalEvent(String title, String link, String details, String date, String cost,
			String location, String sponsor, String email, String ph_no, String type, 
			int views, String origcal){		
		this.title = sanatizeString(title);
		this.link = sanatizeString(link);
		this.details = sanatizeString(details);
		setDate(date);
		setLocation(location);
		setCost(cost);
		setSponsor(sponsor);
		setEmail(email);
		setPh_no(ph_no);
		setType(type);
		setViews(views);
		setOrigcal(origcal);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(details);
		dest.writeString(date);
		dest.writeString(cost);
		dest.writeString(location);
		dest.writeString(sponsor);
		dest.writeString(email);
		dest.writeString(ph_no);
		dest.writeString(type);
		dest.writeInt(views);		
		dest.writeString(origcal);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = sanatizeString(date);
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = sanatizeString(title);
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = sanatizeString(link);
	}
	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = sanatizeString(details);
	}
	
	public static final Parcelable.Creator<CalEvent> CREATOR = new Parcelable.Creator<CalEvent>() {
		  public CalEvent createFromParcel(Parcel in) {
		    return new CalEvent(in); // using parcelable constructor
		  }
		  public CalEvent[] newArray(int size) {
		    return new CalEvent[size];
		  }		  
	};

	/**
	 * Builds lines of the form "<b> Label: </b>value<br/>", leaving out any field that is null or
	 * empty. `origcal` is shown under the label "Time".
	 */
	public String getInfo() {
		String tempDate ;
		if(date != null && date.compareTo("") != 0)
			tempDate = "<b> Date: </b>"+ date + "<br/>";
		else tempDate = "";
		String tempTime;
		if(origcal != null && origcal.compareTo("") != 0)
			tempTime = "<b> Time: </b>" + origcal + "<br/>";
		else tempTime = "";
		String tempLoc;
		if(location != null && location.compareTo("") != 0)
			tempLoc = "<b> Location: </b>" + location + "<br/>";
		else tempLoc= "";
		String tempCost;
		if(cost != null && cost.compareTo("") != 0)
			tempCost = "<b> Cost: </b>" + cost + "<br/>";
		else tempCost = "";
		String 	tempSponsor;	
		if(sponsor != null && sponsor.compareTo("") != 0)
			tempSponsor = "<b> Sponsor: </b>"+ sponsor  + "<br/>";
		else tempSponsor = "";
		String tempEmail;
		if(email != null && email.compareTo("") != 0)
			tempEmail = "<b> E-Mail: </b>" + email + "<br/>";
		else tempEmail = "";
		String tempPhone;
		if(ph_no != null && ph_no.compareTo("") != 0)
			tempPhone = "<b> Phone Number: </b>" + ph_no + "<br/>";
		else tempPhone = "";
		String tempType ;
		if(type != null && type.compareTo("") != 0)
			tempType = "<b> Event Type: </b>"  + type + "<br/>";
		else tempType = "";
		
		// The fixed order is date, time, location, cost, sponsor, email, phone, type, and the
		// fragment is empty when every field is blank.
		return (tempDate +
				tempTime+
				tempLoc +
				tempCost +
				tempSponsor +
				tempEmail + 
				tempPhone +
				tempType);
		
	}

	public String getCost() {
		return cost;
	}

	/**
	 * Maps null or "NULL" in any case to "0", unlike the other fields, so the cost line always
	 * appears for events built this way.
	 */
	public void setCost(String cost) {
		if(cost == null || cost.equalsIgnoreCase("NULL"))
			this.cost = "0"; 
		else
			this.cost = cost;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = sanatizeString(location);
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sanatizeString(sponsor);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = sanatizeString(email);
	}

	public String getPh_no() {
		return ph_no;
	}

	public void setPh_no(String ph_no) {
		this.ph_no = sanatizeString(ph_no);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = sanatizeString(type);
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getOrigcal() {
		return origcal;
	}

	public void setOrigcal(String origcal) {
		this.origcal = sanatizeString(origcal);
	}
	
	
}
