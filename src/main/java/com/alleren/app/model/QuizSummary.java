/*
 * Holds the totals of a quiz run (total, correct and wrong counts) plus a list of CategoryProgress
 * entries; the counts start at 0, and nothing checks that correct plus wrong equals the total.
 */
package com.alleren.app.model;

import java.util.ArrayList;

public class QuizSummary  {

    private int totalQuestions;

    private int correctCount;

    private int wrongCount;

    /**
     * Null until setQuestions is called; the getter hands back that same list, not a copy.
     */
    private ArrayList<CategoryProgress> questions ;

    public int getWrongCount() {
        return wrongCount;
    }

    public ArrayList<CategoryProgress> getQuestions() {
        return questions;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setQuestions(ArrayList<CategoryProgress> questions) {
        this.questions = questions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

}
