/*
 * Tests Base64.decode and SignatureVerifier.verify in plain JUnit, without Robolectric: decoding
 * must accept all three padding forms, skip white space and return null for malformed input, and
 * verification must pass only for the exact signed text with a usable key.
 */
package com.renvanex.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

/** The order query's checks: Base64 decoding and the RSA signature of the SDK server's answers. */
public class SignatureTest {

	@Test
	public void base64DecodesEachPaddingFormAndSkipsWhiteSpace() throws Exception {
		assertEquals("Man", new String(Base64.decode("TWFu"), "UTF-8"));
		assertEquals("Ma", new String(Base64.decode("TWE="), "UTF-8"));
		assertEquals("M", new String(Base64.decode("TQ=="), "UTF-8"));
		// Space, CR, LF and tab are dropped before grouping, so the two groups join into one
		// result.
		assertEquals("ManMa", new String(Base64.decode("TW Fu\r\n\tTWE="), "UTF-8"));
		// Empty input yields an empty array, not null.
		assertArrayEquals(new byte[0], Base64.decode(""));
	}

	@Test
	public void base64RejectsWhatItsRulesForbid() {
		assertNull("length not a multiple of 4", Base64.decode("TWF"));
		assertNull("padding before the last group", Base64.decode("TQ==TWFu"));
		// In "TR==" only one byte is decoded, and R (value 17) leaves its low four bits as 0001,
		// which must be zero; Q (value 16) in "TQ==" leaves them zero.
		assertNull("unused bits set", Base64.decode("TR=="));
		assertNull("unused bits set", Base64.decode("TWF="));
		assertNull("not in the alphabet", Base64.decode("TW!u"));
		assertNull("padding then a letter", Base64.decode("TW=u"));
	}

	@Test
	public void onlyTheSignedContentVerifies() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA1WithRSA");
		signer.initSign(keys.getPrivate());
		signer.update("order_id=O-1&status=1".getBytes("UTF-8"));
		// The signature and the encoded public key are Base64 text from the JDK's encoder, so the
		// decoder is checked against it as well.
		String sign = java.util.Base64.getEncoder().encodeToString(signer.sign());
		String key = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		assertTrue(SignatureVerifier.verify("order_id=O-1&status=1", sign, key, "UTF-8"));
		// Changing a single character of the content makes verification fail.
		assertFalse(SignatureVerifier.verify("order_id=O-1&status=0", sign, key, "UTF-8"));
		// An unparseable key gives false rather than an exception.
		assertFalse(SignatureVerifier.verify("order_id=O-1&status=1", sign, "not a key", "UTF-8"));
	}
}
