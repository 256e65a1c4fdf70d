package app.ble;

/** The ISO 7816 codes the card runtime's classes share. */
public interface ErrorCodes {
}
