package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.core.api.HostConfig
import com.yl.box.zjhz.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer

/** Starts the app (MainActivity) with the stand-in server up and saves its screen to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class RunApp {
    @Test
    fun run() = StandInServer().use { server ->
        HostConfig.url = server.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work posted during startup, so layout and first replies are done before the
        // view is drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // At xhdpi one dp is two pixels, so the bitmap takes the decor view's pixel size rather
        // than the dp values from @Config.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png (" + view.width + "x" + view.height + ")")
    }
}
