package com.albelia.mycheckutils;

/** The settings MyCheckUtils is configured with. */
public class MyCheckUtilsApi {
    /** The backend MyCheckUtils logs in against. */
    public enum ENVIRONMENT {
        /**
         * Anything other than PRODUCTION or SANDBOX maps to the TEST server.
         */
        TEST, SANDBOX, PRODUCTION
    }
}
