/*
 * Checks the unlock rules below the screens. Delivering a purchase unlocks only for the product id
 * fifthFunction, and signature checking rejects anything not signed with the store key. The unlock
 * flag is kept per signed-in user id. signIn simulates sign-in by writing the isHWLogin and openId
 * preferences that these rules read.
 */
package com.example.td.xskcxzs;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** What unlocks the paid parts: a verified purchase of fifthFunction, kept per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void signIn(String openId) {
        SPUtil.put(ctx, "isHWLogin", true);
        SPUtil.put(ctx, "openId", openId);
    }

    @Test
    public void deliverProductUnlocksOnlyForFifthFunction() {
        signIn("u1");
        // Unparseable data and a different product id both leave the features locked, and neither
        // call throws.
        PurchasesOperation.deliverProduct(ctx, "not json");
        PurchasesOperation.deliverProduct(ctx, "{\"productId\":\"otherFunction\"}");
        assertFalse(MemberRight.isAllFunctionsAvailable(ctx));
        PurchasesOperation.deliverProduct(ctx, "{\"productId\":\"fifthFunction\"}");
        assertTrue(MemberRight.isAllFunctionsAvailable(ctx));
    }

    @Test
    public void signatureNotMadeByTheStoreKeyIsRefused() throws Exception {
        String content = "{\"productId\":\"fifthFunction\"}";
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // A fresh 2048-bit RSA key pair, unrelated to the store key, signs the exact content with
        // SHA256WithRSA. The signature is well formed but must still fail.
        KeyPair other = gen.generateKeyPair();
        Signature s = Signature.getInstance("SHA256WithRSA");
        s.initSign(other.getPrivate());
        s.update(content.getBytes("UTF-8"));
        String sign = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        assertFalse(CipherUtil.doCheck(ctx, content, sign));
        // Malformed Base64 and a null signature are refused as well, without throwing.
        assertFalse(CipherUtil.doCheck(ctx, content, "not base64 !"));
        assertFalse(CipherUtil.doCheck(ctx, content, null));
    }

    @Test
    public void unlockFlagFollowsSignedInUser() {
        signIn("u1");
        MemberRight.setAllFunctionsAvailable(ctx);
        assertTrue(MemberRight.isAllFunctionsAvailable(ctx));
        // Switching to u2 hides u1's unlock. After signing out, the user id is "unknown" and
        // features are locked. When u1 signs in again, the flag is still set.
        signIn("u2");
        assertFalse(MemberRight.isAllFunctionsAvailable(ctx));
        SPUtil.put(ctx, "isHWLogin", false);
        assertEquals("unknown", MemberRight.getCurrentUserId(ctx));
        assertFalse(MemberRight.isAllFunctionsAvailable(ctx));
        signIn("u1");
        assertTrue(MemberRight.isAllFunctionsAvailable(ctx));
    }
}
