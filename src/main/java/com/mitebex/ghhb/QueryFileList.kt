/*
 * Suspends until the repository returns the file list, then stores it in photoRecords.
 */
package com.mitebex.ghhb

import com.mitebex.photo.CardScanViewModel as JHFPG

suspend fun JHFPG.queryFileList() {
    photoRecords.value = cameraRepository.queryFileList()
}
