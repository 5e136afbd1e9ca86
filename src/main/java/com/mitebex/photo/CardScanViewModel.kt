/*
 * Turns camera and card screen actions into repository calls and pushes their outcomes into
 * MutableLiveData fields that the screen observes. Hard-coded lists for card types and function
 * names are built in place. Recognition requests go through the base class's launch with request
 * objects, and database writes run in viewModelScope coroutines. Deletes, updates and inserts
 * report back through token or timestamp, and update, delete and insert replace those fields with
 * new instances on each call. Callers should therefore fetch updateResult or insertResult after
 * starting the write and observe that instance.
 */
package com.mitebex.photo

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.data.model.BusinessLicenseResponse
import com.data.model.CarIdentyResponse
import com.data.model.CarQualityResponse
import com.data.model.StretchRestoreResponse as CardResponse
import com.ddffb.bnjh.CardTypeBean
import com.data.model.RedWineResponse
import com.data.model.SealIdentyResponse
import com.data.model.result.ApiResult
import com.mitebex.ghhb.lloop.BaseViewModel
import com.mitebex.ghhb.queryFileList as loadFileList
import com.mitebex.photo.PhotoDaoBean
import com.mitebex.photo.PhotoDaoBean as PhotoItem
import com.mitebex.photo.CameraRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * 拍照识别相关的ViewModel
 */
