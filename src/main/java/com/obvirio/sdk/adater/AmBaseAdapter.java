/*
 * Base for ad adapters that keeps a shown flag and a listener for show events. Subclasses set the
 * flag with didShown and clear it with resetShown, and isValid simply defers to isReady.
 */
package com.obvirio.sdk.adater;

import com.obvirio.sdk.unity.MsPolyProxyCallback;

public abstract class AmBaseAdapter implements AmAdAdapter {
    /**
     * Null until setMsBaseAdListener is called.
     */
    protected MsBaseAdListener mMsBaseAdListener;
    protected boolean isShown;

    protected void didShown() {
        isShown = true;
    }

    protected void resetShown() {
        isShown = false;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * 设置父类事件回调
     */
    public void setMsBaseAdListener(MsBaseAdListener msBaseAdListener) {
        mMsBaseAdListener = msBaseAdListener;
    }

    public abstract void setUnitId(String unitId);

    public abstract void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback);

    public boolean isValid() {
        return  isReady();
    }
}
