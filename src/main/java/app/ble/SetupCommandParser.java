package app.ble;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SetupCommandParser {
	private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandClasses;
	
	private static String typeFieldName = "";

	private static SetupCommandType parseCommandType(String jsonMessage) {
		return SetupCommandType.valueOf(
			new JsonParser().parse(jsonMessage).getAsJsonObject()
				.get(StringDecoder.decodeSingleInterned("", '\u0018', '\u0002'))
				.getAsString()
		);
	}

	public static SetupCommand parseCommand( String jsonMessage) {
		SetupCommandType commandType = parseCommandType(jsonMessage);
		Class<? extends SetupCommand> commandClass;
		if ((commandClass = commandClasses.get(commandType)) == null) {
			throw new IllegalArgumentException(
				StringDecoder.decodeSingleInterned("", 'Ý', '\u0001') + commandType
			);
		} else {
			return (SetupCommand)(new Gson()).fromJson(jsonMessage, commandClass);
		}
	}

	static {
		typeFieldName = StringDecoder.decodePairInterned(typeFieldName, '#', 'Ð', '\u0001');
		commandClasses = new HashMap<>();
		commandClasses.put(SetupCommandType.PERSONALIZE, Personalize.class);
		commandClasses.put(SetupCommandType.CDM, RunCdmSession.class);
		commandClasses.put(SetupCommandType.POLL, PollForMoreData.class);
		commandClasses.put(SetupCommandType.AKE, AkeCommand.class);
	}
}
