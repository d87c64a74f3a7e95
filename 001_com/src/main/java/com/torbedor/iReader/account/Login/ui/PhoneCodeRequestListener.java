/*
 * Asks for a phone code; LoginViewPcode passes type 0 from get-code and 1 from voice.
 */
package com.torbedor.iReader.account.Login.ui;

public interface PhoneCodeRequestListener {
    
    void requestCode(String phoneNumber, int type);   
}
