/*
 * Parses event dates written as "MMM dd, yyyy" and decides whether an event's date span overlaps a
 * window that starts now. The window lasts a day, a week, a month or a year, chosen by the filter
 * option given to the constructor. extractfromCalEvent splits an event's date string into start
 * and end Date values. isDateWithinRange parses two strings with a caller-supplied format and
 * passes them to checkinrange for the overlap test.
 */
package edu.illinois.ugl.minrva.events.util;

import edu.illinois.ugl.minrva.events.models.CalEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateParser {
	public SimpleDateFormat df;
	ArrayList<CalEvent> titles;
	/**
	 * 1 is a day, 2 a week, 3 a month and 4 a year; any other value makes isDateWithinRange accept
	 * every range that parses.
	 */
	int option4check = 0;
	
	public DateParser(String dateformat, int filteroption){
		this.df = new SimpleDateFormat("MMM dd, yyyy");
		option4check = filteroption;
	}
	
	public Date String2Date(String text){
		Date date = null;
		try {
			// Returns null when the text does not match, for example "2014-03-05" against the
			// month-name pattern.
			date = df.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	
	public Date[] extractfromCalEvent(CalEvent event){
		Date[] set = new Date[2];
		// "Mar 05, 2014 - Mar 07, 2014" splits into two parts, while "Mar 05, 2014" stays as one
		// part and both ends then get the same date.
		String[] range = event.getDate().split("-");
		range[0] = range[0].trim();
		String rangestart;
		String rangeend;
		if (range.length != 1){
			rangestart = range[0].trim();
			rangeend = range[1].trim();
			set[0] = String2Date(rangestart);
			set[1] = String2Date(rangeend);
		} else {
			rangestart = range[0].trim();
			rangeend = rangestart;
			System.out
					.println("The start is " + rangestart + " and the rangeend is " + rangeend);
			set[0] = String2Date(rangestart);
			set[1] = String2Date(rangeend);
		}
		return set;
	}

    public void test(String test){
        Date parsed = new Date(System.currentTimeMillis());
        try {
            // If parsing fails, parsed keeps a time taken just before current, so the printout
            // shows false.
            parsed = df.parse(test);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date current = new Date(System.currentTimeMillis());
        System.out.println("This is after"+  (parsed.after(current)) + "");
    }
	/**
	 * Checks whether the date range specified by the parameters overlaps the period
	 * starting now whose length is chosen by the filter option.
	 */
	public boolean isDateWithinRange(String rangestart, String rangeend, SimpleDateFormat sdf) {
        boolean withinRange = true;
        Calendar c = Calendar.getInstance(); 
        Date now = c.getTime();
        
        Date start;
        Date end;
        
        try {
            start = sdf.parse(rangestart);
            end = sdf.parse(rangeend);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // An event lasts until its last day is over, so one held today still counts once today
        // has begun.
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        last.add(Calendar.DAY_OF_MONTH, 1);
        end = last.getTime();
        
        // Both strings are already parsed by this point, so this strictness only affects later use
        // of the same sdf.
        sdf.setLenient(false);
        
        // Each branch moves c from now to the far end of the window; for example, option 2 with
        // now at Mon 09:00 gives after = next Mon 09:00.
        if (option4check == 1){ // check by day
            c.add(Calendar.DAY_OF_MONTH,1);
            Date after = c.getTime();
            withinRange = checkinrange(start,end,now,after);
            
        } else if (option4check == 2) { // check by week
            c.add(Calendar.DAY_OF_MONTH, 7);
            Date after = c.getTime();
            withinRange = checkinrange(start,end,now,after);
            
        } else if (option4check == 3) { // check by month
            c.add(Calendar.MONTH,1);
            Date after = c.getTime();
            withinRange = checkinrange(start,end,now,after);
            
        } else if (option4check == 4) { // check by year
            c.add(Calendar.YEAR,1);
            Date after = c.getTime();
            withinRange = checkinrange(start,end,now,after);
            
        }
        return withinRange;
    }

    /**
     * Every comparison is strict. end is the midnight after the event's last day.
     */
    private boolean checkinrange(Date start, Date end, Date now, Date after) {
        // Using a week window from Mon 09:00, a one-day event on Sunday has its end at Mon 00:00,
        // before now, and its start is earlier still, so it is rejected. An event running from
        // last month to next month passes through the third test.
        return (inbetween(now,after,start) || inbetween(now,after,end)
                || (start.before(now) &&  end.after(after)));
    }
    private boolean inbetween(Date start, Date end, Date check){
        return (check.after(start) && check.before(end));
    }
}
