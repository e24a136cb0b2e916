// Stand-in for the outside keyed string cipher that Coder uses.
package qc;

import java.security.GeneralSecurityException;

public interface Cipher {

    void setKey(byte[] key);

    String encrypt(String text) throws GeneralSecurityException;

    String decrypt(String text) throws GeneralSecurityException;
}
