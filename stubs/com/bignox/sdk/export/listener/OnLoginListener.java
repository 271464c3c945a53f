// Stand-in for the channel SDK's listener interface (sign-in and billing service, absent here).
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLoginListener {
    void finish(NoxEvent<KSUserEntity> noxEvent);
}
