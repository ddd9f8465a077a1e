package com.zeus.core.impl.base;

/**
 * Implemented by an ad plugin that waits for the privacy policy agreement; the SDK calls it when
 * the user agrees.
 */
public interface PrivatePolicyCallback {

    void onPrivacyPolicyAgree();
}
