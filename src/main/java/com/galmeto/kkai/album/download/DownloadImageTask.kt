/*
 * Downloads the image at url on the calling thread, streams it into a new timestamped JPEG under
 * the pictures path, then registers that file with the gallery. Any failure, including a null or
 * malformed url, is printed and returned as false instead of being thrown.
 */
package com.galmeto.kkai.album.download

import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.FileUtils
import com.galmeto.kkcommon.util.MediaSaveUtil
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

class DownloadImageTask(
    private val url: String?
) : Callable<Boolean> {

    private fun createFilePath(): String {
        // No separator is added here, giving the pictures path followed directly by AI_, the
        // current millis and .jpg.
        return FileUtils.getPicturesPath() + "AI_" + System.currentTimeMillis() + ".jpg"
    }

    override fun call(): Boolean {
        var result = true

        try {
            val u = URL(url)
            val connection = u.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()

                val inputStream = connection.inputStream
                val path = createFilePath()
                val localFile = File(path)
                try {
                    inputStream.use {
                        FileOutputStream(localFile).use { outputStream ->
                            val dataBuffer = ByteArray(1024)
                            var readNum = 0
                            // read returns -1 at end of stream, which ends the loop, and each pass
                            // writes only the bytes actually read.
                            while (inputStream.read(dataBuffer).also { readNum = it } > 0) {
                                outputStream.write(dataBuffer, 0, readNum)
                            }

                            outputStream.flush()
                            inputStream.close()
                            outputStream.close()
                        }
                    }
                } catch (e: Exception) {
                    // A failed copy deletes the partial file before rethrowing, so the outer catch
                    // turns it into false.
                    localFile.delete()
                    throw e
                }

                // 更新相册，使之立即生效
                MediaSaveUtil.saveToGallery(KKCommonApplication.getInstance(), path, null)
            } finally {
                // Releases the connection whether the copy and gallery update succeed or throw.
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }

        return result
    }
}
