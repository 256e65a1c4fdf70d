package app.ble;

import android.content.Context;

import kotlin.TuplesKt;

public final class ServerConfig extends KeyValueBase {
    public ServerConfig(int value) {
        super(CommandEvent.EventKind.SERVER_CONFIG, TuplesKt.to(StringDecoder.decodeWithOffset("", '\u00d0', '>', '\u0001'), value));
    }

    /** The eligibility server's address: the tree holds none (the SDK's server addresses are hidden strings), so loading from it fails. */
    public static String getEligibilityUrl(Context context) {
        return "";
    }
}
