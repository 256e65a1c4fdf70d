// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

/** A session command's outcome: its status word and, when it read something, the data read. */
public class CommandResult {
    private final StatusWord status;
    private final Object responseData;

    public CommandResult(StatusWord status, Object responseData) {
        this.status = status;
        this.responseData = responseData;
    }

    public StatusWord status() {
        return status;
    }

    public boolean isSuccess() {
        return status == StatusWord.NO_ERROR;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }

    public Object responseData() {
        return responseData;
    }
}
