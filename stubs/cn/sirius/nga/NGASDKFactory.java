/*
 * Stand-in for the NGA ad SDK's factory (an ad service, not in this repository): hands out the one
 * stand-in NGASDK.
 */
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sNGASDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return sNGASDK;
    }
}
