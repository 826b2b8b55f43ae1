/*
 * Stand-in for Play Services' on-device text recogniser, which can't be had here: only what
 * ImageToText calls. detect() hands the frame's pixels to Debian's tesseract (packages
 * tesseract-ocr, tesseract-ocr-eng) and returns one TextBlock per block of text it reads.
 */
package com.google.android.gms.vision.text

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Frame
import java.io.File

/**
 * Holds only the text, while Play Services' TextBlock also carries a bounding box, corner points
 * and lines.
 */
class TextBlock(val value: String)

class TextRecognizer private constructor() {
    /**
     * The context is ignored in this stub; Play Services' builder uses it to set up the on-device
     * recogniser.
     */
    class Builder(context: Context) {
        fun build() = TextRecognizer()
    }

    /** Each detect runs its own tesseract process, so there is nothing held to release. */
    fun release() {}

    /** Blocks are split by blank lines and keyed in reading order; nothing read gives none. */
    fun detect(frame: Frame): SparseArray<TextBlock> {
        val bitmap = frame.bitmap
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // A binary PPM, which tesseract reads: a header, then red, green and blue bytes a pixel.
        val image = File.createTempFile("frame", ".ppm")
        try {
            image.outputStream().buffered().use { out ->
                out.write("P6\n$width $height\n255\n".toByteArray())
                for (pixel in pixels) {
                    out.write(pixel shr 16)
                    out.write(pixel shr 8)
                    out.write(pixel)
                }
            }
            val process = ProcessBuilder("tesseract", image.path, "stdout")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = process.inputStream.bufferedReader().readText()
            process.waitFor()
            val blocks = SparseArray<TextBlock>()
            text.split(Regex("\\n\\s*\\n")).map { it.trim() }.filter { it.isNotEmpty() }
                .forEachIndexed { index, block -> blocks.put(index, TextBlock(block)) }
            return blocks
        } finally {
            image.delete()
        }
    }
}
