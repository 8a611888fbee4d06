/*
 * Shows a Quiz passed in the launching intent as a row of tab buttons, one per answer, above an
 * image area; tapping a tab highlights it and loads the image URL stored at the same index in the
 * keywords list. onCreate must bind the views and read the item before createTabButton runs,
 * because tab building reads item and showImage touches progressBar and exhibitImage. Answers and
 * keywords are read by the same index, so keywords needs at least as many entries as answers.
 */
package com.alleren.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alleren.app.R;
import com.alleren.app.model.Quiz;
import com.alleren.app.utilities.AppUtilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ExhibitDetail extends AppCompatActivity {
    private LinearLayout tabLayout;
    private Quiz item;
    /**
     * tabButton only ever holds the most recently built tab, and selectedTab is reused as a
     * scratch reference while restyling tabs.
     */
    private Button tabButton,okButton,selectedTab;
    private ImageView exhibitImage;
    private ProgressBar progressBar;

    /**
     * Builds the tab for answer index pos and sets its view id to pos, so the click handler can
     * match that id against child indexes in tabLayout.
     */
    private Button createTabButton(int pos) {
        tabButton = new Button(this);
        tabButton.setId(pos);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab shares the row's leftover width equally among them.
        layoutParams.weight = 1;
        layoutParams.setMargins(15, 0, 0, 0);
        tabButton.setLayoutParams(layoutParams);
        tabButton.setTextSize(12);
        tabButton.setSingleLine(true);
        tabButton.setText(item.getAnswers().get(pos));
        tabButton.setBackgroundColor(Color.parseColor("#2f4672"));
        tabButton.setTextColor(Color.parseColor("#ffffff"));
        // Each built tab starts a load of the image at index 0, so the screen opens on the first
        // answer's image, matching the first tab that onCreate highlights.
        showImage(0);
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Highlight the tapped tab and reset the others
                for(int i=0;i<tabLayout.getChildCount();i++){
                       // The child index equals the tapped view's id because tabs are added to
                       // tabLayout in index order from 0; tapping the third tab (id 2) whitens
                       // child 2, loads keyword 2 and resets children 0 and 1 to the dark style.
                       if(i == v.getId()){
                           selectedTab = (Button) tabLayout.getChildAt(i);
                           selectedTab.setBackgroundColor(Color.parseColor("#ffffff"));
                           selectedTab.setTextColor(Color.parseColor("#000000"));
                           showImage(i);
                       }else{
                           selectedTab = (Button) tabLayout.getChildAt(i);
                           selectedTab.setBackgroundColor(Color.parseColor("#2f4672"));
                           selectedTab.setTextColor(Color.parseColor("#ffffff"));
                       }
                }

            }
        });
        return tabButton;
    }

    /**
     * Loads the keyword URL at pos into exhibitImage with Picasso and keeps the spinner visible
     * until a callback fires; an empty URL only hides the spinner and leaves the previous image in
     * place.
     */
    public void showImage(final int pos) {
        progressBar.setVisibility(View.VISIBLE);
        if(item.getKeywords().get(pos).length() > 0) {
            if (AppUtilities.isNetworkAvailable(this)) {
                RequestCreator creator = Picasso.get().load(item.getKeywords().get(pos));
                // On a failed load Picasso shows the app icon, and onError below also hides the
                // spinner and shows a toast.
                creator.error(R.drawable.appicon);
                creator.into(exhibitImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ExhibitDetail.this, "Error while loading image", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // Picasso is never reached offline, so the spinner is hidden here directly before
                // the alert.
                Log.e("url","" + item.getKeywords().get(pos));
                progressBar.setVisibility(View.GONE);
                AppUtilities.showAlertDialog(getResources().getString(R.string.alert), "Failed to connect to internet.", ExhibitDetail.this);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibit_detail);
        tabLayout = (LinearLayout) findViewById(R.id.layout_exhibit_detail);
        exhibitImage = (ImageView) findViewById(R.id.images_tab);
        okButton = (Button) findViewById(R.id.ok_exhibit_detail);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Null when the intent has no exhibit_item extra; then no tabs are built and the OK button
        // gets no listener.
        item = (Quiz) getIntent().getSerializableExtra("exhibit_item");
        if(item != null){
            for(int i=0;i<item.getAnswers().size();i++) {
                tabLayout.addView(createTabButton(i));
            }
            // Highlights the first tab to match the image loaded during tab creation, which
            // assumes answers is non-empty.
            selectedTab = (Button) tabLayout.getChildAt(0);
            selectedTab.setBackgroundColor(Color.parseColor("#ffffff"));
            selectedTab.setTextColor(Color.parseColor("#000000"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExhibitDetail.this.finish();
                }
            });
        }
    }
}
