package org.cyleto.applications.passwordmanager.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import java.security.InvalidAlgorithmParameterException;

/**
 * FingerPrintManager
 * Tells whether the device can authenticate by fingerprint and starts the authentication.
 */
@TargetApi(23)
public class FingerPrintManager {

    private FingerprintManager fingerprintManager;

    public FingerPrintManager(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public boolean canUseFingerPrint() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * No CryptoObject is passed: the device's keystore is not needed to tell the user apart.
     */
    public void authenticate(FingerprintManager.AuthenticationCallback callback)
            throws InvalidAlgorithmParameterException {
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, callback, null);
    }
}
