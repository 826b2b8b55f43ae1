/*
 * Lists the ad slots that select which placement id gets loaded.
 */
package com.RenroRia

enum class AdsIdsNativeType {
    SPLASH_INTER,
    DASHBOARD_TOP_NATIVE
}
