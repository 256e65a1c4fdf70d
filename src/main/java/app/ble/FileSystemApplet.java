package app.ble;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** File-system applet whose data passes through a key provider until a payload has been loaded. */
public class FileSystemApplet extends FileSystemResponse {
  private static final Logger logger = LoggerFactory.getLogger(FileSystemApplet.class);

  private KeyProvider delegate;
  private boolean initialized = false;

  public FileSystemApplet(short fileId) {
    super(fileId);
  }

  /**
   * Creates an applet whose file id is read from the buffer and registers it with the name stored
   * at the given offset, prefixed by its length.
   */
  public static void install(byte[] buffer, short offset, byte length) {
    FileSystemApplet applet =
        new FileSystemApplet(CardUtil.getShort(buffer, (short) (buffer[offset] + offset + 4)));
    applet.register(buffer, (short) (offset + 1), buffer[offset]);
  }

  @Override
  public void receive(short id, short offset, short length) {
    if (initialized) {
      super.receive(id, offset, length);
    } else {
      final byte[] data = new byte[length];
      readInto(id, offset, data, (short) 0, length);
      byte[] result = delegate.wrap(data);
      Arrays.fill(data, (byte) 0);
      transmit(result, (short) 0, id, offset, length);
    }
  }

  @Override
  public short encodeInto(short id, short offset, byte[] data, short offset2, short length) {
    if (initialized) {
      return super.encodeInto(id, offset, data, offset2, length);
    } else {
      final byte[] encrypted = new byte[length];
      readInto(id, offset, encrypted, (short) 0, length);
      byte[] result = delegate.unwrap(encrypted);
      for (int i = 0; i < result.length; i++) {
        data[offset2 + i] = result[i];
      }
      Arrays.fill(result, (byte) 0);
      return (short) (offset2 + length);
    }
  }

  @Override
  public void forwardChunk(short id, short offset, short length, byte[] data, short offset2) {
    if (initialized) {
      super.forwardChunk(id, offset, length, data, offset2);
    } else {
      receive(id, offset, length);
    }
  }

  public void setUp(VaultImage decoder, KeyProvider keyProvider) {
    try {
      Method method = SetupHook.class.getMethod(NameDecoder.decode("", '\u00f5', '\u0003'));
      try {
        method.invoke(null);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      delegate = keyProvider;
      if (decoder.hasSegments()) {
        final byte[][] sections = decoder.getSegments();
        loadSegment(sections[0], (short) 0, (short) 0, (short) 0, (short) sections[0].length);
        for (int b = 1; b < sections.length; b++) {
          loadSegment(
              sections[b],
              (short) 0,
              segmentOffset(),
              (short) 0,
              (short) sections[b].length);
          advance((short) 0, segmentOffset());
        }
      }
      if (decoder.hasPayload()) {
        loadPayload(decoder.getPayload(), (short) 0);
        initialized = true;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
