package app.io.utf8

import okio.Buffer
import java.io.EOFException

@JvmField
val HEX_DIGIT_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * [newline] 위치까지 한 줄을 읽고 줄 끝 `\n` 또는 `\r\n`을 건너뛴다.
 */
@Throws(EOFException::class)
fun Buffer.readUtf8Line(newline: Long): String {
    return when {
        // The newline > 0 check keeps the look-back off index -1. A CRLF ending skips two bytes
        // and a bare LF skips one, so neither \r nor \n reaches the returned text.
        newline > 0 && this[newline - 1] == '\r'.code.toByte() ->
            readString(newline - 1, Charsets.UTF_8).also { skip(2) }
        else ->
            readString(newline, Charsets.UTF_8).also { skip(1) }
    }
}