class CardScanViewModel(
    val cameraRepository: CameraRepository
) : BaseViewModel() {
    // 功能名称列表
    var functionNames = MutableLiveData<List<String>>()
    
    // 照片记录列表
    var photoRecords = MutableLiveData<List<PhotoDaoBean>>()
    
    // 卡片类型列表
    var cardTypes = MutableLiveData<List<CardTypeBean>>()
    
    // 认证令牌
    var token = MutableLiveData<String>()
    
    // 时间戳
    var timestamp = MutableLiveData<Long>()
    
    // 当前选中的照片
    var selectedPhoto = MutableLiveData<PhotoDaoBean>()
    
    // 银行卡识别结果
    val bankCardResult = MutableLiveData<CardResponse>()
    
    // 红酒识别结果
    val wineResult = MutableLiveData<RedWineResponse>()
    
    // 车辆识别结果
    val carIdentityResult = MutableLiveData<CarIdentyResponse>()
    
    // 车辆质量结果
    val carQualityResult = MutableLiveData<CarQualityResponse>()
    
    // 印章识别结果
    val sealResult = MutableLiveData<SealIdentyResponse>()
    
    // 营业执照识别结果
    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse>()

    init {
        // 创建两个未被引用的状态对象
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
    
    /**
     * 获取卡片类型列表
     */
    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launch {
        // Nine fixed entries in display order; only the first is built with true and all the
        // others with false.
        val list = ArrayList<CardTypeBean>().apply {
            add(CardTypeBean("银行卡", true))
            add(CardTypeBean("身份证", false))
            add(CardTypeBean("户口本", false))
            add(CardTypeBean("户口本(双拼)", false))
            add(CardTypeBean("护照", false))
            add(CardTypeBean("驾驶证", false))
            add(CardTypeBean("行驶证", false))
            add(CardTypeBean("卡证", false))
            add(CardTypeBean("卡证(双拼)", false))
        }
        cardTypes.value = list
    }
    
    /**
     * 识别照片
     */
    fun recognizePhoto(photoDaoBean: PhotoDaoBean,keyEvent:String) = launch(PhotoRecognitionRequest(this,photoDaoBean,keyEvent))
    
    /**
     * 扫描卡片
     */
    fun recognizeCard(photoDaoBean: PhotoDaoBean,keyEvent:String) = launch(CardRecognitionRequest(this,photoDaoBean,keyEvent))
    
    /**
     * 提交照片
     */
    fun submitPhoto(photoDaoBean: PhotoDaoBean,keyEvent:String) = launch(PhotoSubmitRequest(this,keyEvent,photoDaoBean))
    
    // ========== 请求方法 ==========
    
    /**
     * 请求车辆识别
     */
    fun requestCarIdentity(
        access_token:String,
        body: HashMap<String, String>,
    ) = launch(CarIdentityRequest(this, access_token, body))

    /**
     * 请求登录令牌
     */
    fun requestLoginToken(code: String? = null) = launch(LoginTokenRequest(this))
    
    /**
     * 请求照片列表
     */
    fun requestPhotoList(userId: Int) = launch(PhotoListRequest(this, userId))
    
    /**
     * 请求红酒识别
     */
    fun requestWineRecognition(    access_token:String,
                                   body: HashMap<String, String>
    ) = launch(WineRecognitionRequest(this, access_token, body))
    
    /**
     * 请求印章识别
     */
    fun requestSealRecognition(    access_token:String,
                                   body: HashMap<String, String>
    ) = launch(SealRecognitionRequest(this, access_token, body))
    
    /**
     * 请求营业执照识别
     */
    fun requestBusinessLicense(    access_token:String,
                                   body: HashMap<String, String>,
    ) = launch(BusinessLicenseRequest(this, access_token, body))
    
    /**
     * 请求车辆质量检测
     */
    fun requestCarQuality(    access_token:String,
                              body: HashMap<String, String>
    ) = launch(CarQualityRequest(this, access_token, body))
    
    /**
     * 加载功能数据
     *
     * @param isagin 非0时只加载contentType对应的一项，为0时加载全部
     * @param contentType 内容类型（0=文档扫描，1=空，2=试卷分析）
     */
    fun getFuncationData(isagin: Int, contentType: Int) = launch {
        // Example: isagin=1 and contentType=2 gives a single "试卷分析" entry, and any contentType
        // other than 0, 1 or 2 leaves the list empty.
        val list = ArrayList<String>()
        
        if (isagin != 0) {
            when (contentType) {
                0 -> list.add("文档扫描")
                1 -> list.add("")
                2 -> list.add("试卷分析")
            }
        } else {
            // With isagin at 0 the list always holds three entries in this order, whatever
            // contentType is.
            list.add("文档扫描")
            list.add("")
            list.add("试卷分析")
        }
        
        functionNames.value = list
    }

    fun deleteFile(
        photoDaoBean: PhotoDaoBean, keyEvent: String
    ) {
        viewModelScope.launch {
            // Each call swaps in a fresh instance, so observers attached to the previous one
            // through token never receive this key.
            token = MutableLiveData()
            // The outer coroutine only swaps the field and starts this one, so the delete runs in
            // a separate coroutine on the same scope.
            viewModelScope.launch {
                cameraRepository.deletePhoto(photoDaoBean)
                // Report the key once the photo has been removed
                token.postValue(keyEvent)
            }
        }
    }


    /**
     * Reads resultData on every access, so it stays null until that field is assigned and then
     * follows any later reassignment.
     */
    val resultValue
        get() = resultData


    fun stretchRestore(
        access_token: String, body: HashMap<String, Any>
    ) {
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and the coroutine resumes in
            // viewModelScope once it returns.
            val result = withContext(Dispatchers.IO) {
                cameraRepository.restoreStretch(access_token, body)
            }
            // With resultData still null the result is dropped, because the safe call posts
            // nothing.
            resultData?.postValue(result)
        }
    }

    var resultData: MutableLiveData<Any>? = null

    fun updateFile(photoDaoBean: PhotoItem, keyEvent: String) {
        viewModelScope.launch {
            // A fresh instance is set before the save starts, so the key below is posted only to
            // this new instance.
            token = MutableLiveData()
            viewModelScope.launch {
                cameraRepository.saveItem(photoDaoBean)
                // The key is posted only after saveItem returns, so observers see it once the row
                // is stored.
                token.톱껑끝손손껑끝끝끝(keyEvent)
            }
        }
    }

    fun insertFile(photoDaoBean: PhotoItem, keyEvent: String) {
        viewModelScope.launch {
            viewModelScope.launch {
                // These events receive the insert result instead of the key event
                if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert") {
                    // For the three listed keys, whatever insertItem returns is posted to
                    // timestamp and token is left untouched.
                    timestamp.톱껑끝손손껑끝끝끝(cameraRepository.insertItem(photoDaoBean))
                } else {
                    cameraRepository.insertItem(photoDaoBean)
                    // For every other key the insert result is discarded and the key is posted to
                    // the current token instead.
                    token.톱껑끝손손껑끝끝끝(keyEvent)
                }
            }
        }
    }


    fun queryFileList() {
        viewModelScope.launch {
            // The work itself runs in a second coroutine started on the same scope
            viewModelScope.launch {
                queryFileListBlock(this@CardScanViewModel)
            }
        }
    }

    fun redWine(access_token: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            val repo= withContext(Dispatchers.IO) {
                cameraRepository.redWine(access_token,body)
            }
            // Only a Success result updates wineResult, and any other ApiResult leaves the
            // previous value in place. Setting value directly works because viewModelScope resumes
            // on the main dispatcher.
            if(repo is ApiResult.Success){
                wineResult.value=repo.data
            }
        }
    }

    fun sealIdenty(access_token: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                cameraRepository.sealIdenty(access_token,body)
            }
        }
    }

    /** Stores a new row; its id comes back through [insertResult]. */
    fun insert(item: PhotoItem, keyEvent: String) {
        // timestamp is replaced before the insert coroutine starts, so an insertResult call made
        // right after this returns the instance that receives the id.
        timestamp = MutableLiveData()
        insertFile(item, keyEvent)
    }

    /**
     * Returns whatever instance timestamp holds at call time, so it should be called after insert
     * and not cached across inserts.
     */
    fun insertResult(): LiveData<Long> = timestamp

    /**
     * A null item throws at the !! before any coroutine is launched.
     */
    fun update(item: PhotoItem?, keyEvent: String) = updateFile(item!!, keyEvent)

    /**
     * Returns whatever instance token holds at call time.
     */
    fun updateResult(): LiveData<String> = token

    /** Syncs with the server: a copy of the row carrying the token and time the server gives. */
    suspend fun insert(keyEvent: String, photoDaoBean: PhotoDaoBean): Result<PhotoDaoBean> = runCatching {
        // Exceptions from the token call, or from building the row, are caught by runCatching and
        // returned as a failed Result.
        val answer = withContext(Dispatchers.IO) { cameraRepository.token() }
        // A new PhotoDaoBean is built here, and the photoDaoBean argument is not read.
        PhotoDaoBean().apply {
            // A missing key leaves the field null, and present values are stored as their toString
            // text.
            token = answer["access_token"]?.toString()
            timestamp = answer["timestamp"]?.toString()
        }
    }
}

/** Posts the value to the live data's observers on the main thread. */
fun <T> MutableLiveData<T>.톱껑끝손손껑끝끝끝(value: T?) = postValue(value)

/**
 * Delegates to loadFileList, imported under that alias and called as an extension on the given
 * view model.
 */
suspend fun queryFileListBlock(vm: CardScanViewModel) = vm.loadFileList()
