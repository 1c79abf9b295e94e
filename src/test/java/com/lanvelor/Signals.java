/*
 * Builds a SignalStrength carrying one GSM cell reading with the given RSSI in dBm, which tests
 * feed to the telephony shadow.
 */
package com.lanvelor;

import android.telephony.SignalStrength;

import java.util.List;

import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

/** Cellular signal readings as the phone reports them. */
final class Signals {
    static SignalStrength gsm(int rssiDbm) {
        return SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiDbm).build()))
                .build();
    }

    private Signals() {
    }
}
