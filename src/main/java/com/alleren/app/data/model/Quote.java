/*
 * An immutable row of quote data: the constructor sets all four fields once and the getters only
 * read them back, so a Quote never changes after it is built.
 */
package com.alleren.app.data.model;

/** A row of the quote table. */
public class Quote {
    private final int id;
    private final String quote;
    private final String author;
    private final String category;

    public Quote(int id, String quote, String author, String category) {
        this.id = id;
        this.quote = quote;
        this.author = author;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }
}
