/*
 * Wraps HttpCommunicationChannel with preset environment lists: all TSM environments, with or
 * without three integer settings and a false flag, or a single given Environment.
 */
package app.ble

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.LoggerFactory

class EnvironmentSession :
    HttpCommunicationChannel {
    constructor() : super(TsmEnvironment.ALL_ENVIRONMENTS)
    constructor(firstValue: Int, secondValue: Int, thirdValue: Int) : super(
        TsmEnvironment.ALL_ENVIRONMENTS,
        firstValue,
        secondValue,
        thirdValue,
        false
    )

    constructor(environment: Environment) : super(listOf(environment)) {
        arrayOf(
            environment.displayName(),
            environment.url(),
            environment.publicKey()
        )
    }

    private val logger = LoggerFactory.getLogger(EnvironmentSession::class.java)!!
    companion object{
        @JvmField
        var decodedName: String = ""
        init {
            decodedName = TextCipher.decodeSingleInterned(decodedName, '\u008F',  '\u0003')
        }
    }
}
