/*
 * Carries one quiz question: its text fields, a publish flag, answer data and two option lists.
 * Being Serializable, a Quiz can go through Java object serialization, which succeeds only while
 * every field value is serializable too, as String, ArrayList and QuizOption are. Setters store
 * references as passed and getters return them unchanged, with no checks on any value.
 */
package com.alleren.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Representation of a question
 */
public class Quiz implements Serializable {
    /**
     * Options as QuizOption objects, which also carry a selected flag; they are kept apart from
     * the plain string list in options, and nothing here keeps the two in step.
     */
    private ArrayList<QuizOption> choices;
    private String title,category,date;
    /**
     * False until setPublished(true) is called, as for any boolean field.
     */
    private boolean published;
    private String note,imageUrl,level;
    private String subtitle;
    private ArrayList<String> options;
    private String tag;
    /**
     * A single answer string, held separately from the answers list; the class does not check that
     * it appears among the options or choices.
     */
    private String correctAnswer;
    private ArrayList<String> answers;
    private ArrayList<String> keywords;
    private String explanation;
    private String author;

    public String getAuthor() {
        return author;
    }

    public boolean isPublished() {
        return published;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up through
     * getOptions.
     */
    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setChoices(ArrayList<QuizOption> choices) {
        this.choices = choices;
    }

    public void setHint(String hint) {

    }

    public void setSource(String source) {

    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setVersion(String version) {

    }

    public void setUrl(String url) {

    }

    public void setAliases(ArrayList<String> aliases) {

    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public void setLanguage(String language) {

    }

    public void setCourse(String course) {

    }

    public void setUnit(String unit) {

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPriority(String priority) {

    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setExtra(String extra) {

    }

    /**
     * Returns the stored list, not a copy, or null if setOptions was never called.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    public void setSummary(String summary) {

    }

    public ArrayList<QuizOption> getChoices() {
        return choices;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setFootnote(String footnote) {

    }

    /**
     * The date stays a raw String; no format is parsed or checked.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTag() {
        return tag;
    }

    public String getExplanation() {
        return explanation;
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

}
