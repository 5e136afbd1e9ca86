/*
 * Holds stand-alone helpers that share no state: reading EXIF rotation, rotating, watermarking and
 * saving bitmaps, copying files, showing and hiding the keyboard, looking up colours and theme
 * attributes, gating actions on a login flag or on all-files storage access, and masking,
 * validating and normalizing text. The ad functions load nothing and, except the native one, just
 * run their callback at once.
 */
package app.util.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.common.util.SpUtils as AppPrefs
import app.data.prefs.dp
import app.ui.dialog.ConfirmDialog as PermissionDialog
import app.util.text.normalize.TextNormalizer
import com.yl.box.zjhz.R
import com.app.ui.login.LoginActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

fun <T: View> T.onViewClick(block: (T) -> Unit) {
    this.setOnClickListener {
        // The unchecked cast holds because the listener is set only on this receiver, so the
        // clicked view is always the receiver itself.
        block(it as T)
    }
}

/**
 * 读取照片旋转角度
 *
 * @param path　照片绝对路径
 */
fun readPhotoRotation(path: String): Int {
    try {
        val exifInterface = ExifInterface(path)
        // A missing tag yields ORIENTATION_NORMAL; that and any flipped or transposed value fall
        // through to 0.
        val orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        );
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
    } catch (e: IOException) {
        // An unreadable path is logged and also ends with 0, so callers cannot tell a failure from
        // an upright photo.
        e.printStackTrace()
    }
    return 0;
}

/**
 * 复制文件
 *
 * @param src　源文件
 * @param dest　目标地址
 * @return 成功返回0，失败返回-1
 */
fun copyFile(src: String?, dest: String?) : Int{
    try {
        FileInputStream(src).use { inStream -> //先读取src的内容
            FileOutputStream(dest).use { outStream -> //放入dest中
                val buffer = ByteArray(1024)
                var byteRead: Int
                // read gives -1 at end of stream; a 2500-byte file is copied in chunks of 1024,
                // 1024 and 452.
                while (inStream.read(buffer).also { byteRead = it } > 0) {
                    outStream.write(buffer, 0, byteRead)
                }
            }
        }

    } catch (e: Exception) {
        // 拷贝文件失败
        return -1
    }
    // Reached only after both streams are closed by use; any exception, including a null path,
    // returns -1.
    return 0
}

fun showKeyboard(v: View) {
    // The view takes focus first, because the input method shows the keyboard for the focused
    // view.
    v.requestFocus()
    val imm = v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
}

fun hideKeyboard(v: View) {
    val imm = v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token ties the hide request to the window holding v.
    imm.hideSoftInputFromWindow(v.windowToken, 0)
}

fun loadNativeAd(activity: Activity, adAdContent: ViewGroup, id: Int = 0) {
    // 不执行任何操作
}

fun loadFullScreenAd(context: Activity, callback: (() -> Unit)?) {
    // The callback runs synchronously, so callers continue as if an ad had been dismissed.
    callback?.invoke()
}

fun loadRewardAd(activity: Activity, callback: (() -> Unit)?) {
    callback?.invoke()
}

fun loadInterstitialAd(activity: Activity, onAdDismissed: (() -> Unit)?) {
    onAdDismissed?.invoke()
}

/**
 * Without a distinct JVM name this extension would compile to the same signature as the top-level
 * loadInterstitialAd.
 */
@JvmName("loadInterstitialAdOn")
fun Activity.loadInterstitialAd(onAdDismissed: (() -> Unit)?) = loadInterstitialAd(this, onAdDismissed)


fun resolveResourceId(typedValue: TypedValue, attr: Int, theme: Resources.Theme): Int {
    // The passed TypedValue is overwritten, so one instance can be reused across lookups.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}

fun getContextColor(context: Context, param: Int): Int {
    return ContextCompat.getColor(context, param)
}

fun getViewColor(view: View, param: Int): Int {
    return getContextColor(view.context, param)
}

fun saveBitmapAsJpeg(bm: Bitmap, filePath: File?): Boolean {
    try {
        FileOutputStream(filePath).use { fileOutputStream ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        }
        // A FileNotFoundException is printed and reaches the final return; both failure paths give
        // false.
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        return false
    }
    return false
}

fun rotateAndRecycle(degrees: Int, bitmap: Bitmap?): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees.toFloat())
    // A null bitmap throws here via !!.
    val rotated = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // createBitmap can hand back the source itself when no change is needed, so it is recycled
    // only when a new bitmap came back.
    if (rotated != bitmap && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return rotated
}


