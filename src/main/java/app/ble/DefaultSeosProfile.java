package app.ble;

public final class DefaultSeosProfile extends KeyValueBase {
    public DefaultSeosProfile() {
        super(CommandEvent.EventType.DEFAULT_PROFILE);
    }
}
