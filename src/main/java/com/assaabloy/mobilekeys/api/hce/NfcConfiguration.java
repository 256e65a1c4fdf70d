/*
 * Carries the NFC settings an application picks: only the screen-off flag can be set, through the
 * builder, and build passes it into an instance that never changes afterwards.
 */
package com.assaabloy.mobilekeys.api.hce;

/** The NFC settings an application gives the SDK. */
public class NfcConfiguration implements NfcParameters {
    private final boolean attemptNfcWithScreenOff;

    private NfcConfiguration(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    @Override
    public NfcAttemptPredicate attemptNfcPredicate() {
        // Lets every attempt through, so this predicate never refuses a reader.
        return () -> true;
    }

    @Override
    public int timeout() {
        // By NfcParameters, 0 means the session has no time limit.
        return 0;
    }

    public static class Builder {
        /**
         * Stays false unless the setter is called before build.
         */
        private boolean attemptNfcWithScreenOff;

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(attemptNfcWithScreenOff);
        }
    }
}
