/*
 * Builds the age and current-cost questions as Option objects, each holding one choice per label
 * from the matching enum helper. Ids come from a shared static counter that buildQuestions resets.
 * Because of that reset, each full build numbers the age question "0" and the cost question "1".
 */
package ch.ic21.kedo.questions;

import android.content.Context;

import ch.ic21.kedo.R;
import ch.ic21.kedo.enums.AgeGroup;
import ch.ic21.kedo.enums.CurrentCost;
import ch.ic21.kedo.problemtree.account.AgeGroupOption;
import ch.ic21.kedo.problemtree.account.MobileCostOption;
import ch.ic21.kedo.problemtree.account.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the age and cost questions
 */
public class QuestionBuilder {
    /**
     * Shared by every caller of nextId; it keeps counting across calls until buildQuestions resets
     * it.
     */
    static int nextId = 0;

    public static String nextId() {
        // Returns the current value as a string, then increments it, so the first id after a reset
        // is "0".
        return String.valueOf(nextId++);
    }

    /**
     * Returns a list of questions
     */
    public static List<Option> buildQuestions(Context context) {
        // Must run before either question is built so that ids restart at 0 on every build.
        nextId = 0; // reset id counter
        List<Option> questions = new ArrayList<Option>();
        questions.add(buildAgeQuestion(context));
        questions.add(buildCostQuestion(context));
        return questions;
    }

    private static Option buildAgeQuestion(Context context) {
        Option question = new AgeGroupOption(nextId());
        question.setTag(context.getString(R.string.question_age));

        for (AgeGroup.AgeGroupLabel label : AgeGroup.createLabels(context)) {
            // Each choice pairs the label's text with its AgeGroup value.
            question.choices.add(new Option.Choice(label.toString(), label.getGroup()));
        }
        return question;
    }

    private static Option buildCostQuestion(Context context) {
        Option question = new MobileCostOption(nextId());
        question.setTag(context.getString(R.string.question_current_cost));

        for (CurrentCost.CurrentCostLabel label : CurrentCost.createLabels(context)) {
            // Each choice pairs the label's text with its CurrentCost value.
            question.choices.add(new Option.Choice(label.toString(), label.getCost()));
        }
        return question;
    }

}
