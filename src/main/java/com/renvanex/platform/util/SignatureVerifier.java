/*
 * Checks a SHA1-with-RSA signature over a string against an RSA public key. Both the X.509 key and
 * the signature are read from Base64 text.
 */
package com.renvanex.platform.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 签名校验
 */
public final class SignatureVerifier {

	/**
	 * 签名校验
	 * 
	 * @param content
	 *            内容
	 * @param sign
	 *            签名
	 * @param publicKey
	 *            RSA公钥
	 * @param encoding
	 *            编码格式
	 * @return true验证正确，false验证错误
	 */
	public static boolean verify(String content, String sign, String publicKey, String encoding) {
		// Stays false if any step throws, for example on a malformed key or signature or an
		// unknown encoding name.
		boolean result = false;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			byte[] encodedKey = Base64.decode(publicKey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			// Content is hashed as bytes in the given charset, which must match the bytes that
			// were signed.
			signature.update(content.getBytes(encoding));

			result = signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
