package app.ble;

/**
 * StringDecoder's decoding under the name its callers use.
 */
public final class MemberNameDecoder extends StringDecoder {
}
