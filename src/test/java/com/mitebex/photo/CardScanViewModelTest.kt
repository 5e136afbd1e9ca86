/*
 * Runs CardScanViewModel against the repository and the test server, checking what each call
 * publishes on its LiveData. Several calls take a tag string that comes back on token when they
 * finish, and the stored rows are checked afterwards. Recognition answers are expected to embed a
 * CRC32 of the sent image bytes, which ties each result to its request.
 */
package com.mitebex.photo

import androidx.lifecycle.LiveData
import app.data.repository.ApiRepositoryHolder
import app.network.field.FieldManager
import app.ui.dialog.ImageProcessDialog
import com.data.model.StretchRestoreResponse
import com.data.model.result.ApiResult
import com.mitebex.ghhb.stretchRestore as restoreByExtension
import com.yl.box.zjhz.MainActivity
import java.io.File
import java.util.Base64
import java.util.zip.CRC32
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import support.AppTest

class CardScanViewModelTest : AppTest() {
    /**
     * Koin builds a new view model on each get, so lazy keeps one for the whole test.
     */
    private val vm by lazy { GlobalContext.get().get<CardScanViewModel>() }

    /**
     * Adds a permanent observer and waits for its first delivery; LiveData delivers an already-set
     * value as soon as the observer is added.
     */
    private fun <T> LiveData<T>.await(): T? {
        var seen = false
        var value: T? = null
        observeForever { seen = true; value = it }
        waitFor { seen }
        return value
    }

    private fun row(name: String) = PhotoDaoBean().apply { this.name = name; json = "[\"a.jpg\"]" }

    @Test
    fun storedRowsAreInsertedUpdatedDeletedAndQueried() {
        val folder = row("folder")
        vm.insert(folder, "complate_insert_flod")
        // insert sets the new id on the bean it was given, and insertResult reports that id.
        assertEquals(folder.id, vm.insertResult().await())
        vm.insertFile(row("set"), "save_insert")
        assertEquals("save_insert", vm.token.await())

        folder.name = "renamed"
        // With this tag, recognizePhoto stores the renamed bean, as the query below shows.
        vm.recognizePhoto(folder, "delete_iamge")
        assertEquals("delete_iamge", vm.token.await())
        vm.queryFile(folder.id.toInt())
        assertEquals("renamed", vm.selectedPhoto.await()!!.name)

        // recognizeCard removes the folder row: the list afterwards holds only set.
        vm.recognizeCard(folder, "delete_all")
        assertEquals("delete_all", vm.token.await())
        vm.requestPhotoList(0)
        assertEquals(listOf("set"), vm.photoRecords.await()!!.map { it.name })
    }

    @Test
    fun submitCopiesTheServersTokenOntoTheStoredRow() {
        val bean = row("synced")
        vm.submitPhoto(bean, "sync")
        // The success toast is the signal that the server replied and the row was stored.
        waitFor { toast() == "同步成功" }
        val stored = vm.cameraRepository.queryById(bean.id)!!
        assertEquals(vm.token.value, stored.token)
        // The server's token is 32 characters long and the timestamp parses as a positive number.
        assertTrue(stored.token!!.length == 32 && stored.timestamp!!.toLong() > 0)

        // With the server closed the call fails: token and timestamp are cleared and the bean is
        // never stored, so its id stays 0.
        server.close()
        val offline = row("offline")
        vm.submitPhoto(offline, "sync")
        waitFor { toast() != "同步成功" }
        assertNull(vm.token.value)
        assertNull(vm.timestamp.value)
        assertEquals(0L, offline.id)
    }

    @Test
    fun cardTypesAndFunctionNames() {
        vm.getCardType()
        val types = vm.cardTypes.await()!!
        // Nine card types, exactly one of them selected by default.
        assertEquals(9, types.size)
        assertEquals(listOf("银行卡"), types.filter { it.selected }.map { it.name })
        vm.getFuncationData(0, 0)
        // Group 0 gives three names, the middle one empty; group 1 at index 2 gives one name.
        assertEquals(listOf("文档扫描", "", "试卷分析"), vm.functionNames.value)
        vm.getFuncationData(1, 2)
        assertEquals(listOf("试卷分析"), vm.functionNames.value)
        vm.getFuncationData(1, 22)
        // An index with no entry gives an empty list, not null.
        assertEquals(emptyList<String>(), vm.functionNames.value)
    }

