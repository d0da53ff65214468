/*
 * Stores a known AccountId and builds a vehicle request XML. It then pulls two elements out of
 * that XML with a regex and decrypts one with the other using plain JCE. The check therefore rests
 * only on the request text and not on AESCrypt's own code.
 */
package com.ixvoza.easyrider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvoza.easyrider.StateHandler;
import com.ixvoza.easyrider.service.XMLRequestParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AccountId a request carries is AESCrypt output that the server decrypts with the request's
 * Timestamp text: key = SHA-256(Timestamp), IV = first 16 bytes, AES/CBC/PKCS5Padding.
 */
@RunWith(RobolectricTestRunner.class)
public class AESCryptTest {

    // StateHandler keeps its instances in a static map that outlives each test's app: drop them.
    @Before
    @After
    public void dropInstances() {
        StateHandler.get().destroy();
    }

    @Test
    public void requestAccountIdDecryptsWithTimestampAsPassword() throws Exception {
        // The value the decrypted text must equal.
        StateHandler.get().store("AccountId", "ACC-42", false);

        String xml = new XMLRequestParser(RuntimeEnvironment.getApplication()).getVehicleXml();
        String accountId = element(xml, "AccountId");
        String timestamp = element(xml, "Timestamp");

        byte[] all = Base64.getDecoder().decode(accountId);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(timestamp.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The decoded value holds the IV in its first 16 bytes and the ciphertext after them.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        // Decrypts from offset 16 to the end. A wrong key or IV shows up as a padding error or a
        // different plain text.
        byte[] plain = cipher.doFinal(all, 16, all.length - 16);
        assertEquals("ACC-42", new String(plain, StandardCharsets.UTF_8));
    }

    private static String element(String xml, String name) {
        // Captures the text of the first element with that name, which must contain no '<'. Base64
        // output never does.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        assertTrue(name, m.find());
        return m.group(1);
    }
}
