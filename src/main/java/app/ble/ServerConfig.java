package app.ble;

import kotlin.TuplesKt;

public final class ServerConfig extends KeyValueBase {
    public ServerConfig(int value) {
        super(CommandEvent.EventKind.SERVER_CONFIG, TuplesKt.to(StringDecoder.decodeWithOffset("", '\u00d0', '>', '\u0001'), value));
    }
}