    @Test
    fun recognitionCallsPublishTheServersAnswers() {
        val bytes = "an image".toByteArray()
        // The CRC32 of the bytes as eight lowercase hex digits; the VIN answer expects it in upper
        // case.
        val tag = "%08x".format(CRC32().apply { update(bytes) }.value)
        val body = hashMapOf("image" to Base64.getEncoder().encodeToString(bytes))
        vm.requestLoginToken()
        val token = vm.token.await()!!
        vm.requestCarIdentity(token, body)
        assertEquals("车型-$tag", vm.carIdentityResult.await()!!.result!![0]["name"])
        vm.requestWineRecognition(token, body)
        assertEquals("红酒-$tag", vm.wineResult.await()!!.result!!["wineNameCn"])
        vm.requestSealRecognition(token, body)
        assertEquals("印章-$tag", (vm.sealResult.await()!!.result!![0]["major"] as Map<*, *>)["words"])
        vm.requestCarQuality(token, body)
        assertEquals(tag.uppercase(), vm.carQualityResult.await()!!.words_result!!["VinNo"])
        vm.requestBusinessLicense(token, body)
        assertEquals("企业-$tag", vm.businessLicenseResult.await()!!.words_result!!["单位名称"])

        // The restore answer is expected to be the Base64 of the reversed bytes.
        val restored = Base64.getEncoder().encodeToString(bytes.reversedArray())
        // A fresh LiveData, so await can only see what stretchRestore posts.
        vm.resultData = androidx.lifecycle.MutableLiveData()
        vm.stretchRestore(token, HashMap(body))
        assertEquals(restored, ((vm.resultData!!.await() as ApiResult.Success<*>).data as StretchRestoreResponse).image)
        // The suspend extension needs a coroutine, and it writes to bankCardResult, not
        // resultData.
        runBlocking { vm.restoreByExtension(token, HashMap(body)) }
        assertEquals(restored, vm.bankCardResult.value!!.image)
    }

    @Test
    fun viewModelsAndSinglesComeFromTheAppsDefinitions() {
        val koin = GlobalContext.get()
        // Singles: two gets return the same instance.
        assertSame(koin.get<ApiRepositoryHolder>(), koin.get<ApiRepositoryHolder>())
        assertSame(koin.get<FieldManager>(), koin.get<FieldManager>())
        // Both view models resolve, so the dependencies of their factories are defined.
        koin.get<InstallAppViewModel>()
        koin.get<FeedbackViewModel>()
    }

    @Test
    fun processDialogReportsItsItemOnceTheAdClosesUnlessItIsType1() {
        val activity = start<MainActivity>()
        val reports = ArrayList<List<Any?>>()
        val callback = object : ImageProcessDialog.Callback {
            override fun onResult(path: String, items: List<File>, outputDir: String?, position: Int, format: String?, quality: Int, mode: Int) {
                reports.add(listOf(path, items.size, outputDir, position, format, quality, mode))
            }
        }
        val items = listOf(File("a.jpg"), File("b.jpg"))
        // Type 3 runs first, then type 1, each under its own dialog tag.
        for (type in listOf(3, 1)) {
            val dialog = ImageProcessDialog(activity, type, items, 1, "out", "png", 80, 2, callback)
            dialog.showNow(activity.supportFragmentManager, "d$type")
            // Progress 1 of 2 keeps the dialog open; 2 of 2 dismisses it.
            dialog.updateProgress(1, 2)
            assertTrue(dialog.isAdded)
            dialog.updateProgress(2, 2)
            idle()
            assertFalse(dialog.isAdded)
        }
        // Only the type-3 dialog reported, once. Its path is items[1] for position 1, and the
        // other constructor arguments come back unchanged.
        assertEquals(listOf(listOf<Any?>("b.jpg", 2, "out", 1, "png", 80, 2)), reports)
    }
}
