package ch.ic21.kedo.pages.comparison;

/**
 * Listener to react to interactions with a ComparisonAdapter instance.
 */
public interface ComparisonListener {

    /**
     * Called when the answer on the last question page is clicked.
     */
    public abstract void onQuestionsFinished();

    /**
     * Called from the clear button in the filter header row.
     */
    public abstract void onClearFilter();
}
