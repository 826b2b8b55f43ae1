/*
 * Wraps the Facebook Audience Network native and interstitial ads for one Context. Each load call
 * stores its listener, ad type and target views in fields. When isFireAd is true, it also creates
 * an ad, picks its placement id from the stored AdsIdsNativeType, and starts loading it. SDK
 * callbacks then forward to the stored listener interfaces, and for native ads they inflate the ad
 * into the stored NativeAdLayout. The show and destroy methods act on whatever ad the fields hold
 * at that moment, so they depend on an earlier load call.
 */
package com.RenroRia

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import java.util.Objects

class FacebookAdsManager(
    private val context: Context) {

    private var bannerSize = false
    private var mAdView: AdView? = null
    private var facebookNativeAd: NativeAd? = null
    private var facebookInterstitialAd: InterstitialAd? = null
    /**
     * Built in fbInterstitialAd and reused by every loadNewFacebookInterstitial call, so reloading
     * keeps the same callbacks.
     */
    var interstitialAdListener: InterstitialAdListener? = null
    /**
     * Shared by the native and interstitial paths; the most recent load call decides which
     * placement id the next created ad gets.
     */
    private var adsIdsNativeType: AdsIdsNativeType? = null
    private var nativeAdLayout: NativeAdLayout? = null
    /**
     * -1 means no layout resource was supplied, and inflateAd does nothing while it stays -1.
     */
    private var fbNativeAdLayout = -1
    private var facebookListener: FacebookInterstitialListner? = null
    private var check = false
    val facebookBanner: AdView?
        get() = mAdView

    fun loadFbInterstitial(
        facebookListner: FacebookInterstitialListner?,
        isFireAd: Boolean,
        adsIdsNativeType: AdsIdsNativeType?
    ) {
        // The SDK callbacks read this field when they fire, so a later call also redirects the
        // callbacks of an ad that is already loading.
        facebookListener = facebookListner
        this.adsIdsNativeType = adsIdsNativeType
        // With isFireAd false, only the listener and type are stored; no ad is created, and
        // showFbInterstitialAd keeps acting on any earlier ad.
        if (isFireAd) {
            facebookInterstitialAd = fbInterstitialAd()
        }
    }

    fun loadFacebookNativeAd(
        nativeAdLayout: NativeAdLayout?, fbNativeAdLayout: Int,
        isFireAd: Boolean, adsIdsNativeType: AdsIdsNativeType?
    ) {
        // The container and layout are saved because inflation happens later, in onAdLoaded or
        // loadFbNativeAd, not in this method.
        this.nativeAdLayout = nativeAdLayout
        this.fbNativeAdLayout = fbNativeAdLayout
        this.adsIdsNativeType = adsIdsNativeType
        if (isFireAd) {
            facebookNativeAd = loadFacebookNativeAd()
        }
    }

    private var facebookNativeAdListener: FacebookNativeAdListener? = null
    /**
     * The field is read only when a callback fires, so the listener may be set either before or
     * after the load starts.
     */
    fun setNativeFbListener(facebookNativeAdListener: FacebookNativeAdListener?) {
        this.facebookNativeAdListener = facebookNativeAdListener
    }

    /**
     * Starts no request; if the held ad has finished loading, it inflates that ad again into the
     * stored container and returns true, otherwise false.
     */
    fun loadFbNativeAd(): Boolean {
        if (facebookNativeAd != null && facebookNativeAd!!.isAdLoaded) {
            inflateAd(nativeAdLayout, fbNativeAdLayout)
            return true
        }
        return false
    }

    private fun loadFacebookNativeAd(): NativeAd {
        // Only DASHBOARD_TOP_NATIVE maps to a placement id; every other type, and null, gets an
        // empty string.
        val fbNativeId =
        if (adsIdsNativeType == AdsIdsNativeType.DASHBOARD_TOP_NATIVE)
        {
            "YOUR_FB_NATIVE_PLACEMENT_ID"
        }else{

            ""
        }

        val nativeAd = NativeAd(context, fbNativeId)
        val nativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                Log.e(ContentValues.TAG, "Native ad finished downloading all assets.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (facebookNativeAdListener != null) {
                    facebookNativeAdListener!!.onFbNativeAdError()
                }
                Log.e("ADs", "Native ad failed to load: " + adError.errorMessage)
            }

            // The listener is notified before inflation, so the caller hears of the load even when
            // inflateAd returns early for lack of a container or layout.
            override fun onAdLoaded(ad: Ad) {
                if (facebookNativeAdListener != null) {
                    facebookNativeAdListener!!.onFbNativeAdLoaded()
                }
                inflateAd(nativeAdLayout, fbNativeAdLayout)
            }

            override fun onAdClicked(ad: Ad) {
                Log.d(ContentValues.TAG, "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.d(ContentValues.TAG, "Native ad impression logged!")
            }
        }
        // Loading runs asynchronously, and inflateAd in onAdLoaded reads facebookNativeAd, which
        // the public overload sets from this return value.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build())
        return nativeAd
    }

    private fun inflateAd(nativeAdLayout: NativeAdLayout?, fbNativeAdLayout: Int) {
        // A missing ad, a missing container, or the -1 default layout each make the call a no-op.
        if (facebookNativeAd == null || nativeAdLayout == null || fbNativeAdLayout == -1) {
            return
        }
// Unregister last ad
        facebookNativeAd!!.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(context)
        // Inflate the Ad view.
        val adView = inflater.inflate(fbNativeAdLayout, nativeAdLayout, false)
        // The view was inflated with attachToRoot false, so this addView is what attaches it; each
        // call appends a new child without removing earlier ones.
        nativeAdLayout.addView(adView)

        // Create native UI using the ad metadata.
        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, facebookNativeAd, nativeAdLayout)
        // Index 0 puts the AdOptionsView ahead of anything already inside the container.
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon: MediaView = adView.findViewById(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = facebookNativeAd!!.advertiserName
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility =
            if (facebookNativeAd!!.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = facebookNativeAd!!.adCallToAction

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        // Only the title and the button are clickable; the media and icon views are passed
        // separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        facebookNativeAd!!.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }

    /**
     * Returns false when no ad was created or it has not finished loading, letting the caller
     * continue without an ad.
     */
    fun showFbInterstitialAd(): Boolean {
        if (facebookInterstitialAd != null && facebookInterstitialAd!!.isAdLoaded) {
            facebookInterstitialAd!!.show()
            Log.d("finish2", "onFinish: ")
            return true
        }
        Log.d("finish3", "onFinish: ")
        return false
    }

    interface FacebookInterstitialListner {
        fun onFbInterstitialAdLoaded()
        fun onFbInterstitialAdFailed()
        fun onFbInterstitialAdClose()
        fun onFbInterstitialAdClick()
        fun onFbInterstitialAdImpression()
    }

    private fun fbInterstitialAd(): InterstitialAd? {
        val fbInterstitialId: String
        if (adsIdsNativeType == AdsIdsNativeType.SPLASH_INTER)
        {
            fbInterstitialId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID"

        }else{

            fbInterstitialId = ""
        }

        // The ad is stored in the field before loading because loadNewFacebookInterstitial reads
        // the field, not a local.
        facebookInterstitialAd = InterstitialAd(context, fbInterstitialId)
        interstitialAdListener = object : InterstitialAdListener {
            // Display is only logged and is not forwarded to facebookListener.
            override fun onInterstitialDisplayed(ad: Ad) {
                Log.e(ContentValues.TAG, "Interstitial ad displayed.")
            }

            override fun onInterstitialDismissed(ad: Ad) {
                if (facebookListener != null) {
                    facebookListener!!.onFbInterstitialAdClose()
                }
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d("facebookListener", "onError: " + adError.errorCode)
                if (facebookListener != null) {
                    facebookListener!!.onFbInterstitialAdFailed()
                }
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d("facebookListener", "onAdLoaded: ")
                if (facebookListener != null) {
                    facebookListener!!.onFbInterstitialAdLoaded()
                }
            }

            override fun onAdClicked(ad: Ad) {
                if (facebookListener != null) {
                    facebookListener!!.onFbInterstitialAdClick()
                }
            }

            override fun onLoggingImpression(ad: Ad) {
                if (facebookListener != null) {
                    facebookListener!!.onFbInterstitialAdImpression()
                }
            }
        }
        // load the ad
        loadNewFacebookInterstitial()
        return facebookInterstitialAd
    }

    /**
     * Must run only after fbInterstitialAd has created the ad, since both the field and the
     * listener are dereferenced here.
     */
    fun loadNewFacebookInterstitial() {
        facebookInterstitialAd!!.loadAd(
            facebookInterstitialAd!!.buildLoadAdConfig().withAdListener(interstitialAdListener)
                .build()
        )
    }

    /**
     * Builds a titleless dialog with a transparent background, half-strength dimming behind it,
     * and the given layout; it is returned unshown.
     */
    fun initDialogNative(nativeDialogLayout: Int, customStyle: Int): Dialog {
        val dialog = Dialog(context, customStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.window)!!
                .setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setContentView(nativeDialogLayout)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window!!.setDimAmount(0.5f)
        // Back presses and outside touches cannot close the dialog, so the caller has to dismiss
        // it.
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Destroys the ad but leaves the field set, so later checks still see the destroyed object.
     */
    fun destroyFbNativeAd() {
        if (facebookNativeAd != null) facebookNativeAd!!.destroy()
    }

    fun destroyFbInterAd() {
        if (facebookInterstitialAd != null) facebookInterstitialAd!!.destroy()
    }

    fun destroyFbBannerAd() {
        if (mAdView != null) mAdView!!.destroy()
    }

    /**
     * onFbNativeAdLoaded fires before the ad is inflated, and onFbNativeAdError fires on any load
     * failure.
     */
    interface FacebookNativeAdListener {
        fun onFbNativeAdLoaded()
        fun onFbNativeAdError()
    }
}
