/*
 * Click handler that starts SecVerify one-key verification in the fragment's activity, with
 * OAuthErrorHandler as the callback.
 */
package com.raltazo.jewelry.ui.login

import android.view.View
import com.mob.secverify.SecVerify

/** Starts one-key login for this phone's number; failures go to OAuthErrorHandler. */
class OneKeyClickListener(private val fragment: LoginMobileFragment) : View.OnClickListener {
    override fun onClick(v: View) = SecVerify.verify(fragment.requireActivity(), OAuthErrorHandler)
}
