/*
 * Shows a static about page: onCreate inflates the layout, fills two text views with HTML text
 * containing links, then applies the shared app theme to the toolbar and background.
 */
package edu.illinois.ugl.minrva.about_minrva;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;

public class AboutMinrvaActivity extends AppCompatActivity{

	/**
	 * Initialised when the activity is constructed, reading MinrvaApp.colors, which the
	 * Application's onCreate has already filled by then.
	 */
	private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because both init methods look up its views and the theme
		// call colors the layout's root view.
		this.setContentView(R.layout.core_info);

		initSiteLink();
		initInfoPage();

		//set the activity theme
		MinrvaApp.applyActivityTheme(this.getResources().getString(R.string.about_minrva_title ), this);
	}
	
	private void initSiteLink() {
		TextView tv1 = (TextView) this.findViewById(R.id.siteLink);
		tv1.setText(Html
				.fromHtml("Minrva repackages library resources in an organized, streamlined, "
						+ "readily-available format for mobile devices. To learn more about Minrva, "
						+ "visit <a href=\"http://project-site.example\">project-site.example</a>."));

		tv1.setTextColor(BLACK_COLOR);
		// Html.fromHtml only produces link spans; this movement method is what makes taps on them
		// open the links.
		tv1.setMovementMethod(LinkMovementMethod.getInstance());

		tv1.setLinksClickable(true);

	}

	private void initInfoPage() {
		TextView tv2 = (TextView) this.findViewById(R.id.infoPage);
		tv2.setText(Html
				.fromHtml("Minrva is developed and maintained by the Learning Commons at "
                        + "Westbrook Institute. "
						+ "<br><br> Minrva development was supported through an Institute of Museum "
						+ "and Library Sciences (IMLS) National Leadership Grant, and an IMLS Sparks! "
						+ "Ignition Grants for Libraries, with additional support from the Innovation Fund from the "
						+ "University Library. <br><br> To view Minrva's privacy policy,"
						+ " visit the <a href=\"https://project-site.example/privacy.php\">Privacy Policy Page</a>."
						+ " <br> Copyright 2014-2017 Westbrook Institute"));

		tv2.setTextColor(BLACK_COLOR);
		// Needed separately for this view, since each TextView handles link taps only with its own
		// movement method.
		tv2.setMovementMethod(LinkMovementMethod.getInstance());

		tv2.setLinksClickable(true);
	}

}
