package com.obvirio.sdk.listener;

/**
 * Class for notifying you about SDK initialization completion.
 */
public interface AmSdkInitializationListener
{
    /**
     * This method is called once the SDK has been successfully initialized.
     */
    void onInitializationSuccess();

    /**
     * This method is called if the SDK failed to initialize.
     *
     * @param message - detail error message if any
     */
    void onInitializationFail(String message);
}
