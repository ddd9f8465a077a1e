package com.zeus.policy.api;

/**
 * The user's answer to the privacy policy.
 */
public interface OnPrivacyPolicyListener {

    void onAccept();

    void onRefuse();
}
