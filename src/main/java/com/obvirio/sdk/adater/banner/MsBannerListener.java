package com.obvirio.sdk.adater.banner;

/**
 * Banner events an adapter passes up to its wrapper.
 */
public interface MsBannerListener {
    void onClicked();
}
