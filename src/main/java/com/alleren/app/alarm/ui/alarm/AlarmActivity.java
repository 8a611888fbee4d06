/*
 * Shows one quote from the alarm database in a text view, then lets the user hear it through
 * TextToSpeech or send it through the system share chooser. TextToSpeech is created in onCreate
 * with this activity as its init listener. onInit sets the device language once the engine reports
 * success, and onDestroy shuts the engine down. Speak and share both read the text view's current
 * text, so they use exactly what is shown, author line included.
 */
package com.alleren.app.alarm.ui.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alleren.app.R;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.alarm.database.QuoteDao;
import com.alleren.app.data.model.Quote;

import java.util.Locale;

/**
 * The quote screen: a random stored quote, which the user can have read aloud or share. The quote
 * card swings into place.
 */
public class AlarmActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    TextView tvQuote;
    ImageButton btnSpeak;
    ImageButton btnShare;
    LinearLayout alarmView;

    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ButterKnife.bind(this);

        QuoteDao quoteDao = AppDatabase.getInstance(this).quoteDao();
        // The count is checked first so getRandomQuote is only asked when the table has rows; an
        // empty table gives the fallback text.
        Quote quote = quoteDao.getQuoteCount() > 0 ? quoteDao.getRandomQuote() : null;
        if (quote != null) {
            // With an author the text gets a second line, so quote "Keep going" by "A" shows as
            // "Keep going" then "- A".
            tvQuote.setText(quote.getAuthor() == null ? quote.getQuote()
                    : quote.getQuote() + "\n- " + quote.getAuthor());
        } else {
            tvQuote.setText("It's time to study");
        }

        // The engine starts asynchronously, so a tap before onInit reports success may not be
        // spoken.
        textToSpeech = new TextToSpeech(this, this);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the
                // quote instead of queueing copies.
                textToSpeech.speak(tvQuote.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "quote");
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, tvQuote.getText().toString());
                startActivity(Intent.createChooser(share, "Share quote"));
            }
        });

        // The card starts at zero scale and grows to full size over 1500 ms, shaped by the
        // interpolator.
        alarmView.setScaleX(0f);
        alarmView.setScaleY(0f);
        alarmView.animate().scaleX(1f).scaleY(1f).setDuration(1500)
                .setInterpolator(new DampedOscillationInterpolator(0.2, 20)).start();
    }

    @Override
    public void onInit(int status) {
        // On any other status the engine keeps its own language.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.getDefault());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine created in onCreate before the activity goes.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
