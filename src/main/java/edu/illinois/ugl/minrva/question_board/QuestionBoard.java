package edu.illinois.ugl.minrva.question_board;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class QuestionBoard extends AppCompatActivity {
}
