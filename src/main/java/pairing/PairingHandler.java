/*
 * Contract that turns pair-setup and pair-verify request bytes into response bytes.
 */
package pairing;

public interface PairingHandler {

    byte[] pairSetup(byte[] arrData);

    byte[] pairVerify(byte[] arrData);

}
