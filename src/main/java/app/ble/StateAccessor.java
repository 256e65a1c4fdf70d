package app.ble;

public interface StateAccessor {
   ByteArray currentLink();

   byte getStatus();

   BlockEngine getHandler();

   void resetHandler();

   void advance();

   void flush();

   byte getMode();

   void setMode(byte mode);

   void close();
}
