package edu.illinois.ugl.minrva.news_feed;

import android.support.v7.app.AppCompatActivity;

// SCAFFOLD: replaced by the screen of its area.
public class NewsFeed extends AppCompatActivity {
}
