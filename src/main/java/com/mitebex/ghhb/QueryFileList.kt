package com.mitebex.ghhb

/**
 * No dispatcher switch here, so the caller picks the thread and receives any exception.
 */
suspend fun JHFPG.queryFileList() {
    photoRecords.value = token.queryFileList()
}
