package app.ble;

/** Told when the dispatcher's running transaction is done. */
public interface TransactionDoneListener {
    /**
     * Called after the transaction ends, not when it starts.
     */
    void onTransactionDone();
}
