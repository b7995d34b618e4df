/*
 * Reads an input stream as text through readStreamAsText and returns a nullable string.
 */
package unnamed

import java.io.InputStream

class StreamDecodeTask {

    fun run(stream: InputStream): String? {
        return stream.readStreamAsText()
    }
}
