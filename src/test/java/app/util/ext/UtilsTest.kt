/*
 * Exercises the image, phone, sorting and view helpers under Robolectric with native graphics, so
 * bitmaps are really encoded, decoded and drawn, and pixel values can be checked. Files go to the
 * application's cache directory. The failure cases use a missing subdirectory or file.
 */
package app.util.ext

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.folder.create.ItemKeyComparator
import com.mitebex.photo.PhotoDaoBean
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilsTest {
    private val app = getApplication()

    /**
     * Saves a blank 200×100 bitmap as JPEG and asserts that it worked, so later steps start from a
     * real file.
     */
    private fun jpeg(name: String) =
        File(app.cacheDir, name).also { assertTrue(saveBitmapAsJpeg(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), it)) }

    @Test
    fun rotationFromEachExifOrientation() {
        val got = (1..8).map { o ->
            jpeg("$o.jpg").path.also { ExifInterface(it).run { setAttribute(ExifInterface.TAG_ORIENTATION, "$o"); saveAttributes() } }
        }.map(::readPhotoRotation)
        // Only orientations 3, 6 and 8 give a rotation (180, 90 and 270); the normal and mirrored
        // values give 0.
        assertEquals(listOf(0, 0, 180, 0, 0, 90, 0, 270), got)
        // A file that does not exist reads as 0 instead of throwing.
        assertEquals(0, readPhotoRotation(app.cacheDir.path + "/missing.jpg"))
    }

    @Test
    fun copySaveAndRotate() {
        val src = jpeg("a.jpg")
        // copyFile returns 0 on success and -1 when the target folder is missing.
        assertEquals(0, copyFile(src.path, app.cacheDir.path + "/b.jpg"))
        assertArrayEquals(src.readBytes(), File(app.cacheDir, "b.jpg").readBytes())
        assertEquals(-1, copyFile(src.path, app.cacheDir.path + "/no/b.jpg"))
        val b = BitmapFactory.decodeFile(src.path)
        assertFalse(saveBitmapAsJpeg(b, File(app.cacheDir, "no/c.jpg")))
        // Rotating the 200×100 bitmap by 90 gives 100×200 and leaves the source usable.
        assertEquals(100 to 200, rotateBitmap(b, 90)!!.let { it.width to it.height })
        assertFalse(b.isRecycled)
        // rotateAndRecycle takes the angle first and recycles the bitmap it was given.
        assertEquals(100 to 200, rotateAndRecycle(270, b).let { it.width to it.height })
        assertTrue(b.isRecycled)
    }

    @Test
    fun watermarkIsDrawnInItsColour() {
        val src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // drawWatermark recycles src and returns another bitmap. The check below walks all 20000
        // pixels as x = i % 200 and y = i / 200. White has red minus green 0 and the watermark
        // colour about 137, so more than 100 such pixels means text was drawn.
        val out = drawWatermark(app, src, "WATERMARK")
        assertTrue(src.isRecycled)
        // #CCE53935 over white is about (234, 97, 93)
        assertTrue((0 until 20000).count { out.getPixel(it % 200, it / 200).let { p -> Color.red(p) - Color.green(p) > 100 } } > 100)
    }

    @Test
    fun phonesAndNames() {
        // The mask keeps the first three and the last four digits of an 11-digit number; a 6-digit
        // input gives an empty string.
        assertEquals("138****5678", maskPhoneNumber("13812345678"))
        assertEquals("", maskPhoneNumber("138123"))
        // Only the 11-digit number starting with 13 passes; prefix 12, twelve digits and null all
        // fail.
        assertEquals(listOf(true, false, false, false), listOf("13812345678", "12812345678", "138123456789", null).map(::isValidPhone))
        val names = listOf("Zebra", "école", "Apple", "Éclair", "banana")
        // The comparator ignores case and accents first: Zebra ends last although Z precedes b in
        // code points, and Éclair precedes école because l comes before o.
        assertEquals(listOf("Apple", "banana", "Éclair", "école", "Zebra"),
            names.map { PhotoDaoBean().apply { name = it } }.sortedWith(ItemKeyComparator()).map { it.name })
    }

    @Test
    fun viewHelpers() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(a).also { a.setContentView(it) }
        val imm = shadowOf(a.getSystemService(InputMethodManager::class.java))
        showKeyboard(field)
        assertTrue(field.hasFocus() && imm.isSoftInputVisible)
        hideKeyboard(field)
        assertFalse(imm.isSoftInputVisible)
        var clicked: View? = null
        // onViewClick passes the clicked view itself to the block.
        field.onViewClick { clicked = it }
        field.performClick()
        assertSame(field, clicked)
        val v = TypedValue()
        // textColorPrimary resolves to a resource, so the id is non-zero; windowIsFloating is a
        // plain boolean with no resource, so the result is 0.
        assertNotEquals(0, resolveResourceId(v, android.R.attr.textColorPrimary, a.theme))
        assertEquals(0, resolveResourceId(v, android.R.attr.windowIsFloating, a.theme))
    }
}
