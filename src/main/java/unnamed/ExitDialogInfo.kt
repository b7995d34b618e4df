/*
 * Serializable holder of three strings: message, exit and continue texts.
 */
package unnamed

import java.io.Serializable

internal class ExitDialogInfo(val messageText: String, val exitText: String, val continueText: String) : Serializable
