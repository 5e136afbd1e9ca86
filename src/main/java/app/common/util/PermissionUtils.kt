/*
 * Checks runtime permissions and opens this app's system settings page, where the user can grant
 * ones that were refused.
 */
package app.common.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * True only when every listed permission is granted; an empty array gives true.
     */
    fun hasPermissions(permissions: Array<String>, activity: Activity) =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /** Opens this app's details page in the system settings. */
    fun openSettings(activity: Activity) = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    )
}
