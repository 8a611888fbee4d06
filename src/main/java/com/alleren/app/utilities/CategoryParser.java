/*
 * Two parse overloads map service JSON to models: the JSONArray one reads questions and their
 * options, and the JSONObject one finds its own "resp" array of categories. strings turns an
 * optional JSON array into a list. Any element that isn't the expected type throws JSONException,
 * so a caller gets the whole list or nothing.
 */
package com.alleren.app.utilities;

import com.alleren.app.model.PostalAddress;
import com.alleren.app.model.Quiz;
import com.alleren.app.model.QuizOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the service's replies into the app's models. Absent text becomes "" and absent lists
 * empty lists, because the screens read every field without a null check.
 */
public class CategoryParser {

    /**
     * One Quiz per question of a category's "resp" array. "type" picks the screen: single,
     * multiple, sort_answer, free_answer, exhibit, audio or image.
     */
    public static ArrayList<Quiz> parse(JSONArray questions) throws JSONException {
        ArrayList<Quiz> quizzes = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject item = questions.getJSONObject(i);
            Quiz quiz = new Quiz();
            quiz.setTitle(item.optString("id", ""));
            quiz.setSubtitle(item.optString("quiz_id", ""));
            quiz.setLevel(item.optString("type", ""));
            quiz.setImageUrl(item.optString("question", ""));
            quiz.setNote(item.optString("hint", ""));
            quiz.setExplanation(item.optString("explanation", ""));
            quiz.setAuthor(item.optString("image", ""));
            quiz.setDate(item.optString("audio", ""));
            quiz.setCategory(item.optString("category", ""));
            quiz.setTag(item.optString("tag", ""));
            quiz.setAnswers(strings(item.optJSONArray("exhibit_tabs")));
            quiz.setKeywords(strings(item.optJSONArray("exhibit_images")));
            // Options always starts empty; the answer choices go into setChoices instead.
            quiz.setOptions(new ArrayList<String>());
            ArrayList<QuizOption> choices = new ArrayList<>();
            JSONArray options = item.optJSONArray("options");
            // A missing options array yields no choices. For [{text: A, correct: true}, {text: B}]
            // the result is A selected and B not, both with image "".
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject option = options.getJSONObject(j);
                QuizOption choice = new QuizOption();
                choice.setText(option.optString("text", ""));
                choice.setTitle(option.optString("image", ""));
                // optBoolean falls back to false, so only options marked correct come out
                // selected.
                choice.setSelected(option.optBoolean("correct", false));
                choices.add(choice);
            }
            quiz.setChoices(choices);
            quizzes.add(quiz);
        }
        return quizzes;
    }

    /**
     * One category per entry of the reply's "resp" array: getCode() is its name, getStreet() and
     * getCountry() its id.
     */
    public static ArrayList<PostalAddress> parse(JSONObject response) throws JSONException {
        ArrayList<PostalAddress> categories = new ArrayList<>();
        // getJSONArray throws when "resp" is absent or not an array, unlike the opt calls used for
        // each field.
        JSONArray items = response.getJSONArray("resp");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            PostalAddress category = new PostalAddress();
            category.setCode(item.optString("name", ""));
            category.setStreet(item.optString("id", ""));
            category.setCountry(item.optString("id", ""));
            categories.add(category);
        }
        return categories;
    }

    /**
     * A null array, as from a missing key, gives an empty list, never null.
     */
    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
