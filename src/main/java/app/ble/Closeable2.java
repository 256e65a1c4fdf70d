package app.ble;

/** A closeable resource */
public interface Closeable2 {
  /** Closes the resource. */
  public void close();
}
