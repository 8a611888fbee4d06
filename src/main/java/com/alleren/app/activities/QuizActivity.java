/*
 * Runs one quiz screen and, alongside it, saves more quizzes for offline use. onCreate picks where
 * the questions come from: a list already placed in session.quizzes, an unfinished quiz saved in
 * preferences, the local QuizDatabase, or the server through QuizTask. Each source fills
 * session.quizzes and calls showQuestion, which swaps in a fragment for the question type or opens
 * ResultPage once the position passes the end. Separately, fetchQuizData, downloadImages and
 * downloadAudio form a loop that takes the id at the head of session.idsList, fetches and parses
 * that quiz, downloads its image files and then its audio files, stores its JSON, removes the id
 * and repeats until the list is empty. State is shared through the AppSession singleton and the
 * static AppConstants counters; a drawer menu leads to other screens, mostly behind a quit
 * confirmation that also cancels a running download.
 */
package com.alleren.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.alleren.app.R;
import com.alleren.app.alarm.ui.dashboard.AlarmDashboardActivity;
import com.alleren.app.database.QuizDatabase;
import com.alleren.app.fragments.AudioQuizFragment;
import com.alleren.app.fragments.ExhibitQuizFragment;
import com.alleren.app.fragments.FillUpsQuizFragment;
import com.alleren.app.fragments.ImagesQuizFragment;
import com.alleren.app.fragments.MultipleQuizFragment;
import com.alleren.app.fragments.QuizFragment;
import com.alleren.app.fragments.SortingQuizFragment;
import com.alleren.app.model.PostalAddress;
import com.alleren.app.model.Quiz;
import com.alleren.app.session.AppSession;
import com.alleren.app.task.FileDownloadTask;
import com.alleren.app.task.QuizTask;
import com.alleren.app.utilities.AppConstants;
import com.alleren.app.utilities.AppUtilities;
import com.alleren.app.utilities.CategoryParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quiz screen that shows one question at a time from session.quizzes, picking a fragment by
 * question type, and saves downloaded quizzes in the background by working through session.idsList
 * one id at a time.
 */
