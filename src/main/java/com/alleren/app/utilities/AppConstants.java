/*
 * Holds the string keys under which flags are saved in preferences. It also holds static fields
 * that carry the counters of the running quiz between screens; these are shared by the whole
 * process and nothing here resets them.
 */
package com.alleren.app.utilities;

/**
 * Preference keys and the counters of the quiz being played.
 */
public class AppConstants {
    /** Preference key: the user signed in through a web login whose cookies are cleared on logout. */
    public static final String cookiesKey = "cookies_login";
    /** Preference key: the id of the category whose quiz was last started from the category list. */
    public static final String currentQuizKey = "current_quiz";
    /** Preference key: the next QuizActivity replays the skipped questions. */
    public static final String resetQuizKey = "reset_quiz";

    /** The index of the question on screen. */
    public static int currentIndex;
    /** The number of questions in the quiz being played. */
    public static int totalQuestions;
    /** The number of questions the quiz was loaded with. */
    public static int totalCount;
    /** The questions answered right in the quiz being played. */
    public static int correctCount;
    /** true: the quiz being played is not saved as in progress when its screen pauses. */
    public static boolean clearSaved;
    /** The id of the quiz being played, "0" for a custom quiz. */
    public static String currentQuizId = "0";
    /** The name and id of the category chosen last. */
    public static String selectedCategoryName = "";
    /**
     * Starts as "" like selectedCategoryName, so either can be read before any category is chosen
     * without a null check.
     */
    public static String selectedCategoryCode = "";
}