/**
 * 水印
 * @param context 上下文
 * @param src 原图，处理后会被回收
 * @param watermark 水印文字
 * @return 加水印后的新图片
 */
fun drawWatermark(context: Context, src: Bitmap, watermark: String): Bitmap{
    val w: Int = src.width
    val h: Int = src.height
    val config: Bitmap.Config? = src.config
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = context.resources.getColor(R.color.watermark_color)
    paint.textSize = dp(14f)
    paint.isAntiAlias = true

    // The copy is mutable so the canvas can draw on it; a null config falls back to ARGB_8888.
    val newBmp = src.copy(config ?: Bitmap.Config.ARGB_8888, true);
    val canvas = Canvas(newBmp)

    canvas.save()


    // 旋转画布
    canvas.rotate(-30f)
    // 文字高度
    val textHeight = h / 10
    // 两个水印间的间隔
    val waterAreaWidth: Float = paint.measureText(watermark)
    // 画布较长边的长度
    val diagonalLength = if (h > w) h else w
    // 错开距离
    val offset = waterAreaWidth
    var rowCount = 0
    var row = textHeight
    // For h=1000, w=800: textHeight=100 and rows fall at 100, 280, 460, 640, 820 and 1000, six
    // rows in all.
    while (row <= diagonalLength) {
        // 奇数行错开一个水印宽度
        var col = -w.toFloat() + (rowCount % 2) * offset
        while (col < w) {
            canvas.drawText(watermark, col, row.toFloat(), paint)
            col += 2 * waterAreaWidth
        }
        row += textHeight + 80
        rowCount++
    }
    // src is recycled here, so the caller must not use it afterwards; the canvas only draws on
    // newBmp.
    src.recycle()
    canvas.restore()
    return newBmp
}

fun isLoggedIn(): Boolean {
    return AppPrefs.getBoolean("is_login")
}

fun checkLogin(activity: Context, callback: (() -> Unit)?): Boolean {
    // When logged out the login screen is opened and the callback is skipped; nothing here runs it
    // after login.
    return if (!isLoggedIn()) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        false
    } else {
        callback?.invoke()
        true
    }
}

fun checkStoragePermission(context: FragmentActivity, code: Int, callback: (() -> Unit)?) {
    // On Android 11 and later without all-files access, confirming opens the settings screen with
    // the given request code, and the callback is not run.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        val permissionDialog = PermissionDialog(context)
        permissionDialog.setOnConfirmListener {
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            context.startActivityForResult(intent, code)
        }
        permissionDialog.show()
        permissionDialog.setLayoutMode(0)
    } else {
        callback?.invoke()
    }
}

fun maskPhoneNumber(phoneNumber: String): String {
    return try {
        // "13812345678" gives "138****5678"; input shorter than 7 characters throws and yields "".
        val prefix = phoneNumber.substring(3, 7)
        // Replacing the whole prefix with itself always produces "****".
        val maskedPrefix = prefix.replace(prefix, "****")
        val first3 = phoneNumber.substring(0, 3)
        val last4 = phoneNumber.substring(7)
        "$first3$maskedPrefix$last4"
    } catch (e: Exception) {
        ""
    }

}

/**
 * 旋转图片
 */
fun rotateBitmap(b: Bitmap?, rotateDegree: Int): Bitmap? {
    if (b == null) {
        return null
    }
    val w = b.width
    val h = b.height
    val mt = Matrix()
    mt.postRotate(rotateDegree.toFloat())
    return Bitmap.createBitmap(b, 0, 0, w, h, mt, true)
}

/**
 * 判断手机号
 */
fun isValidPhone(str: String?): Boolean {
    return try {
        val p =
            Pattern.compile("^1[3-9]\\d{9}$") // 验证手机号  规则自定义
        val m = p.matcher(str)
        m.matches()
    } catch (e: Exception) {
        false
    }
}


// 逐字符转换后转为小写
fun normalizeText(text: String): String {
    val sb = StringBuilder()
    for (c in text.toCharArray()) {
        sb.append(TextNormalizer.normalize(c))
    }
    // Lowercasing uses the default locale, so the result can differ between device languages.
    return sb.toString().lowercase(Locale.getDefault())
}
