/*
 * Declares the two quote reads: the row count and one random quote.
 */
package com.alleren.app.alarm.database;

import com.alleren.app.data.model.Quote;

public interface QuoteDao {

    int getQuoteCount();

    Quote getRandomQuote();
}
