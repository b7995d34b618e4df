/*
 * Reads a whole input stream as text, closing it afterwards.
 */
package unnamed

import java.io.BufferedReader
import java.io.InputStream

fun InputStream.readStreamAsText(): String =
    bufferedReader().use(BufferedReader::readText)
