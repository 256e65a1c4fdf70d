/*
 * Declares access to the current Aid, status and mode bytes, and Applet handler, plus advance,
 * flush and close.
 */
package app.ble;

public interface StateAccessor {
   Aid currentLink();

   byte getStatus();

   Applet getHandler();

   void resetHandler();

   void advance();

   void flush();

   byte getMode();

   void setMode(byte mode);

   void close();
}
