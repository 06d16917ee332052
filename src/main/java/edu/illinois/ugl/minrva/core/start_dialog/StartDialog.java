package edu.illinois.ugl.minrva.core.start_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.start_dialog.models.BoxModel;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
    StartDialog Class
 * - This class handles all code for the StartDialog functionality
 * - StartDialog can be used to display three different kinds of messages: block, choice, and info
 *      + a block message is shown first and cannot be hidden
 *      + choice messages are shown next and each one has to be accepted with the Agree button
 *      + info messages are shown last and can be closed
 *          . A user can also scroll back and forth through all info messages
 *  - Choice and info messages that have already been seen are remembered and not shown again.
 */
public class StartDialog {

    // ******************************************** Theme Variables ********************************************
    // * Color variables used to dynamically theme the dialog
    private final int LOC_BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);

    private final int LOC_WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);

    private final int LOC_PRIMARY_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);

    private final int LOC_ACTIVITY_BACKGROUND_COLOR = MinrvaApp.getThemeColor(MinrvaApp.ACTIVITY_BACKGROUND_COLOR);

    private final int LOC_BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);

    // ******************************************** Variables ********************************************
    // * Variables used in StartDialog
    Activity activity;

    Dialog dialog;

    ArrayList<BoxModel> blockMessages = new ArrayList<BoxModel>();

    ArrayList<BoxModel> choiceMessages = new ArrayList<BoxModel>();

    ArrayList<BoxModel> infoMessages = new ArrayList<BoxModel>();

    /**
     * IDs of unseen info messages. They are saved together the first time an info message is
     * shown.
     */
    Set<String> infoBoxIds = new HashSet<String>();

    /**
     * Index into choiceMessages of the message on screen, advanced only by yClicked.
     */
    int choiceMessageNumber = 0;

    /**
     * Index into infoMessages, moved by the next and previous arrows.
     */
    int infoMessageNumber = 0;

    /**
     * Stays 0 until the info IDs have been saved, then becomes 1.
     */
    int count = 0;

    // ******************************************** StartDialog Settings ********************************************

    public void showDialog(Activity recActivity){
        // The activity must be set first because every later step reads it or the dialog built
        // from it.
        activity = recActivity;
        // Builds the dialog and its content view. The listener and theme steps look views up by id
        // in it, so this must run before them.
        initDialog();
        setDialogListeners();
        themeDialog();

        // The dialog is shown only after the download finishes and at least one message is left to
        // display.
        new getStartDialogMessages().execute();
    }


    // ******************************************** Client Methods ********************************************

    /*
        THEMING METHODS
     * - sub functions to customize the view for StartDialog
     */

    // Finds the dialog elements and applies the theme to them
    private void themeDialog() {
        LinearLayout startBox = (LinearLayout) dialog.findViewById(R.id.start_box);
        RelativeLayout titleBar = (RelativeLayout) dialog.findViewById(R.id.start_box_title_bar);

        TextView title = (TextView) dialog.findViewById(R.id.start_box_title);
        ImageView close = (ImageView) dialog.findViewById(R.id.start_box_close);

        Button dialogButtonPositive = (Button) dialog.findViewById(R.id.start_box_ybtn);

        TextView tv = (TextView) dialog.findViewById(R.id.start_box_text);

        ImageView previousBttn = (ImageView) dialog.findViewById(R.id.start_box_previous);
        ImageView nextBttn = (ImageView) dialog.findViewById(R.id.start_box_next);

        initStartBox(startBox);

        initTitleBar(titleBar, title);

        initCloseBttn(close); //the X at the right corner

        initTextView(tv);

        initButton(dialogButtonPositive);

        initPrevArrow(previousBttn);
        initNextArrow(nextBttn);
    }

    // Themes the arrow for scrolling back through info messages
    private void initPrevArrow(ImageView arrow) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_keyboard_arrow_left_black_36dp);
        // SRC_ATOP tints only the drawable's opaque pixels, so the arrow shape is kept.
        drawable.setColorFilter(LOC_PRIMARY_COLOR, PorterDuff.Mode.SRC_ATOP);
        arrow.setBackgroundDrawable(drawable);
    }

    // Themes the arrow for scrolling forward through info messages
    private void initNextArrow(ImageView arrow) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_keyboard_arrow_right_black_36dp);
        drawable.setColorFilter(LOC_PRIMARY_COLOR, PorterDuff.Mode.SRC_ATOP);
        arrow.setBackgroundDrawable(drawable);
    }

    // Sets the color for the close button
    private void initCloseBttn(ImageView close) {
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_close_black_36dp);
        // The close icon sits on the primary-colored title bar, so it takes the background color
        // to stand out.
        drawable.setColorFilter(LOC_ACTIVITY_BACKGROUND_COLOR, PorterDuff.Mode.SRC_ATOP);
        close.setBackgroundDrawable(drawable);
    }

    // Sets the color for the view
    private void initStartBox(LinearLayout startBox) {
        startBox.setBackgroundColor(LOC_ACTIVITY_BACKGROUND_COLOR);
    }

    // Sets the colors for the title bar
    private void initTitleBar(RelativeLayout titleBar, TextView title) {
        titleBar.setBackgroundColor(LOC_PRIMARY_COLOR);
        title.setTextColor(LOC_ACTIVITY_BACKGROUND_COLOR);
    }

    /*
        LISTENERS
        * - listeners and methods to handle click events
     */

    // Designates which method is called when the Agree button, Previous arrow, Close button, and Next arrow are clicked
    private void setDialogListeners() {

        // ******************************************** Agree(Positive) Method ********************************************
        // * this button is only in Choice display type
        Button dialogButtonPositive = (Button) dialog.findViewById(R.id.start_box_ybtn);
        dialogButtonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yClicked();
            }
        });

        // ******************************************** Previous Method ********************************************
        // * Only shows in InfoDisplay (there will be a next and previous button to scroll)
        ImageView prevBttn = (ImageView) dialog.findViewById(R.id.start_box_previous);

        prevBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevInfo();
            }
        });

        // ******************************************** Close Method ********************************************
        // * Only shows in InfoDisplay
        ImageView closeBttn = (ImageView) dialog.findViewById(R.id.start_box_close);

        closeBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); //x will close dialog
            }
        });

        // ******************************************** Next Method ********************************************
        // * Only shows in InfoDisplay (there will be a next and previous button to scroll)
        ImageView nextBttn = (ImageView) dialog.findViewById(R.id.start_box_next);

        nextBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextInfo();
            }
        });
    }

    // ******************************************** YYY CLICK Handling ********************************************
    // When the Agree button is clicked, the ID of the current choice message is saved so it is not shown again,
    // and the next choice message is displayed
    private void yClicked() {
        // This is reachable only while a choice message is displayed, so choiceMessageNumber is a
        // valid index here.
        saveMessageId(choiceMessages.get(choiceMessageNumber).getId_num());
        // Once the index passes the last choice message, updateDisplayType moves on to info
        // messages or dismisses the dialog.
        choiceMessageNumber++;

        updateDisplayType();
    }

    // Saves a message ID so that the message is not shown again
    // * Only use this method after you have identified which message IDs need to be removed
    private void saveMessageId(double dblMessageID){
        //get ID and then store the ID inside StartBoxIds
        String messageId = ""+ dblMessageID;
        SharedPreferences prefs = activity.getSharedPreferences(
                "StartBoxIds", Activity.MODE_PRIVATE);

        Set<String> messages = prefs.getStringSet("messageIDs", new HashSet<String>());
        messages.add(messageId);

        SharedPreferences.Editor editor = prefs.edit();
        // clear() drops every key in StartBoxIds before the merged set is written back, so
        // messageIDs is the only key kept in that file.
        editor.clear();
        editor.putStringSet("messageIDs", messages);
        editor.commit();

    }

    // ******************************************** DialogHandling Methods ********************************************

    // Initiates the start dialog
    private void initDialog() {
        dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //xml has custom title

        dialog.setContentView(R.layout.start_box);

        // Back presses and outside taps do not close the dialog. Info messages can only be left
        // through the close icon.
        dialog.setCancelable(false);
    }

    private void initButton(Button dialogButton) {
        dialogButton.setTextColor(LOC_ACTIVITY_BACKGROUND_COLOR);
        dialogButton.setBackgroundColor(LOC_PRIMARY_COLOR);
    }

    // Sets background for the notification area box
    private void initTextView(TextView tv) {
        Drawable rect = ShapeBuilder.buildSimpleRect(
                LOC_WHITE_COLOR,
                LOC_BORDER_COLOR,
                2,
                activity.getResources().getDisplayMetrics());
        MinrvaApp.setBackground(rect, tv);
        tv.setTextColor(LOC_BLACK_COLOR);
    }

    // Handles theming for the divider
    private void initDiv(View div) {
        div.setBackgroundColor(LOC_BORDER_COLOR);
    }

    public void updateDialogData(String titleDisplay, String dialogDisplayText, String positiveButton, String imageURL) {

        if (positiveButton != null) {
            Button dialogButtonPositive = (Button) dialog.findViewById(R.id.start_box_ybtn);
            dialogButtonPositive.setText(positiveButton);
        }

        // ******************************************** Title Methods ********************************************
        // * Updates Title Text
        TextView tvTitle = (TextView) dialog.findViewById(R.id.start_box_title);
        tvTitle.setText(titleDisplay);

        // ******************************************** Text Methods ********************************************
        // * Updates Body Text
        TextView tvBody = (TextView) dialog.findViewById(R.id.start_box_text);
        tvBody.setText(dialogDisplayText);
    }

    // ******************************************** Display Type Methods ********************************************
    /*  updateDisplayType
     * - Shows the next message to display and sets up the buttons for its type
     * - Block messages come first, then choice messages, then info messages
     * - Dismisses the dialog when nothing is left to show
     */
    private void updateDisplayType(){

        /*
        Display_type 0
         */
        if (!blockMessages.isEmpty()) {

            Button yesBttn = (Button) dialog.findViewById(R.id.start_box_ybtn);
            ImageView nextBttn = (ImageView) dialog.findViewById(R.id.start_box_next);
            ImageView prevBttn = (ImageView) dialog.findViewById(R.id.start_box_previous);
            ImageView closeImg = (ImageView) dialog.findViewById(R.id.start_box_close);
            //---------------------
            yesBttn.setVisibility(View.GONE);
            // In block state no control is visible and only the first block message is displayed,
            // so the dialog offers no way out.
            nextBttn.setVisibility(View.GONE);
            prevBttn.setVisibility(View.GONE);
            closeImg.setVisibility(View.GONE);
            updateDialogData(blockMessages.get(0).getTitle(),blockMessages.get(0).getBody(), null, null );

            //Display Choice Message
            /*
            Display_type 1
             */
        } else if (!choiceMessages.isEmpty()  && choiceMessages.size()>= choiceMessageNumber+1) {

            // The check size() >= choiceMessageNumber+1 keeps the index in range, e.g. 2 messages
            // allow indices 0 and 1.
            Button yesBttn = (Button) dialog.findViewById(R.id.start_box_ybtn);
            ImageView nextBttn = (ImageView) dialog.findViewById(R.id.start_box_next);
            ImageView prevBttn = (ImageView) dialog.findViewById(R.id.start_box_previous);
            ImageView closeImg = (ImageView) dialog.findViewById(R.id.start_box_close);

            //---------------------
            yesBttn.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the arrows' space so the layout does not shift between
            // message types.
            nextBttn.setVisibility(View.INVISIBLE);
            prevBttn.setVisibility(View.INVISIBLE);
            closeImg.setVisibility(View.GONE);

            updateDialogData(choiceMessages.get(choiceMessageNumber).getTitle(),choiceMessages.get(choiceMessageNumber).getBody(), "Agree", null );

            /*
            Display_type 2
             */
            //Display Info Messages
        } else if (!infoMessages.isEmpty()){

            // The IDs of the info messages are saved once, the first time they are shown
            if (count == 0){
                // All info IDs are marked seen together, including ones the user never scrolls to.
                saveMessageIds(infoBoxIds);
                // The arrows call this method again, and this flag stops the IDs from being
                // written on every call.
                count = 1;
            }

            Button yesBttn = (Button) dialog.findViewById(R.id.start_box_ybtn);
            ImageView nextBttn = (ImageView) dialog.findViewById(R.id.start_box_next);
            ImageView prevBttn = (ImageView) dialog.findViewById(R.id.start_box_previous);
            ImageView closeImg = (ImageView) dialog.findViewById(R.id.start_box_close);

            //---------------------
            yesBttn.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
            prevBttn.setVisibility(View.VISIBLE);
            nextBttn.setVisibility(View.VISIBLE);

            // With one message both arrows are GONE. At the first index only next is shown, and at
            // the last index only previous.
            if (infoMessages.size() == 1){
                nextBttn.setVisibility(View.GONE);
                prevBttn.setVisibility(View.GONE);
            } else if (infoMessageNumber == 0){
                prevBttn.setVisibility(View.INVISIBLE);
                nextBttn.setVisibility(View.VISIBLE);
            }else  if (infoMessageNumber + 1 == infoMessages.size()) {
                prevBttn.setVisibility(View.VISIBLE);
                nextBttn.setVisibility(View.INVISIBLE);
            }else {
                prevBttn.setVisibility(View.VISIBLE);
                nextBttn.setVisibility(View.VISIBLE);
            }
            updateDialogData(infoMessages.get(infoMessageNumber).getTitle(), infoMessages.get(infoMessageNumber).getBody(), null, null);
        }
        else{
            // Reached when nothing remains, e.g. after agreeing to the last choice message when
            // there are no info messages.
            if(dialog != null) {
                dialog.dismiss();
            }

        }

    }
 /*
            Messages Control Methods
         * - nextInfo and prevInfo are used to send the user back and forth through the arraylist of info messages
         *
     */

    // Updates display to next informational message
    public void nextInfo(){
        // go to the next index in the list
        infoMessageNumber++;
        // There is no bounds check here. The next arrow is hidden at the last index, which keeps
        // infoMessageNumber below infoMessages.size().
        updateDisplayType();
    }

    // Updates display to previous informational message
    public void prevInfo(){
        // go to the previous index in the list
        infoMessageNumber--;

        // The previous arrow is hidden at index 0, so the index never goes negative through the
        // UI.
        updateDisplayType();
    }


    /*
     * MESSAGE METHODS
     * Used to handle the downloaded messages and the saved message IDs
     */

    // Sorts messages and assigns them to their respected arraylist and saves message IDs to clear away seen messages

    private Boolean sortMessages(BoxModel[] boxMessages){

        Boolean isMessagesAvailable = false;

        // Reading the seen IDs also clears them from storage. The loop below writes back only IDs
        // still present in this download, so IDs of messages no longer sent are dropped.
        Set<String> oldMessageIds = getMessageIds();

        Iterator <String> infoBoxIt = oldMessageIds.iterator();
        while(infoBoxIt.hasNext()){
            String newMessageID = infoBoxIt.next();
            Log.d("","Full List: "+newMessageID);

        }

        for (int i=0 ; i<boxMessages.length; i++){

            BoxModel boxData = boxMessages[i];
            int messageType = boxData.getMessage_type();
            // Block messages are never filtered by seen IDs, so each download shows them again.
            if( messageType == 0 ) {
                blockMessages.add(boxData);
            }//this array might contain more than one message
            else if (messageType == 1) {
                // Unseen choice messages are queued. Seen ones are saved again because
                // getMessageIds has just cleared storage.
                if(!oldMessageIds.contains("" + boxData.getId_num())){
                    Log.d("","We are not yet saving this choice message? "+boxData.getId_num());

                    choiceMessages.add(boxData);
                } else {
                    saveMessageId(boxData.getId_num());
                }
            }
            else if (messageType == 2) {
                if(!oldMessageIds.contains(""+boxData.getId_num())){
                    infoMessages.add(boxData);
                    // These IDs are saved later, when the first info message is displayed.
                    infoBoxIds.add(""+boxData.getId_num());
                }else{
                    saveMessageId(boxData.getId_num());
                }
            }
        }

        Log.d("", blockMessages.size()+", "+choiceMessages.size()+", "+infoMessages.size());

        // When all three lists are empty, the dialog is never shown.
        if(blockMessages.size() == 0 && choiceMessages.size() == 0 && infoMessages.size() == 0){
            isMessagesAvailable = false;
        }else{
            isMessagesAvailable = true;
        }

        return isMessagesAvailable;

    }

    /**
     * Returns the stored seen IDs and empties storage in the same call. Callers must save back any
     * IDs they want to keep.
     */
    private Set<String> getMessageIds(){

        SharedPreferences prefs = activity.getSharedPreferences(
                "StartBoxIds", Activity.MODE_PRIVATE);

        Set<String> messages = prefs.getStringSet("messageIDs",new HashSet<String>());

        SharedPreferences.Editor editor = prefs.edit();
        // clear() with nothing put removes every key in StartBoxIds.
        editor.clear();
        editor.commit();

        return messages;

    }

    private void saveMessageIds(Set<String> infoBoxIds){


        SharedPreferences prefs = activity.getSharedPreferences(
                "StartBoxIds", Activity.MODE_PRIVATE);

        // Merges with the IDs already stored, e.g. choice IDs saved again during sorting, so the
        // clear() below does not lose them.
        Set<String> messages = prefs.getStringSet("messageIDs", new HashSet<String>());

        Iterator<String> infoBoxIt = infoBoxIds.iterator();
        while(infoBoxIt.hasNext()){
            String newMessageID = infoBoxIt.next();
            messages.add(newMessageID);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putStringSet("messageIDs", messages);
        editor.commit();
    }

    //Obtain start dialog messages
    private class getStartDialogMessages extends AsyncTask<Void, Void, BoxModel[]> {

        ProgressDialog progressDialog;

        String startBoxUri = "";

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the download. It is dismissed in onPostExecute whether
            // or not data arrived.
            progressDialog = ProgressDialog.show(activity, "", "Loading...");

            String version = "3.3.0";

            // The version is appended as a query parameter to the start_dialog string resource.
            startBoxUri = activity.getResources().getString(R.string.start_dialog) + "?version=" + version;

        }

        @Override
        protected BoxModel[] doInBackground(Void... params) {

            // Runs on a background thread. startBoxUri was already built in onPreExecute, so no
            // resources are read here.
            BoxModel[] boxMessages = HTTP.downloadObjects(startBoxUri, BoxModel[].class);

            return boxMessages;

        }

        @Override
        protected void onPostExecute(BoxModel[] boxMessages) {

            progressDialog.dismiss();
            // A null result shows nothing and leaves stored IDs untouched, because sortMessages is
            // not called.
            if(boxMessages != null) {
                Boolean isMessageAvailable = sortMessages(boxMessages);

                Log.d("","isMessageAvailable" + isMessageAvailable);

                if(isMessageAvailable) {
                    // The content is filled before show(), so the dialog opens on the right
                    // message.
                    updateDisplayType();
                    dialog.show();
                }

            }

        }

    }
}
