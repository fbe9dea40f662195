package stats;

/**
 * One report of a batch: the action and its parameters as a JSON object string.
 */
public final class ReportEvent {
    public final String action;

    public final String content;

    public ReportEvent(String action, String content) {
        this.action = action;
        this.content = content;
    }
}
