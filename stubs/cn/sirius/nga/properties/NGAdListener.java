/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * What every ad of the SDK reports.
 */
package cn.sirius.nga.properties;

public interface NGAdListener {

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onErrorAd(int code, String msg);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
