// Stand-in for MobTech's MobSDK (not served): keeps the user's privacy-policy answer.
package com.mob

object MobSDK {

    var policyGranted = false
        private set

    /**
     * The callback is ignored here and never invoked.
     */
    fun submitPolicyGrantResult(granted: Boolean, callback: Any?) {
        policyGranted = granted
    }
}
