/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * Holds the requested number of native ads. Their images are made here, as PNG files in the app's
 * cache, so that their addresses resolve without a network. closeAd releases the ads.
 */
package cn.sirius.nga.properties;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NGANativeController extends NGAdController {

    private final List<NGANativeAdData> mAdList = new ArrayList<>();

    NGANativeController(NGANativeProperties properties) {
        super(properties);
        for (int i = 0; i < properties.mAdCount; i++) {
            String name = properties.mPosId + "_" + i;
            mAdList.add(new NGANativeAdData(this, "原生广告 " + (i + 1), "原生广告位 " + properties.mPosId,
                    Collections.singletonList(createImage(name + "_img", 320, 160, Color.rgb(0x0D, 0x47, 0xA1))),
                    createImage(name + "_icon", 48, 48, Color.rgb(0x2E, 0x7D, 0x32)),
                    createImage(name + "_logo", 24, 12, Color.rgb(0x75, 0x75, 0x75))));
        }
    }

    private String createImage(String name, int width, int height, int color) {
        File file = new File(mProperties.mActivity.getCacheDir(), "nga_" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("NGASDK", "write ad image failed", e);
        }
        return "file://" + file.getAbsolutePath();
    }

    public List<NGANativeAdData> getAdList() {
        return mAdList;
    }

    public void closeAd() {
        mAdList.clear();
    }
}
