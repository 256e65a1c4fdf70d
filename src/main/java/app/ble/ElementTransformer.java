package app.ble;

/**
 * Maps a sequence of command events to a new sequence of events.
 */
public interface ElementTransformer {
    Iterable<CommandEvent> transform(Iterable<? extends CommandEvent> commandEvent);
}
