/*
 * Prepares process-wide state when the application starts: a static context, SpUtils, the
 * AppManager lifecycle callbacks and one Koin container. Repositories and mappers are singles, so
 * every Koin get shares one instance, while view models and the login service are factories and
 * get a new instance each time. koinViewModel then hands Koin's view models to ViewModelProvider,
 * which caches one per owner.
 */
package com.yl.box.zjhz

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.common.util.AppManager
import app.common.util.SpUtils
import app.network.api.ApiRepository
import app.schema.field.ReceiverMapperFirst
import app.schema.field.ReceiverMapperSecond
import app.schema.field.fieldDefinitions
import com.app.ui.login.SmsLoginService
import com.mitebex.photo.CameraRepository
import com.mitebex.photo.CardScanViewModel
import com.mitebex.photo.FeedbackViewModel
import com.mitebex.photo.InstallAppViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The field is lateinit, so any read before this assignment throws.
        context = this
        SpUtils.init(this)
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        // startKoin throws when a container is already running in this process, so any earlier one
        // is stopped first.
        stopKoin()
        startKoin {
            modules(module {
                fieldDefinitions()
                single(definition = ReceiverMapperSecond)
                single(definition = ReceiverMapperFirst)
                // A single is built lazily, on its first request.
                single { CameraRepository(get<ApiRepository>()) }
                // Factories: each get builds a new view model, which koinViewModel then keeps per
                // ViewModelStoreOwner.
                factory { CardScanViewModel(get()) }
                factory { FeedbackViewModel(get()) }
                factory { InstallAppViewModel(get()) }
                factory { SmsLoginService(get()) }
            })
        }
    }

    companion object {
        lateinit var context: Context
    }
}

/** The view model of [T] for this screen, built by the app's Koin definitions. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.koinViewModel(): T =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        // modelClass is resolved through Koin, not by reflection, so a view model type with no
        // definition makes Koin throw here.
        override fun <V : ViewModel> create(modelClass: Class<V>): V = GlobalContext.get().get(modelClass.kotlin, null, null)
    }).get(T::class.java)
