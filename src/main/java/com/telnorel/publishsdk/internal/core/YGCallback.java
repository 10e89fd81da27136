package com.telnorel.publishsdk.internal.core;

/**
 * Completion callback of an asynchronous step.
 */
interface YGCallback<T> {
    void onResult();
}
