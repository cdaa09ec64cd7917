/*
 * Serializable quiz question with a title, an explanation, a list of options and an answer index.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class BonusQuestionInfo implements Serializable {
    public String explanation;
    public String title;
    public ArrayList<QuestionOption> options;
    public int answerIndex;

    /**
     * Non-static inner class, so creating an option needs an enclosing BonusQuestionInfo instance.
     */
    public class QuestionOption implements Serializable {
        public String content;
        public String imageUrl;
        public int optionId;

        public QuestionOption() {
        }
    }
}
