/*
 * Stand-in for the ad network's SDK (com.facebook.ads), which is a service that isn't rebuilt
 * here: only the members that FacebookAdsManager calls. No ad is fetched or shown. A load answers
 * on the main looper: an empty placement id fails with onError, any other id loads with onAdLoaded.
 * show() of a loaded interstitial reports it displayed, then dismissed.
 */
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad)
}

/** What InterstitialAd and NativeAd share: the placement id, the listener and the load. */
abstract class LoadableAd(private val placementId: String) : Ad {
    protected var listener: AdListener? = null
    var isAdLoaded = false
        private set

    inner class LoadAdConfig {
        fun withAdListener(adListener: AdListener?) = apply { listener = adListener }
        fun build() = this
    }

    fun buildLoadAdConfig() = LoadAdConfig()

    fun loadAd(config: LoadAdConfig) {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isEmpty()) {
                listener?.onError(this, AdError(1, "empty placement id"))
            } else {
                isAdLoaded = true
                listener?.onAdLoaded(this)
            }
        }
    }

    /** A load still on its way then reaches no listener. */
    fun destroy() {
        isAdLoaded = false
        listener = null
    }
}

class InterstitialAd(context: Context, placementId: String) : LoadableAd(placementId) {
    fun show(): Boolean {
        if (!isAdLoaded) return false
        (listener as? InterstitialAdListener)?.run {
            onInterstitialDisplayed(this@InterstitialAd)
            // Unlike the real SDK, which shows a full-screen ad and reports dismissal when the
            // user closes it, this stub shows nothing and reports displayed and dismissed at once.
            onInterstitialDismissed(this@InterstitialAd)
        }
        return true
    }
}

class NativeAd(context: Context, placementId: String) : LoadableAd(placementId) {
    /**
     * These are fixed values in this stub; the real NativeAd takes them from the loaded ad.
     */
    val advertiserName = "Advertiser"
    val adCallToAction = "Learn more"

    fun hasCallToAction() = true

    fun registerViewForInteraction(view: View, mediaView: MediaView, iconView: MediaView, clickableViews: List<View>) {
    }

    fun unregisterView() {
    }
}

class AdOptionsView(context: Context, nativeAd: NativeAd?, nativeAdLayout: NativeAdLayout?) : LinearLayout(context)

class AdView(context: Context) : View(context) {
    fun destroy() {
    }
}

class MediaView(context: Context, attrs: AttributeSet?) : View(context, attrs)

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
