/*
 * Shows the session's past quizzes as a list with an empty-state view and a back button. onCreate
 * takes AppSession's shared history list and wraps it in an anonymous ArrayAdapter whose getView
 * fills one history_row per Article. The adapter is given the session's list object itself, not a
 * copy. The back button only finishes this screen, returning to whatever started it.
 */
package com.alleren.app.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alleren.app.R;
import com.alleren.app.model.Article;
import com.alleren.app.session.AppSession;

import java.util.ArrayList;

/**
 * The signed-in user's past quizzes, one row each, from AppSession.historyList as
 * DashboardActivity.loadHistory fills it: title = quiz name, url = percentage, description = time,
 * thumbnail = quiz id.
 */
public class MyHistory extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_history);
        ArrayList<Article> history = AppSession.getInstance().historyList;
        // An offline start with no cached history leaves the session's list null.
        if (history == null) {
            history = new ArrayList<>();
        }
        ListView list = findViewById(R.id.history_list);
        // With no rows the ListView hides itself and shows history_empty instead, which also
        // covers the null case replaced above by an empty list.
        list.setEmptyView(findViewById(R.id.history_empty));
        list.setAdapter(new ArrayAdapter<Article>(this, R.layout.history_row, history) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the ListView passes one, so only the first visible
                // rows are inflated. Inflating with the parent but without attaching keeps the
                // row's layout params without adding it twice.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);
                Article quiz = getItem(position);
                ((TextView) row.findViewById(R.id.quiz_name_history_row)).setText(quiz.getTitle());
                ((TextView) row.findViewById(R.id.percentage_history_row)).setText(quiz.getUrl() + "%");
                ((TextView) row.findViewById(R.id.time_history_row)).setText(quiz.getDescription());
                return row;
            }
        });
        findViewById(R.id.back_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
