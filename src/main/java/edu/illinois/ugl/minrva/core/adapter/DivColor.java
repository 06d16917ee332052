/*
 * Wraps one color code that a list row applies as a view background.
 */
package edu.illinois.ugl.minrva.core.adapter;

public class DivColor {

	private int colorCode;
	
	public DivColor(int colorCode){
		this.colorCode = colorCode;		
	}

	public int getColorCode() {
		return colorCode;
	}
	
	
}
