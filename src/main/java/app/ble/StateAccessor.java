package app.ble;

public interface StateAccessor {
   Link currentLink();

   byte getStatus();

   Handler getHandler();

   void resetHandler();

   void advance();

   void flush();

   byte getMode();

   void setMode(byte mode);

   void close();
}
