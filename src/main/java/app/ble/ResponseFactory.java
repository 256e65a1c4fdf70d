package app.ble;

/** Factory for NullCodec */
public class ResponseFactory {

  /** Always fails with a {@link ProtocolException}. */
  public static NullCodec buildResponse(byte transport, Object tag, short playlist) {
    ProtocolException.fail((short) 27265);
    return null;
  }
}
