/*
 * Holds a pin version constant and, when the class loads, builds a set holding one SHA-256
 * certificate pin.
 */
package app.core;

import java.util.Arrays;
import java.util.HashSet;

public abstract class CertificatePins {

    public static final int PIN_VERSION = 0;

    static {
        new HashSet<>(Arrays.asList(
                "sha256/IQBnNBEiFuhj+8x6X8XLgh01V9Ic5/V3IRQLNFFc7v4="
        ));
    }

}
