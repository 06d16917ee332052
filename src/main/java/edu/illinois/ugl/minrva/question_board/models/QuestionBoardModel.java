/*
 * Holds a single question-board text string; the no-argument constructor starts it as an empty
 * string rather than null.
 */
package edu.illinois.ugl.minrva.question_board.models;

/*
 * ===============================================================
 *  Question Board Model Class
 * ===============================================================
 */

public class QuestionBoardModel {

	private String qa;


	public QuestionBoardModel() {
		qa = "";
	}


	public QuestionBoardModel(String qa) {
		this.qa = qa;
	}


	public String getQa() {
		return qa;
	}


	public void setQa(String qa) {
		this.qa = qa;
	}

}
