package ch.ic21.kedo.pages.usage;

/**
 * Something that happened to the usage data, told to a UsageEventListener.
 */
public class UsageEvent {

    public interface UsageEventListener {
        void onUsageEvent(UsageEvent event);

        void onUsageEventDismissed(UsageEvent event);
    }
}
