// Stand-in for the AWS SDK's TransferObserver (not served here): the outcome of a finished
// transfer, told to the listener when it is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private final TransferState state;
    private final long bytes;
    private final Exception error;

    TransferObserver(int id, TransferState state, long bytes, Exception error) {
        this.id = id;
        this.state = state;
        this.bytes = bytes;
        this.error = error;
    }

    /** Reports the transfer's progress and final state, or FAILED and the error. */
    public void setTransferListener(TransferListener listener) {
        if (state == TransferState.COMPLETED) {
            listener.onProgressChanged(id, bytes, bytes);
        }
        listener.onStateChanged(id, state);
        if (error != null) {
            listener.onError(id, error);
        }
    }
}
