// Stand-in for RxPermissions 2 (not served): asks Android through the activity's result
// registry and emits one Permission per name (requestEach) or one for the set (requestEachCombined).
package com.tbruyelle.rxpermissions2

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean) {
    val denied get() = !granted
}

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val launcher = activity.activityResultRegistry.register(
            "rx_permissions_" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            for (name in permissions) {
                emitter.onNext(Permission(name, result[name] == true,
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name)))
            }
            emitter.onComplete()
        }
        emitter.setCancellable { launcher.unregister() }
        launcher.launch(arrayOf(*permissions))
    }

    /** One Permission for all the names: granted when all are, with a rationale when any has one. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = requestEach(*permissions).toList()
        .map { all -> Permission(permissions.joinToString(), all.all { it.granted }, all.any { it.shouldShowRequestPermissionRationale }) }
        .toObservable()
}
