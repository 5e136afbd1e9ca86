/*
 * Checks the text ReportWriter writes for an enabled flag, a count and an angle, and how
 * TintedColor equality depends on the Palette it was given.
 */
package app.exec.tasks.writers

import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ReportWriterTest {
    /**
     * Writes into an in-memory stream and returns its contents as a string.
     */
    private fun report(enabled: Boolean, count: Int, angle: Int) =
        ByteArrayOutputStream().also { ReportWriter({ enabled }, count, angle).write(Context2(), it) }.toString()

    @Test
    fun writesTilesAngleAndR() {
        // the README's example
        assertEquals("3 90 R", report(true, 3, 90))
        // A false flag writes angle 0 but keeps the first number.
        assertEquals("3 0 R", report(false, 3, 90))
        // The first number is not just the count: count 2 with angle -90 gives 6.
        assertEquals("6 -90 R", report(true, 2, -90))
        val p = Palette()
        assertEquals(TintedColor(p), TintedColor(p))
        // One shared Palette makes the colours equal; two separately built Palettes make them
        // unequal.
        assertNotEquals(TintedColor(p), TintedColor(Palette()))
    }
}
