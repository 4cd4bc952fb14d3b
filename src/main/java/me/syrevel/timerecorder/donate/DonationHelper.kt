/*
 * Checks whether some installed app handles the donation link, and opens a given link with an
 * ACTION_VIEW intent.
 */
package me.syrevel.timerecorder.donate

import android.content.Context
import android.content.Intent
import android.net.Uri

object DonationHelper {
    /**
     * Opens the payment app's transfer page for a QR code; {urlCode} stands for the code.
     */
    const val donateUrl = "alipayqr://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2F{urlCode}"

    /**
     * True when an installed app can open the donate link.
     */
    fun isDonateAvailable(context: Context): Boolean {
        return Intent(Intent.ACTION_VIEW, Uri.parse(donateUrl)).resolveActivity(context.packageManager) != null
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles url; isDonateAvailable
     * checks the template link, not the filled one.
     */
    fun openDonatePage(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
