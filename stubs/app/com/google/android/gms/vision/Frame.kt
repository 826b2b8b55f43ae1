/*
 * Stand-in for Play Services' vision Frame, which can't be had here: only what ImageToText calls.
 */
package com.google.android.gms.vision

import android.graphics.Bitmap

class Frame private constructor(val bitmap: Bitmap) {
    class Builder {
        private lateinit var bitmap: Bitmap

        fun setBitmap(bitmap: Bitmap) = apply { this.bitmap = bitmap }

        fun build() = Frame(bitmap)
    }
}
