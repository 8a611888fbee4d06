/*
 * Holds one answer choice: its text, a title and a selected flag, and is Serializable so it can go
 * inside a serialized Quiz's choices list.
 */
package com.alleren.app.model;

import java.io.Serializable;

public class QuizOption implements Serializable {
    private String text;
    /**
     * Starts false; setSelected is the only way the flag changes.
     */
    private boolean selected;
    private String title;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHint(String hint) {

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {

    }

    public void setVisible(boolean visible) {

    }

    public void setIndex(int index) {

    }


}
