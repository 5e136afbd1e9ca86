/*
 * Closes each delivered image's info as soon as the stream hands it over.
 */
package com.obdalor.uiopkj.crop

import camera.image.core.ImageStream
import camera.image.core.MlImage

object ImageInfoCloser : ImageStream.ImageListener {
    override fun onImage(image: MlImage) {
        image.imageInfo.close()
    }
}
