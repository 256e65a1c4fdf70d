package app.ble;

public interface SecureElementError extends StateReader {}
