/*
 * Key-value profile fixed to the DEFAULT_PROFILE event kind.
 */
package app.ble;

public final class DefaultSeosProfile extends KeyValueBase {
    public DefaultSeosProfile() {
        super(CommandEvent.EventKind.DEFAULT_PROFILE);
    }
}
