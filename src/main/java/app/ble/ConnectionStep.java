package app.ble;

/** A step run before the secure element connects: it checks, and migrates, the stored credentials. */
public interface ConnectionStep {
    enum StepResult { SUCCESS, FAILED, NOT_STORED }

    StepResult checkCredentialState();
}
