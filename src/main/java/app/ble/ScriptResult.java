package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.List;

/** The secure element's answers to an offline script, in order. */
public class ScriptResult {
    private final List<ApduResult> results;

    public ScriptResult(List<ApduResult> results) {
        this.results = results;
    }

    /**
     * Returns the list it was built with.
     */
    public List<ApduResult> getResults() {
        return results;
    }
}
