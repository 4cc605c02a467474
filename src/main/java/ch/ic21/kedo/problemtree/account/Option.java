/*
 * A named question with a list of choices, each a label paired with an arbitrary value and an
 * optional owning option. A choice's toString returns its label for display, findSelection is the
 * hook subclasses override to pick the current choice and returns null here, and tag is a free
 * string carried with the option.
 */
package ch.ic21.kedo.problemtree.account;

import java.util.ArrayList;
import java.util.List;

public class Option {
    public List<Choice> choices = new ArrayList<>();

    public static class Choice {

        Option owner = null;

        String label;

        Object value;

        public Choice(String label, Object value) {
            this(label, value, null);
        }

        public Choice(String label, Object value, Option owner) {
            this.label = label;
            this.value = value;
            this.owner = owner;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    final String name;

    String tag;


    public Option(String name) {
        this.name = name;
    }

    public Choice findSelection() {
        return null;
    }

    public String getName() { return this.name; }

    public List<Choice> getChoices() { return this.choices; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }
}
