/*
 * Keeps one process-wide AppSession whose public lists the screens read and write directly.
 * getInstance creates it on the first call and returns the same object afterwards, so every list
 * lives until the process ends unless a caller clears it.
 */
package com.alleren.app.session;

import com.alleren.app.model.Article;
import com.alleren.app.model.PostalAddress;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.QuizSummary;
import com.alleren.app.model.UserProfile;

import java.util.ArrayList;

/**
 * The state the screens share while the app runs: the current quiz, its answers, the categories
 * and the signed-in user's history and progress.
 */
public class AppSession {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AppSession instance;

    /** The questions of the quiz being played. */
    public ArrayList<Quiz> quizzes = new ArrayList<>();
    /** The quiz's full question list before any trim. */
    public ArrayList<Quiz> originalList = new ArrayList<>();
    /** The questions skipped in the quiz being played, offered again on the result page. */
    public ArrayList<Quiz> skippedQuizzes = new ArrayList<>();
    /** One answer record per answered question of the quiz being played. */
    public ArrayList<UserProfile> resultList = new ArrayList<>();
    /** The quiz categories: getCode() is the name, getStreet() the id. */
    public ArrayList<PostalAddress> categories = new ArrayList<>();
    /** The category ids whose questions are still to be saved for offline use. */
    public ArrayList<String> idsList = new ArrayList<>();
    /** The signed-in user's past quizzes. */
    public ArrayList<Article> historyList = new ArrayList<>();
    /** The signed-in user's progress. */
    public ArrayList<QuizSummary> progressList = new ArrayList<>();

    /**
     * Synchronized so two threads calling at once can't each build an instance; the lists inside
     * are plain ArrayLists with no locking of their own.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }
}
