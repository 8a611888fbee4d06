/*
 * Holds one article as four strings (description, URL, title and thumbnail), and each getter
 * returns what its setter last stored; nothing is checked, and every field stays null until set.
 */
package com.alleren.app.model;

public class Article {
    private String description;
    private String url;
    private String title;
    private String thumbnail;


    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
