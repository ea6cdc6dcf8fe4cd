/*
 * Builds a modal consent dialog whose text runs in five segments: agreementStart, privacyPolicy,
 * and, userAgreement and agreementEnd. Each segment gets its own color span, and the two document
 * names also get PrivacyPolicyLink or UserAgreementLink spans. The link offsets are sums of the
 * segment lengths, so they hold only while the segments are appended in exactly this order. Both
 * buttons report the choice through confirm and then close the dialog.
 */
package com.raltazo.jewelry.popup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.raltazo.jewelry.R
import razerdp.basepopup.BasePopupWindow

class AgreementPopupWindow(context: Context, private val confirm: (Int) -> Unit) : BasePopupWindow(context) {

    init {
        // Back press and outside taps are disabled, so the dialog closes only through Cancel or
        // Confirm, and confirm is always called.
        setBackPressEnable(false)
        setOutSideDismiss(false)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_agreement)
    }

    override fun onViewCreated(contentView: View) {
        findViewById<TextView>(R.id.tvContent).let {
            val agreementStart = it.context.getString(R.string.agreement_start)
            val userAgreement = it.context.getString(R.string.login_user_agreement)
            val and = it.context.getString(R.string.and)
            val privacyPolicy = it.context.getString(R.string.login_privacy_policy)
            val agreementEnd = it.context.getString(R.string.agreement_end)

            // Without LinkMovementMethod the TextView does not dispatch taps to the link spans.
            it.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the background flash when a link is tapped.
            it.setHighlightColor(ContextCompat.getColor(it.context, R.color.transparent))
            val style = SpannableStringBuilder()

            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.B33))
            // The start of each segment is taken before its append, so each span covers exactly
            // that segment, from start to the new length.
            val start = style.length
            style.append(agreementStart)
            style.setSpan(
                foregroundColorSpan, start, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val foregroundColorSpan1 = ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.YD6))
            val start1 = style.length
            // style holds only agreementStart at this point, so its length equals start1. For
            // example, 10 and 6 characters give a link span of 10..16.
            style.append(privacyPolicy).setSpan(
                PrivacyPolicyLink(
                    it,
                    agreementStart,
                    privacyPolicy,
                    and,
                    userAgreement,
                    agreementEnd
                ), agreementStart.length, agreementStart.length + privacyPolicy.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The colored span covers the same range as the link span, so the link text gets the
            // YD6 color on top of the link span.
            style.setSpan(foregroundColorSpan1, start1, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val foregroundColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.B33))
            val start2 = style.length
            style.append(and)
            style.setSpan(
                foregroundColorSpan2, start2, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val foregroundColorSpan3 = ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.YD6))
            val start3 = style.length
            // The link range is the sum of the three earlier lengths, which equals start3. For
            // example, lengths 10, 6 and 3 give a start of 19, and an 8 character userAgreement
            // ends at 27.
            style.append(userAgreement).setSpan(
                UserAgreementLink(
                    it,
                    agreementStart,
                    privacyPolicy,
                    and,
                    userAgreement,
                    agreementEnd
                ), agreementStart.length + privacyPolicy.length + and.length,
                agreementStart.length + privacyPolicy.length + and.length + userAgreement.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            style.setSpan(foregroundColorSpan3, start3, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val foregroundColorSpan4 = ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.B33))
            val start4 = style.length
            style.append(agreementEnd)
            style.setSpan(
                foregroundColorSpan4, start4, style.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // SpannedString freezes a copy of the builder, so the shown text no longer depends on
            // the mutable builder.
            it.text = SpannedString(style)
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            // 0 means declined, and 1 at btnConfirm means accepted. The callback runs before
            // dismiss.
            confirm.invoke(0)
            dismiss()
        }
        findViewById<View>(com.raltazo.coast.R.id.btnConfirm).setOnClickListener {
            confirm.invoke(1)
            dismiss()
        }
    }
}
