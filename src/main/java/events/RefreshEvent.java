package events;

/**
 * Posted when the saved cities change.
 */
public class RefreshEvent {
}
