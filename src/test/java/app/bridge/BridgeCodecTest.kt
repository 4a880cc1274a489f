/*
 * Drives BoundingBoxCodec with a recording FieldWriter and checks the name, tag and value of every
 * field it writes, in call order.
 */
package app.bridge

import app.codec.FieldKey
import app.codec.FieldWriter
import org.junit.Assert.assertEquals
import org.junit.Test

/** BoundingBoxCodec writes the five box fields under tags 1 to 5, in order. */
class BridgeCodecTest {
    @Test fun boundingBoxFieldsKeepTheirTags() {
        val written = mutableListOf<Triple<String, Int, Any?>>()
        val writer = object : FieldWriter {
            override fun write(field: FieldKey, value: Any?): FieldWriter {
                // The tag comes from the MessageType entry in the field's properties; a field
                // without that entry makes this cast throw.
                written += Triple(field.name, (field.properties[MessageType::class.java] as MessageType).tag, value)
                // Returning this lets the codec chain its writes.
                return this
            }
        }

        BoundingBoxCodec.INSTANCE.encode(BoundingBox(1f, 2f, 3f, 4f, 0.5f), writer)

        assertEquals(
            listOf(
                Triple("xMin", 1, 1f), Triple("yMin", 2, 2f), Triple("xMax", 3, 3f),
                Triple("yMax", 4, 4f), Triple("confidenceScore", 5, 0.5f)
            ),
            written
        )
    }
}
