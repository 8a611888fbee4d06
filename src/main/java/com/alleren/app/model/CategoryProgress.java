/*
 * A mutable holder for one category's progress figures: every field starts at null or zero and
 * takes whatever its setter is given, with no range check or computation here.
 */
package com.alleren.app.model;

/**
 * One category's line of the user's progress: its name, the percentage scored in it, the number of
 * reports it was divided by and the sum of their percentages.
 */
public class CategoryProgress {
    private String categoryName;
    /**
     * Kept as given; nothing here holds it within 0 to 100.
     */
    private int percentage;
    private int divideBy;
    private int totalScore;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setDivideBy(int divideBy) {
        this.divideBy = divideBy;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
