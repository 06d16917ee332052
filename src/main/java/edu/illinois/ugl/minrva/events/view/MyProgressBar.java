/*
 * A LinearLayout that shows a looping frame animation while work runs. startAnimation makes the
 * view visible and starts a background thread, which posts an empty message to a Handler every 100
 * ms. The Handler moves each tracked image to its next drawable, looked up by name, and updates
 * the status text. dismiss clears the running flag and hides the view, and the thread then leaves
 * its loop at its next check.
 */
package edu.illinois.ugl.minrva.events.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.illinois.ugl.minrva.R;

import java.util.ArrayList;

public class MyProgressBar extends LinearLayout implements Runnable {

	private Context context;
	/**
	 * Written on the caller's thread and read by the animation thread, hence volatile; run checks
	 * it together with animationThread, so only the newest thread keeps posting.
	 */
	private volatile boolean stopped = true;
	private volatile Thread animationThread;
	private ArrayList<ImageView> imageHolders;
	private ArrayList<String> images;
	private TextView statusText = null;

	public MyProgressBar(Context cntx) {
		super(cntx);
		context = cntx;
		prepareLayout();
	}

	public MyProgressBar(Context cntx, AttributeSet attrs) {
		super(cntx, attrs);
		context = cntx;
		prepareLayout();
	}

	public void dismiss() {
		stopped = true;
		setVisibility(GONE);
	}

	private void prepareLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.events_myprogressbar, null);
		addView(v); // add the inflated layout to this linear layout

		imageHolders = new ArrayList<ImageView>();
		// Only imgOne is tracked, so each message changes that single image.
		imageHolders.add((ImageView) v.findViewById(R.id.imgOne));

		images = new ArrayList<String>();
		images.add("progress_1");
		images.add("progress_2");
		images.add("progress_3");
		images.add("progress_4");
		images.add("progress_5");
		images.add("progress_6");
		images.add("progress_7");
		images.add("progress_8");
		images.add("progress_9");
		images.add("progress_10");
		images.add("progress_11");
		images.add("progress_12");
		images.add("progress_13");
		images.add("progress_14");
		images.add("progress_15");
		images.add("progress_16");
		images.add("progress_17");
		images.add("progress_18");
		images.add("progress_19");
		images.add("progress_20");
		images.add("progress_21");
		images.add("progress_22");
		images.add("progress_23");
		images.add("progress_24");
		images.add("progress_25");
		images.add("progress_26");
		images.add("progress_27");
		images.add("progress_28");
		images.add("progress_29");
		images.add("progress_30");
		images.add("progress_31");
		images.add("progress_32");
		images.add("progress_33");
		images.add("progress_34");
		images.add("progress_35");
		images.add("progress_36");
		images.add("progress_37");
		images.add("progress_38");
		images.add("progress_39");

		statusText = (TextView) v.findViewById(R.id.status);
	}

	/**
	 * Each call starts another thread, and a thread that an older call started exits after its
	 * current sleep.
	 */
	public void startAnimation() {
		setVisibility(LinearLayout.VISIBLE);
		stopped = false;
		animationThread = new Thread(this, "Progress");
		animationThread.start();
	}

	/**
	 * Created without a Looper argument, so its messages are handled on the thread that constructs
	 * this view, where touching the views is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			for (ImageView temp : imageHolders) {
				// The tag must already hold a decimal number before the first message arrives, or
				// parseInt throws.
				int value = Integer.parseInt(temp.getTag().toString());

				int nextImage = 1;
				// Tags 1 to 19 advance by one and 20 wraps back to 1, so the frames cycle through
				// progress_1 to progress_20; nextImage - 1 turns that into a list index.
				if (value < 20) {
					nextImage = value + 1;
				}
				temp.setTag("" + nextImage);
				// Shows the frame number from before the advance.
				statusText.setText("Image: " + value);
				temp.setImageResource(getResources().getIdentifier(images.get(nextImage - 1),
						"drawable", context.getPackageName()));
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void run() {
		while (!stopped && animationThread == Thread.currentThread()) {
			try {
				// The message is sent after the sleep without rechecking stopped, so one more
				// frame may follow dismiss.
				Thread.sleep(100);
				// for every imageHolder they will show the next image
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				// An interrupt does not end the loop. Only the stopped flag or a newer thread does.
				e.printStackTrace();
			}
		}
	}
}
