/*
 * Collects APDU commands in the order they are added, either one at a time or parsed from hex
 * strings, and hands them out as a read-only view.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApduCommandList {

    // Field Description:
    // List of commands.
    private final List<ApduCommand> commands = new ArrayList<ApduCommand>();

    // Builds a command list from hex encoded APDU commands.
    public static ApduCommandList fromHexStrings(List<String> commandList) {
        ApduCommandList apduCommandList = new ApduCommandList();
        // Strings are parsed in list order, so the command order matches the input list.
        for (String command : commandList) {
            apduCommandList.add(ApduCommand.parseHexString(command));
        }
        return apduCommandList;
    }

    public void add(ApduCommand apduCommand) {
        commands.add(apduCommand);
    }
    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public void clear() {
        commands.clear();
    }


    public List<ApduCommand> getCommands() {
        // The returned view reflects later add and clear calls but rejects any change made through
        // it.
        return Collections.unmodifiableList(commands);
    }

}
