package com.nuance.nmdp.speechkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), written from the app's calls:
 * the candidate texts of one recognition, best first.
 */
public class Recognition {

    /** One candidate text. */
    public static class Result {
        private final String text;

        Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final List<Result> results = new ArrayList<Result>();

    Recognition(String text) {
        if (text != null && !text.isEmpty()) results.add(new Result(text));
    }

    public int getResultCount() {
        return results.size();
    }

    public Result getResult(int index) {
        return results.get(index);
    }
}
