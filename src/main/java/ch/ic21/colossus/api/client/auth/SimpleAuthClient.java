package ch.ic21.colossus.api.client.auth;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Computes HMAC response codes for hex check codes. The Mac keeps state between calls, so one
 * instance must not serve several threads at once.
 */
public class SimpleAuthClient {
	
	private static final int CHECKCODE_POS = 4;
	private static final int CHECKCODE_TAILSIZE = 20;
	private static final int CHECKCODE_SIZE = 8;
	private static final int CHECKCODE_OBFUSCATED_SIZE = 32;

	private Mac digest;

	/**
	 * Creates a new SimpleAuthClient with the given algorithm name and key.
	 * 
	 * @param algo Name of the HMAC algorithm, e.g. "HmacSHA512"
	 * @param key The secret key 
	 * 
	 */
	public SimpleAuthClient(String algo, byte[] key) {
		try {
			digest = Mac.getInstance(algo);
			SecretKeySpec secretKey = new SecretKeySpec(key, algo);
			digest.init(secretKey);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Calculate the hex encoded response code for a hex encoded check code
	 * @param clearTextCheckCode Hex encoded check code
	 * @return Hex encoded response code
	 */
	public String getResponseCode(String clearTextCheckCode) {
		byte[] checkCode;
		try {
			checkCode = Hex.decodeHex(clearTextCheckCode.toCharArray());
			// A check code must be 64 hex characters (32 bytes). The length error reuses
			// DecoderException so it is wrapped the same way as a format error.
			if (checkCode.length != CHECKCODE_OBFUSCATED_SIZE) {
				throw new DecoderException("Check code is not the correct length: " + checkCode.length);
			}
		} catch (DecoderException e) {
			throw new RuntimeException("Could not decode check code - invalid format", e);
		}
		
		// Drops any leftover input so the MAC covers only the bytes copied below.
		digest.reset();
		
		// Bytes 4 to 11 of the 32 are signed, which are hex characters 8 to 23 of the input.
		byte[] data = new byte[CHECKCODE_SIZE];
		
		// xth byte onwards are chosen for signature
		System.arraycopy(checkCode, CHECKCODE_POS, data, 0, CHECKCODE_SIZE);
		
		byte[] rawRespCode = digest.doFinal(data);
		// Hex.encodeHex yields lower-case digits; HmacSHA512 gives 64 bytes, so 128 characters.
		String obfuscatedRespCode = new String(Hex.encodeHex(rawRespCode));
		
		return obfuscatedRespCode;
		
	}
	
}
