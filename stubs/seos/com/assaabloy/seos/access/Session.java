// Stand-in for the Seos host library (com.assaabloy.seos.access), which can't be had.
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;

/** An established session with the Seos applet. */
public interface Session {
    CommandResult execute(Command command);

    void close();

    ApduResult selectionResult();
}