public class QuizActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Shown only when the "user_id" preference is non-empty; a click opens the logout
     * confirmation.
     */
    private Button logoutButton;


    /**
     * Milliseconds left on the countdown. onTick sets it, onFinish zeroes it, and updateTimerText
     * formats it.
     */
    private long timeRemaining;
    /**
     * Stays null unless the launching intent carried a "time" extra; onDestroy cancels it when
     * set.
     */
    private CountDownTimer countDownTimer;

    /**
     * Made visible only by startCountdown, so quizzes without a time limit never change its
     * visibility here.
     */
    TextView timerView;
    /**
     * quizId comes from the "id" extra and keys both the database row and the preferences (quizId
     * for the saved list, quizId + "quiz_index" for the saved position). quizJson holds the list
     * last parsed by fetchQuizData, and downloadAudio stores it under session.idsList.get(0); the
     * loop only fetches the next quiz after storing, so one value is enough.
     */
    String quizId = "", quizJson ="";
    /**
     * quizIndex is the resume position read from preferences. questionLimit comes from the
     * "questions" extra; 0 means no trimming, and it also decides what the back button does.
     */
    private int quizIndex = 0,questionLimit=0;
    /**
     * Opened by the menu button and closed after the rate and support items.
     */
    private DrawerLayout drawerLayout;
    /**
     * Kept as a field so the button listeners in showRatingDialog can dismiss it; each call
     * replaces it with a new dialog.
     */
    Dialog ratingDialog;
    private ImageView userImage;
    private TextView userName;
    private TextView userEmail;

    private Button loginButton;
    private Button dashboardButton;
    private Button categoryButton;

    /**
     * Filled through setQuestionHeading with the category code that matches the current question.
     */
    private TextView questionHeading;

    /**
     * Static, so it works from any Context. The dialog is not cancelable, so only the cancel_alert
     * view closes it. heading and text are applied only when text is non-empty; otherwise the
     * layout's own texts stay.
     */
    public static void showInfoDialog(final String heading, String text, Context cxt) {
        final Dialog dialog = new Dialog(cxt);
        // Android requires window features to be requested before content is set, so this comes
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the shape drawn by the layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        TextView tv_dialog_text = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView hdr = (TextView) dialog.findViewById(R.id.header_Text);
        tv_dialog_text.setTextColor(Color.BLACK);
        hdr.setTextColor(Color.BLACK);
        if (text != null && text.length() > 0) {
            tv_dialog_text.setText(text);
            hdr.setText(heading);
        }
        TextView cancel_alert = (TextView) dialog.findViewById(R.id.cancel_alert);

        // if button is clicked, close the custom dialog
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Same as showInfoDialog, but the header view is hidden, so the heading is set on an invisible
     * view and only the message shows.
     */
    public static void showMessageDialogNoHeader(final String heading, String text, Context cxt) {
        final Dialog dialog = new Dialog(cxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.alert_dialog3);
        dialog.setCancelable(false);
        TextView tv_dialog_text = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView hdr = (TextView) dialog.findViewById(R.id.header_Text);
        hdr.setVisibility(View.GONE);
        tv_dialog_text.setTextColor(Color.BLACK);
        hdr.setTextColor(Color.BLACK);
        if (text != null && text.length() > 0) {
            tv_dialog_text.setText(text);
            hdr.setText(heading);
        }
        TextView cancel_alert = (TextView) dialog.findViewById(R.id.cancel_alert);

        // if button is clicked, close the custom dialog
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Counts down minutes * 60000 milliseconds and ticks once per second. For example, 5 minutes
     * gives 300000 ms and about 300 calls to onTick before onFinish.
     */
    private void startCountdown(int minutes) {
        timerView.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(minutes * 60000, 1000) {

            // Ends the quiz when time runs out, however many questions were answered: it shows
            // 00:00, opens ResultPage with the list size under "quiz_size", and closes this
            // screen.
            public void onFinish() {
                timeRemaining = 0;
                updateTimerText();
                Intent resultIntent = new Intent(QuizActivity.this, ResultPage.class);
                resultIntent.putExtra("quiz_size", session.quizzes.size());
                startActivity(resultIntent);
                finish();
            }

            // Each tick stores the remaining time before redrawing, because updateTimerText reads
            // the field and not the argument.
            public void onTick(long millisUntilFinished) {
                timeRemaining = millisUntilFinished;
                updateTimerText();
            }
        }.start();
    }

    /**
     * Integer division drops part seconds. For example, 75400 ms gives 75 whole seconds, so 1
     * minute and 15 seconds, shown as 01:15.
     */
    private void updateTimerText() {
        int minutes = (int) (timeRemaining / 1000) / 60;
        int seconds = (int) (timeRemaining / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timerView.setText(timeFormatted);
        // Change color to red if less than 10 seconds remaining
        if (timeRemaining < 10000) {
            timerView.setTextColor(Color.RED);
        } else {
            timerView.setTextColor(Color.parseColor("#03DAC5"));
        }
    }

    /**
     * Shown by onCreate when the device is offline and the database has no copy of this quiz. It
     * cannot be cancelled, and its only button closes the screen.
     */
    public void  showIncompleteQuizAlert () {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuizActivity.this)
                .setTitle("Alert!")
                .setMessage("The Quiz is not completely downloaded. To Download the complete Quiz you need to go online.")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                        QuizActivity.this.finish();
                    }
                });

        // Create the alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Show the alert dialog
        alertDialog.show();

        // Change the alert dialog button text color
        Button yesBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yesBtn.setTypeface(Typeface.DEFAULT_BOLD);
        yesBtn.setTextColor(Color.parseColor("#2f4672"));
    }
    /**
     * Holds the most recently started FileDownloadTask, whether for images or audio, so
     * showQuitDialog can cancel whichever one is running.
     */
    private FileDownloadTask downloadTask;

    /**
     * Both lists are rebuilt for each quiz the save loop handles.
     */
    private ArrayList<String> audioUrls,imageUrls;

    /**
     * Shared singleton holding the question lists, the pending ids, the categories and the results
     * for this and other screens.
     */
    private AppSession session = AppSession.getInstance();

    /**
     * Last step for one pending quiz. It collects each non-empty getDate() value as a file address
     * and downloads them; once they finish, or straight away when there are none, it stores
     * quizJson under the head id, removes that id and fetches the next. It calls
     * getDate().length(), so every Quiz must have a non-null date string.
     */
    public void downloadAudio(final ArrayList<Quiz> quizList) {


        audioUrls = new ArrayList<String>();
        for(int i = 0 ; i < quizList.size() ; i ++) {
            if (quizList.get(i).getDate().length() > 0) {
                Log.e("Saved Audio", "quizList.get(i).getUrl()" + quizList.get(i).getDate());
                audioUrls.add(quizList.get(i).getDate());
            }
        }
        Log.e("audioUrlList ",""+audioUrls.size());

        if(audioUrls.size() > 0) {
            // The result object is not inspected. The quiz is stored whenever the task reports
            // that it has finished.
            downloadTask = new FileDownloadTask(this,audioUrls) {
                @Override
                public void onDownloadFinished(JSONObject result) {
                    // A false return from insertQuiz is only logged, and the id is removed either
                    // way, so a quiz that failed to store is not tried again.
                    if (session.idsList.size() > 0) {
                        Log.e("INSERTED START", "" + session.idsList.get(0));
                        if (database.insertQuiz(session.idsList.get(0), quizJson ) ) {
                            Log.e("INSERTED SUCCESSFULLY", "" + session.idsList.get(0));
                        }
                        Log.e("INSERTED END", "" + session.idsList.get(0));
                        Log.e("Saved Audio", "Completed");
                        // The head must be removed before fetchQuizData runs, because that method
                        // always reads index 0. For example, ids [7, 9]: after 7 is stored the
                        // list is [9] and 9 is fetched; after 9 is stored the list is empty and
                        // the loop stops.
                        session.idsList.remove(0);
                        if (session.idsList.size() > 0) {
                            Log.e("STARTED ", "STARTED DOWNLOAD NEXT QUIZ");
                            fetchQuizData();
                        }
                    }
                }
            };

            downloadTask.execute();
        } else {
            // With no audio, the quiz is stored at once. This branch reads index 0 before any size
            // check, so it relies on the loop only starting while session.idsList has an id.
            if (database.insertQuiz(session.idsList.get(0), quizJson )) {
                Log.e("INSERTED SUCCESSFULLY", "" + session.idsList.get(0));
            }
            Log.e("INSERTED END", "" + session.idsList.get(0));
            if (session.idsList.size() > 0) {
                session.idsList.remove(0);
                if (session.idsList.size() > 0) {
                    Log.e("STARTED", "STARTED DOWNLOAD NEXT QUIZ");
                    fetchQuizData();
                }
            }
            Log.e("Audio list size is zero","Audio list size is zero");
        }

    }

    /**
     * First download step for one pending quiz. It gathers each non-empty getAuthor() value, each
     * non-empty choice title and each non-empty keyword into one list for a single
     * FileDownloadTask, then passes the same quizList to downloadAudio. The order is images, then
     * audio, then the database insert.
     */
    public void downloadImages(final ArrayList<Quiz> quizList) {
        imageUrls = new ArrayList<>();
        for (int i = 0 ; i < quizList.size() ; i ++) {
            if(quizList.get(i).getAuthor().length() > 0) {
                imageUrls.add(quizList.get(i).getAuthor());
            }
            for(int j = 0 ; j < quizList.get(i).getChoices().size() ; j ++) {
                if(quizList.get(i).getChoices().get(j).getTitle().length() > 0) {
                    imageUrls.add(quizList.get(i).getChoices().get(j).getTitle());
                }
            }
            for(int j = 0 ; j < quizList.get(i).getKeywords().size() ; j ++) {
                if(quizList.get(i).getKeywords().get(j).length() > 0) {
                    imageUrls.add(quizList.get(i).getKeywords().get(j));
                }
            }
        }
        if (imageUrls.size() > 0) {
            downloadTask = new FileDownloadTask(this, imageUrls) {
                @Override
                public void onDownloadFinished(JSONObject result) {
                    Log.e("Saved Images", "Completed");
                    // Audio follows only after the image task reports that it has finished, so the
                    // two downloads never overlap for the same quiz.
                    downloadAudio(quizList);
                }
            };
            downloadTask.execute();
        } else {
            downloadAudio(quizList);
        }
    }
    /**
     * Created in onCreate before any load path runs, because each path checks or reads it.
     */
    private QuizDatabase database;
    /**
     * The list most recently parsed by fetchQuizData, which the download steps pass along.
     */
    private ArrayList<Quiz> quizList;


    /**
     * Callers first make sure database.hasQuiz(quizId) is true, because the cursor is read from
     * its first row without checking that moveToFirst found one. The row's "list_name" column
     * holds the Gson JSON of the whole question list.
     */
    public void loadQuizFromDatabase() {
        Gson gson = new Gson();
        Cursor cursor = database.queryQuiz(quizId);
        cursor.moveToFirst();
        String json = cursor.getString(cursor.getColumnIndex("list_name"));
        cursor.close();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Quiz
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<Quiz>>(){}.getType();
        session.quizzes = gson.fromJson(json, type);
        if(questionLimit > 0) {
            // Example: 50 stored questions with a limit of 10 keeps the first 10; a limit above the
            // list size keeps them all.
            session.quizzes = new ArrayList<Quiz>(session.quizzes.subList(0, Math.min(questionLimit, session.quizzes.size())));
        }
        // Here originalList refers to the same list as quizzes, including any trim. This
        // differs from fetchQuizFromServer, which parses a separate, full copy.
        session.originalList = session.quizzes;
        // Both counters take the trimmed size, so a limit of 10 on 50 stored questions reports 10
        // for both.
        AppConstants.totalCount = session.quizzes.size();
        AppConstants.totalQuestions = session.quizzes.size();

        // A quiz loaded from the database always starts at the first question; resuming is handled
        // only by loadQuizFromPrefs.
        showQuestion(QuizActivity.this,0);


    }

    /**
     * Restores an unfinished quiz saved under quizId and resumes at quizIndex, which onCreate
     * parsed from quizId + "quiz_index" before calling this. If the saved string is empty, nothing
     * is loaded and no question is shown.
     */
    public void loadQuizFromPrefs() {
        // LOAD INCOMPLETE QUIZ FROM PREFERENCE
        Gson gson = new Gson();
        String json = AppUtilities.getStringPref(quizId,"",QuizActivity.this);
        if (json != null && json.length() > 0) {

            Type type = new TypeToken<ArrayList<Quiz>>(){}.getType();
            session.quizzes = gson.fromJson(json, type);
            Log.d("singleton", ".." + session.quizzes);

            // originalList and quizzes are the same list object here, so changing one in place
            // also changes the other.
            session.originalList = session.quizzes;
            AppConstants.totalCount = session.originalList.size();
            AppConstants.totalQuestions = session.quizzes.size();
            // This must be set before showQuestion, which looks up the heading through
            // AppConstants.currentIndex.
            AppConstants.currentIndex = quizIndex;
            showQuestion(QuizActivity.this,AppConstants.currentIndex);

            // DELETE ALL INCOMPLETE QUIZ WHICH IS LOADED IN MEMORY
            AppUtilities.saveStringPref(quizId,"",QuizActivity.this);
            AppUtilities.saveStringPref(quizId+"quiz_index","",QuizActivity.this);
        }
    }

    /**
     * Records "rating" = "1" in the "rating" preferences, using commit so it is written before
     * moving on, then opens the store page for this app's package. The heading and text arguments
     * play no part.
     */
    public void openPlayStore(final String heading, String text, Context context) {
        Log.d("rating", "rating");
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE).edit();
        editor.putString("rating","1");
        editor.commit();
        Log.d("playstorerating", "..playstorerating");
        Log.d("editor", "editor");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("rating", Context.MODE_PRIVATE);
        String rating = prefs.getString("rating", "");
        Log.d("rate", ".." + rating);
        final String appPackageName = context.getPackageName();
        Log.d("playstorepackagename", ".." + appPackageName);
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NO_HISTORY keeps the store page from staying in the history once the user
        // leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Log.d("playstore", "..");
        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Shows the question at quiz_postion, or the result page once the position is out of range.
     * For example, with 10 questions: position 8 opens the rating prompt and also shows question
     * 8; position 9 just shows the question; position 10 or any negative position opens ResultPage
     * and closes this screen.
     */
    public void showQuestion(Context context, int quiz_postion) {
        if(quiz_postion == (session.quizzes.size()-2) ){
            Log.e("quiz_postion ENTER :" + quiz_postion, "size singleton.globalList.size(): " +  (session.quizzes.size() - 1));

            Intent resultIntent = new Intent(this, ResultPage.class);
            resultIntent.putExtra("quiz_size -2", session.quizzes.size());
            Log.d("case -2"  + quiz_postion, "quiz position -2" + session.quizzes.size());
            // The rating prompt appears on the second-to-last question (size - 2). With a single
            // question this position is -1, so it never appears.
            showRatingDialog("Like this app?", " Please take a second to rate us", this);

        }

        if(quiz_postion <= (session.quizzes.size()-1)  && quiz_postion >= 0) {
            // Show the heading whose id matches the current question
            for (PostalAddress p : session.categories) {
                Log.e("ID " + session.quizzes.get(AppConstants.currentIndex).getSubtitle(), "is " + p.getStreet());
                if (session.quizzes.get(AppConstants.currentIndex).getSubtitle()
                        .equals(p.getStreet())) {
                    setQuestionHeading(p.getCode());
                    break;
                }
            }
            // Chooses the fragment from the question's level string. A level matching none of the
            // seven strings replaces nothing, so the previous fragment stays on screen. The
            // context is cast to FragmentActivity, so callers must pass an activity of that type.
            if (session.quizzes.get(quiz_postion).getLevel().equals("single")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new QuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Each branch adds a back stack entry, but onBackPressed is overridden without
                // calling super, so the back key closes the screen instead of popping these
                // entries.
                fragmentTransaction.addToBackStack("GeneralQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("multiple")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new MultipleQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("sort_answer")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new SortingQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("free_answer")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new FillUpsQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("exhibit")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new ExhibitQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("audio")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new AudioQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            } else if (session.quizzes.get(quiz_postion).getLevel().equals("image")) {
                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.quiz_container, new ImagesQuizFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack("AudioQuiz");
                fragmentTransaction.commit();
            }

        } else {
            Log.e("quiz_postion ENTER :"+quiz_postion, " singleton.globalList.size(): " + (session.quizzes.size()-1));

            // Past the last question, the result page gets the list size and this screen finishes.
            Intent resultIntent = new Intent(this, ResultPage.class);
            resultIntent.putExtra("quiz_size", session.quizzes.size());
            startActivity(resultIntent);
            finish();
            AppUtilities.showAlertDialog("Alert","No more question",QuizActivity.this);
        }

    }


    /**
     * Starts one round of the save loop for the id at index 0, so session.idsList must not be
     * empty when it is called. On a response, the "resp" array is parsed, turned into quizJson and
     * passed to downloadImages. If any step throws, the exception is only printed, the id stays at
     * the head and the loop stops.
     */
    public void fetchQuizData (){
        Log.e("QuizActivity","singleton.ids_list.get(0)"+session.idsList.get(0));
        QuizTask task = new QuizTask(this,session.idsList.get(0),false) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {


                    quizList = new ArrayList<>();
                    JSONArray resp = jsonObject.getJSONArray("resp");
                    quizList = CategoryParser.parse(resp);

                    Gson gson = new Gson();
                    // quizJson must be set before downloadImages, because downloadAudio stores
                    // this value at the end of the round.
                    quizJson = gson.toJson(quizList);
                    downloadImages(quizList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    public void setQuestionHeading(String heading){
        questionHeading.setText(heading);
    }

    /**
     * Confirms leaving the quiz for targetActivity. The view with id cancel_alert is relabelled
     * "Yes" and does the leaving; ok_alert only closes the dialog. The header always reads
     * "Alert", because it is set after the heading argument is applied.
     */
    public void showQuitDialog(final String heading, String text, final Class<? extends FragmentActivity> targetActivity) {
        final Dialog dialog = new Dialog(QuizActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog2);
        dialog.setCancelable(false);

        TextView tv_dialog_text =  dialog.findViewById(R.id.dialogTxt);
        TextView hdr =  dialog.findViewById(R.id.header_Text);
        hdr.setVisibility(View.VISIBLE);

        tv_dialog_text.setTextColor(Color.BLACK);
        hdr.setTextColor(Color.BLACK);
        if (text != null && text.length() > 0) {
            tv_dialog_text.setText(text);
            hdr.setText(heading);
        }

        hdr.setText("Alert");
        TextView cancel_alert =  dialog.findViewById(R.id.cancel_alert);
        cancel_alert.setText("Yes");
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running download is asked to stop before leaving, so the save loop does not
                // keep going after this screen closes.
                if(downloadTask != null) {
                    if (!downloadTask.isCancelled()) {
                        downloadTask.cancel(true);
                    }
                }
                Intent intent = new Intent(QuizActivity.this, targetActivity);
                startActivity(intent);
                finish();
            }
        });
        TextView ok_alert =  dialog.findViewById(R.id.ok_alert);
        ok_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms logout. On confirm it ends the Facebook session when the social remark is "fb",
     * removes web cookies for "insta" or when the cookies flag is set, empties the shared
     * categories, wipes all preferences, and restarts at Launcher in a new task with everything
     * else cleared.
     */
    public void showLogoutDialog(final String heading, String text, Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog_logout);
        dialog.setCancelable(false);
        TextView tv_dialog_text = (TextView) dialog.findViewById(R.id.dialogTxt);
        TextView hdr = (TextView) dialog.findViewById(R.id.header_Text);
        hdr.setVisibility(View.VISIBLE);
        tv_dialog_text.setTextColor(Color.BLACK);
        hdr.setTextColor(Color.BLACK);
        if (text != null && text.length() > 0) {
            tv_dialog_text.setText(text);
            hdr.setText(heading);
        }

        TextView cancel_alert =  dialog.findViewById(R.id.cancel_alert);
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtilities.getStringPref("user_social_remark","",QuizActivity.this).equals("fb")) {
                    LoginManager.getInstance().logOut();
                }
                if(AppUtilities.getStringPref("user_social_remark","",QuizActivity.this).equals("insta")) {
                    CookieManager.getInstance().removeAllCookie();
                }

                if(AppUtilities.getBooleanPref(AppConstants.cookiesKey, false,QuizActivity.this)) {
                    CookieManager.getInstance().removeAllCookie();
                }
                session.categories.clear();
                AppUtilities.clearPreferences(QuizActivity.this);
                // This has to come after clearPreferences, which would otherwise erase the flag
                // that the launch screen is given.
                AppUtilities.saveBooleanPref("login_first",true,QuizActivity.this);
                Intent gotoLaunch = new Intent(QuizActivity.this,  Launcher.class);
                // NEW_TASK with CLEAR_TASK removes this screen and every other activity in the
                // task, so back cannot return to a logged-in screen.
                gotoLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(gotoLaunch);
                dialog.dismiss();
                finish();
            }
        });
        TextView ok_alert =  dialog.findViewById(R.id.ok_alert);
        ok_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the study schedule screen from the alarm dashboard without leaving this quiz.
     */
    public void StudySchedual(View v){
        Intent goto_schedual_activity = new Intent(getApplicationContext(), AlarmDashboardActivity.class);
        startActivity(goto_schedual_activity);
    }
    /**
     * Rating prompt shown by showQuestion on the second-to-last question. It cannot be cancelled:
     * ok_alert dismisses it and opens the store, and cancel_alert just dismisses it.
     */
    public void showRatingDialog(final String heading, String text, Context ctx) {
        ratingDialog = new Dialog(ctx);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.setContentView(R.layout.alert_dialog_rating);
        ratingDialog.setCancelable(false);
        TextView tv_dialog_text = (TextView) ratingDialog.findViewById(R.id.dialogTxt);
        TextView hdr = (TextView) ratingDialog.findViewById(R.id.header_Text);
        tv_dialog_text.setTextColor(Color.BLACK);
        hdr.setTextColor(Color.BLACK);
        if (text != null && text.length() > 0) {
            tv_dialog_text.setText(text);
            hdr.setText(heading);
        }

        TextView cancel_alert =  ratingDialog.findViewById(R.id.cancel_alert);
        cancel_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        TextView ok_alert =  ratingDialog.findViewById(R.id.ok_alert);
        ok_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();

                openPlayStore(null, null, getApplicationContext());

            }
        });
        ratingDialog.show();
    }

    /**
     * Starts a new round made only of the skipped questions. The current list is emptied in place
     * and refilled, the skipped list is cleared, and the result is shuffled, trimmed to
     * questionLimit and shown from the start. With no skipped questions nothing is shown.
     */
    public void reshuffleQuestions() {
        // This clears the list in place, so when originalList is the same object, as after loading
        // from the database or preferences, originalList is emptied too.
        session.quizzes.clear();
        for (int i = 0; i < session.skippedQuizzes.size(); i ++)
            session.quizzes.add(session.skippedQuizzes.get(i));
        session.skippedQuizzes.clear();

        Collections.shuffle(session.quizzes);
        if(questionLimit > 0) {
            session.quizzes = new ArrayList<Quiz>(session.quizzes.subList(0, questionLimit));
        }
        AppConstants.totalQuestions = session.quizzes.size();
        if(session.quizzes.size() > 0) {
            showQuestion(QuizActivity.this, 0);
        } else {
            Log.e("quizlist else", "quizlist" + session.quizzes.size());

        }
    }

    /**
     * Opens the custom quiz builder with no extras; dailyQuestion below opens the same screen with
     * "day" set.
     */
    public void buildCustomQuiz(View view) {
        Intent intent = new Intent(getApplicationContext(),CustomQuizActivity.class);
        startActivity(intent);


    }
    /**
     * Reached from the drawer's question item through onClick; the "day" extra marks the
     * daily-question mode for CustomQuizActivity.
     */
    public void dailyQuestion (View view ){
        Intent intent = new Intent(getApplicationContext(),CustomQuizActivity.class);
        intent.putExtra("day", true);
        startActivity(intent);
    }


    /**
     * With no question limit, the quiz came from a category, so it sets "is_continue" and brings
     * CategoryList forward, reusing an existing instance through REORDER_TO_FRONT. A limited quiz
     * just closes. super is not called, so fragment back stack entries are not popped.
     */
    @Override
    public void onBackPressed() {

        if (questionLimit == 0) {
            AppUtilities.saveBooleanPref("is_continue", true, QuizActivity.this);
            Intent question_quiz_intent = new Intent(QuizActivity.this, CategoryList.class);
            question_quiz_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(question_quiz_intent);
        }
        finish();

    }

    /** A quiz that ended before its time was up must not open the result page a second time. */
    @Override
    protected void onDestroy() {
        // countDownTimer is null when the quiz had no "time" extra.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        // The Facebook SDK is set up before the layout, because the logout path later calls its
        // LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.quiz_activity);

        // The database must exist before the load paths below run, since each one checks or reads
        // it.
        database = new QuizDatabase(this);
        drawerLayout = (DrawerLayout)findViewById(R.id.quiz_activity_drawer_layout);

        userImage = (ImageView)findViewById(R.id.user_image_quiz_activity);
        logoutButton = (Button)findViewById(R.id.logout_quiz_activity);
        categoryButton = (Button)findViewById(R.id.quizz_nav_quiz_activity);
        loginButton = (Button)findViewById(R.id.Login_nav_quiz_activity);
        dashboardButton = (Button)findViewById(R.id.dashboard_nav_quiz_activity);
        userName = (TextView)findViewById(R.id.user_name_quiz_activity);
        userEmail = (TextView)findViewById(R.id.email_quiz_activity);
        questionHeading = (TextView) findViewById(R.id.question_heading_quizActivity);
        timerView = findViewById(R.id.timer);


        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities.shareApp(QuizActivity.this);
            }
        });
        findViewById(R.id.labvalues_nav_quiz_activity).setOnClickListener(this);

        findViewById(R.id.app_web_url_quiz_activity).setOnClickListener(this);

        findViewById(R.id.menuBtn_quiz).setOnClickListener(this);


        findViewById(R.id.question_nav_quiz_activity).setOnClickListener(this);

        findViewById(R.id.my_progress_nav_quiz_activity).setOnClickListener(this);

        findViewById(R.id.my_history_nav_quiz_activity).setOnClickListener(this);


        findViewById(R.id.mnemonics_nav_quiz_activity).setOnClickListener(this);


        findViewById(R.id.profile_setting_nav_quiz_activity).setOnClickListener(this);

        findViewById(R.id.support_nav_quiz_activity).setOnClickListener(this);

        findViewById(R.id.rateus_nav_quiz_activity).setOnClickListener(this);


        // Highlights the quiz entry in the drawer as the current section.
        categoryButton.setBackgroundResource(R.color.blue);
        dashboardButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);

        // These static counters are reset on every creation, so a new quiz never starts from a
        // previous quiz's score or position.
        AppConstants.currentIndex = 0;
        AppConstants.totalQuestions = 0;
        AppConstants.correctCount = 0;

        // The reset flag is a one-shot: it is cleared right away, so only this creation
        // reshuffles. On that path everything in the else block is skipped, including reading the
        // "id" extra and choosing a load source, so only the skipped questions are shown.
        if(AppUtilities.getBooleanPref(AppConstants.resetQuizKey, false,QuizActivity.this)) {
            AppUtilities.saveBooleanPref(AppConstants.resetQuizKey, false, QuizActivity.this);
            reshuffleQuestions();
        }  else {
            // A fresh start empties the skipped questions and earlier results, so
            // reshuffleQuestions and the results only ever see this run's answers.
            session.skippedQuizzes.clear();
            if (session.resultList.size() > 0) {
                session.resultList.clear();
            }

            Log.e("Delte result list",""+session.resultList.size());


        // "0" marks a quiz built from a ready-made list; the other path replaces it with the real
        // quiz id.
        AppConstants.currentQuizId = "0";
        quizId  = getIntent().getStringExtra("id");
        // Only read when present, so questionLimit stays 0 (no trimming) otherwise.
        if(getIntent().hasExtra("questions")) {
            questionLimit = getIntent().getIntExtra("questions",0);
        }
        if(getIntent().hasExtra("list")) {
            // With "list", the questions are already in session.quizzes. originalList takes
            // them before the trim, and the trim builds a new list, so originalList keeps them
            // all.
            Collections.shuffle(session.quizzes);
            session.originalList = session.quizzes;
            if(questionLimit > 0) {
                session.quizzes = new ArrayList<Quiz>(session.quizzes.subList(0, questionLimit));
            }
            AppConstants.totalCount = session.quizzes.size();
            AppConstants.totalQuestions = session.quizzes.size();
            showQuestion(QuizActivity.this,0);
            Log.e("START ","SAVING QUIZ INTO DATABASE: " + session.idsList.size());
            // session.idsList drives the background save. With no ids there is nothing to save.
            if (session.idsList.size() > 0) {
                fetchQuizData();
            }

            Log.d("start,", "start");

        } else {
            // Online: with no saved position, the quiz comes from the database if it is stored
            // there, otherwise from the server; with a saved position it resumes from preferences.
            // Offline: both loading and resuming need the database to hold this quiz id, and
            // without it the incomplete-quiz alert closes the screen.
            AppConstants.currentQuizId = quizId;
            // CHECK IF USER HAS INTERNET

            if(AppUtilities.isNetworkAvailable(this)) {

                // CHECK IF USER HAS ANY INCOMPLETE QUIZ STORED IN APP SHARED PREFERENCE MEMORY
                if(AppUtilities.getStringPref(quizId + "quiz_index","",QuizActivity.this).equals("")) {

                        // CHECK FOR QUIZ IN LOCAL DATABASE, IF AVAILABLE LOAD IT FROM THERE OTHERWISE FETCH IT FROM THE SERVER
                        if(database.hasQuiz(quizId)) {
                            Log.e("EXIST","..");
                            loadQuizFromDatabase();
                        } else {
                            Log.e("EXIST NOT", ".." + quizId);
                            fetchQuizFromServer(quizId);

                        }


                } else {
                    // The saved position is a decimal string; the empty check above keeps "" away
                    // from parseInt.
                    quizIndex = Integer.parseInt(AppUtilities.getStringPref(quizId+"quiz_index","",QuizActivity.this));

                    loadQuizFromPrefs();
                }
            } else {

                if(database.hasQuiz(quizId)) {
                    // CHECK IF USER HAS INCOMPLETE QUIZ IN HIS APP SHARED PREFERENCE MEMORY
                    if(AppUtilities.getStringPref(quizId + "quiz_index","",QuizActivity.this).equals("")) {
                        loadQuizFromDatabase();

                    } else {

                        // Offline, a saved unfinished quiz is resumed only when the database also
                        // holds this quiz, even though the list itself is read from preferences.
                        quizIndex = Integer.parseInt(AppUtilities.getStringPref(quizId+"quiz_index","",QuizActivity.this));

                        loadQuizFromPrefs();

                    }
                } else {
                    showIncompleteQuizAlert();
                }

            }
        }


        }

        // The logout listener is set on every path, including the reshuffle path.
        logoutButton.setOnClickListener(this);

        // LOAD NAME AND PROFILE FROM PREFERENCE

        if(!AppUtilities.getStringPref("user_id","",QuizActivity.this).equals("")) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            userName.setText(AppUtilities.getStringPref("user_first_name","",QuizActivity.this));
            userEmail.setText(AppUtilities.getStringPref("user_email","",QuizActivity.this));
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
            userImage.setImageResource(R.drawable.appicon);
            userImage.setImageResource(R.drawable.appicon);
            loginButton.setVisibility(View.VISIBLE);
        }

        // When the social remark is "fb", the stored profile value is a Base64 string decoded into
        // a bitmap; otherwise it is loaded as an address with Picasso, which needs the network,
        // and a toast explains when it is offline.
        if(!AppUtilities.getStringPref("profile_url","",QuizActivity.this).equals("")) {

            if(AppUtilities.getStringPref("user_social_remark","",QuizActivity.this).equals("fb")) {
                String profileImage = AppUtilities.getStringPref("profile_url","",QuizActivity.this);
                userImage.setImageBitmap(AppUtilities.decodeBase64Bitmap(profileImage));
            } else {
                if(AppUtilities.isNetworkAvailable(this)) {
                    RequestCreator r = Picasso.get().load(AppUtilities.getStringPref("profile_url","", QuizActivity.this));
                    r.placeholder(R.drawable.logo);
                    r.into(userImage);
                } else {
                    AppUtilities.showToast(this,"Failed to connect to internet.");
                }
            }
        }
        // This runs after the profile image code, so a remark of "na" always ends with the app
        // icon, whatever was loaded above.
        if(AppUtilities.getStringPref("user_social_remark","",QuizActivity.this).equals("na")) {
            userImage.setImageResource(R.drawable.appicon);
        }
        // The timer starts last, after the questions have been set up, and only when the intent
        // asked for a time limit in minutes.
        if(getIntent().hasExtra("time")) {
            startCountdown(getIntent().getIntExtra("time", 0));
        }
    }

    /**
     * Loads a quiz that is neither stored nor saved. The parsed list is shuffled, trimmed to at
     * most questionLimit, counted and shown from the first question, and then the save loop starts
     * for any pending ids. If parsing fails, the exception is only printed and no question
     * appears.
     */
    public void fetchQuizFromServer(final String id) {
        QuizTask task = new QuizTask(this,id,true) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray resp = jsonObject.getJSONArray("resp");
                    session.quizzes = CategoryParser.parse(resp);
                    Collections.shuffle(session.quizzes);
                    Log.e("Data "+id,"is "+resp.toString());
                    // Parsed a second time so originalList keeps the server order and the full
                    // length, apart from the shuffled and trimmed quizzes.
                    session.originalList = CategoryParser.parse(resp);
                    if(questionLimit > 0) {
                        // Math.min caps the limit at the list size. For example, a limit of 20 on
                        // 12 questions keeps all 12.
                        session.quizzes = new ArrayList<Quiz>(session.quizzes.subList(0, Math.min(questionLimit, session.quizzes.size())));
                    }
                    AppConstants.totalCount = session.quizzes.size();
                    AppConstants.totalQuestions = session.quizzes.size();
                    showQuestion(QuizActivity.this,0);
                    Log.e("START ","SAVING QUIZ INTO DATABASE: " + session.idsList.size());

                        // fetchQuizData reads index 0, so it runs only while ids are pending.
                        if (session.idsList.size() > 0) {
                            fetchQuizData();
                        }

                    Log.d("start,", "start");

                } catch (Exception e ) {

                    e.printStackTrace();
                }

            }
        };

        task.execute();
    }


    /**
     * Handles the drawer and menu clicks. Items that leave the quiz go through showQuitDialog.
     * History, progress and profile also need a logged-in user, and the web link, support and
     * category items need the network.
     */
    @Override
    public void onClick(View v) {
        Log.d("onclick..", ".." + v.getId());
        String text = "";
        Intent labvaluesintent = null;
        switch (v.getId()) {

            case R.id.logout_quiz_activity:
                showLogoutDialog("Warning", "Do you want to log out?", QuizActivity.this);
                break;
            case R.id.rateus:
                // Rating requires a login; without one, an info dialog asks the user to log in
                // instead.
                if(AppUtilities.getStringPref("user_id","",this).equals("")) {
                    showInfoDialog("","Login to rate this app",QuizActivity.this);
                } else {
                    openPlayStore(null, null, getApplicationContext());
                    Intent intent = new Intent(QuizActivity.this, MyHistory.class);

                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rateus_nav_quiz_activity:
                if(AppUtilities.getStringPref("user_id","",this).equals("")) {
                    showInfoDialog("","Login to rate this app",QuizActivity.this);
                } else {
                    openPlayStore(null, null, getApplicationContext());
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.labvalues_nav_quiz_activity:
                // The lab values, mnemonics and web link items all open LabValues, which tells
                // them apart by the "text" extra.
                labvaluesintent = new Intent(QuizActivity.this, LabValues.class);
                text = "LAB VALUES";
                labvaluesintent.putExtra("text", text);
                startActivity(labvaluesintent);
                break;



            case R.id.mnemonics_nav_quiz_activity:
                labvaluesintent = new Intent(QuizActivity.this, LabValues.class);
                text = "Mnemonices";
                labvaluesintent.putExtra("text", text);
                startActivity(labvaluesintent);
                break;
            case R.id.Login_nav_quiz_activity:

                // The "text" extra "Login" is passed to the launch screen.
                Intent launcher = new Intent(QuizActivity.this, Launcher.class);
                launcher.putExtra("text", "Login");

                startActivity(launcher);
                break;
            case R.id.app_web_url_quiz_activity:
                if(AppUtilities.isNetworkAvailable(this)) {
                    labvaluesintent = new Intent(QuizActivity.this, LabValues.class);
                    text = "app_url";
                    labvaluesintent.putExtra("text", text);
                    startActivity(labvaluesintent);
                } else {
                    AppUtilities.showToast(this,"Failed to connect to internet.");
                }
                break;
            case R.id.support_nav_quiz_activity:
                if(AppUtilities.isNetworkAvailable(this)) {
                    Intent support_activity = new Intent(QuizActivity.this, Support.class);
                    startActivity(support_activity);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    AppUtilities.showAlertDialog("Alert","Failed to connect to internet.",QuizActivity.this);
                }
                break;
            case R.id.dashboard_nav_quiz_activity:
                // Going to the dashboard asks for confirmation but needs neither a login nor the
                // network.
                showQuitDialog("", "Do you really want to quit?",DashboardActivity.class);
                break;
            case R.id.my_history_nav_quiz_activity:
                if(!AppUtilities.getStringPref("user_id","",QuizActivity.this).equals("")) {
                    showQuitDialog("", "Do you really want to quit?",MyHistory.class);

                    Log.d("showalert2", "showalert2.if.history");
                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view history",QuizActivity.this);
                    Log.d("showalert2", "showalert2.else.history");
                }

                break;
            case R.id.my_progress_nav_quiz_activity:
                if(!AppUtilities.getStringPref("user_id","",QuizActivity.this).equals("")) {
                    showQuitDialog("", "Do you really want to quit?",MyProgress.class);

                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view your progress",QuizActivity.this);

                }
                break;

            case R.id.profile_setting_nav_quiz_activity:
                if(!AppUtilities.getStringPref("user_id","",QuizActivity.this).equals("")) {
                    showQuitDialog("", "Do you really want to quit?",ProfileActivity.class);

                } else {
                    showMessageDialogNoHeader("", "Log in or sign up to view profile",QuizActivity.this);

                }
                break;

            case R.id.quizz_nav_quiz_activity:
                if(AppUtilities.isNetworkAvailable(this)) {
                    // Going back to the category list is offered only online; offline just a toast
                    // is shown and the quiz keeps running.
                    showQuitDialog("", "Do you really want to quit?",CategoryList.class);

                } else {
                    AppUtilities.showToast(this,"Failed to connect to internet.");
                }

                break;
            case R.id.menuBtn_quiz:
                // The drawer opens from the left edge, the same side that the rate and support
                // items close.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.question_nav_quiz_activity:
                // Passes the clicked view on to dailyQuestion, which opens the daily-question
                // mode.
                dailyQuestion(v);
                break;
        }

    }
}
