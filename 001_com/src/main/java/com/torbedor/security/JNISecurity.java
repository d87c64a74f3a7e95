/*
 * Produces signatures or digests through native code. Each public entry point builds a
 * SHA256WithRSA Signature and an RSA KeyFactory, picks a certificate or key byte array, and passes
 * them with the caller's data to a native method from the zywd library. hashWithEdition runs
 * through hashWithKeyFactory and then hashForEdition, which picks the edition's certificate bytes.
 * signPayload takes the release or debug key from BuildConfig and calls sr directly. Every
 * exception along the way is caught, printed and turned into a null result, so callers must check
 * for null.
 */
package com.torbedor.security;

import android.os.Build;

import java.security.KeyFactory;
import java.security.Signature;
import java.util.Map;

public class JNISecurity {

    public final static String KEY_ALGORITHM = "RSA";
    final static String SIGNATURE_ALGORITHM = "SHA256WithRSA";

    static {
        // Runs once, when the class is initialised; if the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError and no method here can be used.
        System.loadLibrary("zywd");
    }

    /**
     * The edition arrives as its enum ordinal, so the native side depends on the declaration order
     * of the EDITION constants.
     */
    private static native byte[] hash(int edition, byte[] sslcerts, Signature signature
            , KeyFactory keyFactory, byte[] data);

    /**
     * Used only by signPayload; it receives the chosen key, the request params and a
     * caller-supplied stamp along with the data.
     */
    private static native byte[] sr(boolean release, byte[] key, Signature signature
            , KeyFactory keyFactory, byte[] data, Map<String, String> params, long stamp);

    /**
     * Returns null when the selected array is null or anything throws, including a null edition,
     * on which the switch throws NullPointerException.
     */
    private static byte[] hashForEdition(EDITION e
            , Signature signature, KeyFactory kf, byte[] d){
        try {
            // Pick the certificate bytes that belong to the given edition
            byte sslcerts[] = null;
            // Every EDITION constant has a case here; a constant added without a case leaves
            // sslcerts null, and the method then returns null.
            switch (e){
                case OPPO_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray4;
                    break;
                case OPPO:
                    sslcerts = SecurityByteConstants.emptyByteArray3;
                    break;
                case YIMI_SANDBOX:
                    sslcerts = SecurityBuffers.buffer1;
                    break;
                case SUKAN_SANBOX:
                    sslcerts = SecurityBuffers.buffer3;
                    break;
                case EVA_SANDBOX:
                    sslcerts = SecurityBuffers.buffer5;
                    break;
                case EVA:
                    sslcerts = SecurityBuffers.buffer6;
                    break;
                case YIMI:
                    sslcerts = SecurityBuffers.buffer2;
                    break;
                case SUKAN:
                    sslcerts = SecurityBuffers.buffer4;
                    break;
                case YIKAN_SANDBOX:
                    sslcerts = SecurityBuffers.buffer8;
                    break;
                case YIKAN:
                    sslcerts = SecurityBuffers.buffer7;
                    break;
                case FENGYI_SANDBOX:
                    sslcerts = SecurityBuffers.buffer10;
                    break;
                case FENGYI:
                    sslcerts = SecurityBuffers.buffer9;
                    break;
                case HAIWAI_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray2;
                    break;
                case HAIWAI:
                    sslcerts = SecurityByteConstants.emptyByteArray1;
                    break;
                case DAISUDIANDIAN_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray6;
                    break;
                case DAISUDIANDIAN:
                    sslcerts = SecurityByteConstants.emptyByteArray5;
                    break;
                case DEJIAN_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray8;
                    break;
                case DEJIAN:
                    sslcerts = SecurityByteConstants.emptyByteArray7;
                    break;
                case VIVO_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray10;
                    break;
                case VIVO:
                    sslcerts = SecurityByteConstants.emptyByteArray9;
                    break;
                case SHICHANG_SANDBOX:
                    sslcerts = SecurityByteConstants.emptyByteArray12;
                    break;
                case SHICHANG:
                    sslcerts = SecurityByteConstants.emptyByteArray11;
                    break;
            }

            // Stops before the native call when the referenced array field itself holds null.
            if(sslcerts == null)
                return null;

            // The ordinal follows declaration order, so YIMI_SANDBOX passes 0 and SHICHANG passes
            // 21.
            return hash(e.ordinal(), sslcerts, signature, kf, d);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static byte[] hashWithKeyFactory(EDITION e, Signature signature, byte[] src) {
        KeyFactory kf;
        byte[] rst = null;
        try {

            int version = Build.VERSION.SDK_INT;
            // From API level 28 the default provider supplies RSA; older levels request the
            // provider named BC explicitly. A missing provider throws, and that is caught and
            // yields null.
            if (version >= 28) {
                kf = KeyFactory.getInstance(KEY_ALGORITHM);
            } else {
                kf = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
            }
            rst = hashForEdition(e, signature, kf, src);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rst;
    }

    /**
     * Creates a fresh Signature on each call, so calls share no Signature or KeyFactory state.
     */
    public static byte[] hashWithEdition(EDITION e, byte[] d) {
        Signature signature;
        byte[] rst = null;
        try {
            signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            rst = hashWithKeyFactory(e, signature, d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rst;
    }

    /**
     * Reordering or inserting constants changes the integers that the native hash receives through
     * ordinal().
     */
    public enum EDITION {
        YIMI_SANDBOX,
        YIMI,
        SUKAN_SANBOX,
        SUKAN,
        EVA_SANDBOX,
        EVA,
        YIKAN_SANDBOX,
        YIKAN,
        FENGYI_SANDBOX,
        FENGYI,
        HAIWAI_SANDBOX,
        HAIWAI,
        OPPO_SANDBOX,
        OPPO,
        DAISUDIANDIAN_SANDBOX,
        DAISUDIANDIAN,
        DEJIAN_SANDBOX,
        DEJIAN,
        VIVO_SANDBOX,
        VIVO,
        SHICHANG_SANDBOX,
        SHICHANG;
    }

    /**
     * Uses the same provider choice by API level as hashWithKeyFactory, then signs natively.
     */
    public static byte[] signPayload(boolean release, byte[] d, long stamp, Map<String, String> params) {
        Signature signature;
        byte[] rst = null;
        try {
            signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            int version = Build.VERSION.SDK_INT;
            KeyFactory kf;
            if (version >= 28) {
                kf = KeyFactory.getInstance(KEY_ALGORITHM);
            } else {
                kf = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
            }
            // The key is chosen here, so release=false always signs with DEBUG_KEY, whatever
            // BuildConfig.DEBUG says.
            rst = JNISecurity.sr(release, release ? BuildConfig.RELEASE_KEY : BuildConfig.DEBUG_KEY
                    , signature, kf, d, params, stamp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rst;
    }
}
