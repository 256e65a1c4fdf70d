package com.albelia.mycheck_wallet_ui.util;

/**
 * Base for a 'use case' (interaction with the underlying model layer that does
 * some business logic).
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    /**
     * Marker for a use case's input type Q.
     */
    public interface RequestValues {
    }

    /**
     * Marker for a use case's output type P.
     */
    public interface ResponseValue {
    }

}
