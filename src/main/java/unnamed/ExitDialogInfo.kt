package unnamed

import java.io.Serializable

/**
 * Serializable, so instances can be written with standard Java object serialization.
 */
internal class ExitDialogInfo(messageText: String, exitText: String, continueText: String) : Serializable
