package com.zeus.ads;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.properties.NGAProperties;
import cn.sirius.nga.properties.NGAdListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Consumer;

/**
 * The ad service as a test sets it: loadAd calls onRequestAd, then hands the listener to answer,
 * which may answer nothing (a request that never returns), an error or a null controller.
 */
@Implements(NGASDK.class)
public class ShadowNGASDK {

    public static Consumer<NGAdListener> answer = listener -> { };

    @Implementation
    protected void loadAd(NGAProperties properties) {
        properties.getListener().onRequestAd();
        answer.accept(properties.getListener());
    }
}
