package app.security2

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * A key/value store on a plain prefs file. Scheme is:
 * <ul>
 *   <li>Symmetric:
 *   <ul>
 *     <li>AES key created on first use, stored wrapped by an RSA key
 *     <li>256 bits (if 256 bits allowed), else 128 bits
 *     <li>AES GCM: stored value is the IV followed by the encrypted value
 *   </ul>
 *   <li>Asymmetric:
 *   <ul>
 *     <li>RSA wrapper key (PKCS1Padding) in the AndroidKeyStore, key pair generated if not present
 *   </ul>
 * </ul>
 */
class RsaWrappedPrefsStore(val context: Context) : PrefsStore
{
	val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("auth_user_state._plain", Context.MODE_PRIVATE)
	val keyAlias = "auth_secure_prefs_rsa"
	val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

	fun getOrCreateSecretKey(): SecretKey
	{
		val prefKey = "__wrapped_aes_key"
		// Looked up on every read and write. The existing pair is reused, or a new one is
		// generated and stored under the alias.
		val existingEntry = keyStore.getEntry(keyAlias, null)
		val keyPair = if (existingEntry is KeyStore.PrivateKeyEntry) {
			KeyPair(existingEntry.certificate.publicKey, existingEntry.privateKey)
		} else {
			val start = Calendar.getInstance()
			// The certificate is valid for 30 years from its first creation.
			val end = Calendar.getInstance().apply { add(Calendar.YEAR, 30) }
			val spec = KeyPairGeneratorSpec.Builder(context)
				.setAlias(keyAlias)
				.setSubject(X500Principal("CN=$keyAlias"))
				.setSerialNumber(BigInteger.valueOf(20260408))
				.setStartDate(start.time)
				.setEndDate(end.time)
				.build()
			KeyPairGenerator.getInstance("RSA", "AndroidKeyStore").apply { initialize(spec) }.generateKeyPair()
		}

		// The AES key lives in the same prefs file, encrypted with the RSA public key.
		return prefs.getString(prefKey, null)?.let { encryptedKeyB64 ->
			// Exists: Decrypt with private key
			val encryptedKey = Base64.decode(encryptedKeyB64, Base64.DEFAULT)
			val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keyPair.private) }
			SecretKeySpec(cipher.doFinal(encryptedKey), "AES")
		} ?: run {
			//  Doesn't exist: Generate, Encrypt and Save
			val key = KeyGenerator.getInstance("AES").apply {
				// Try to get the maximum security possible based on the JCE policy file strength limits
				val strength = runCatching { Cipher.getMaxAllowedKeyLength("AES").let { if (it >= 256) 256 else 128 } }
					.getOrDefault( /* On any error, assume the default */128)
				init(strength)
			}.generateKey()

			val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, keyPair.public) }
			val encryptedKey = cipher.doFinal(key.encoded)
			// The write is asynchronous, so the key is already returned before it is persisted.
			prefs.edit().putString(prefKey, Base64.encodeToString(encryptedKey, Base64.NO_WRAP)).apply()
			key
		}
	}

	override fun get(key: String): String? = prefs.getString(key, null)?.let { encryptedValueB64 ->
		runCatching {
			// String prefs value as IV (first 12 bytes) + Ciphertext (+ GCM tag)
			val data = Base64.decode(encryptedValueB64, Base64.DEFAULT)
			// 28 = 12-byte IV + 16-byte tag. Anything shorter yields null without trying to
			// decrypt.
			if (data.size < 28) return null // Min size for IV + Tag
			val iv = ByteArray(12).also { System.arraycopy(data, 0, it, 0, 12) }
			// The ciphertext keeps the trailing tag, which doFinal verifies.
			val ciphertext = ByteArray(data.size - 12).also { System.arraycopy(data, 12, it, 0, it.size) }

			// The 128-bit tag length must match the one used in putString.
			val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), GCMParameterSpec(128, iv)) }
			String(cipher.doFinal(ciphertext), StandardCharsets.UTF_8)

		}.getOrNull() // Error -> Null: GCM fails on a wrong tag
	}

	override fun putString(key: String, value: String?) {
		if (value == null) {
			prefs.edit().remove(key).apply()
			return
		}

		runCatching {
			val secretKey = getOrCreateSecretKey()
			// Encrypt value
			val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
				// A fresh random 12-byte IV is used for each write so no IV repeats under the key.
				val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
				init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
			}
			val ciphertext = cipher.doFinal(value.toByteArray(StandardCharsets.UTF_8))

			// [ IV | ciphertext + tag ]
			val store = ByteBuffer.allocate(cipher.iv.size + ciphertext.size)
				.put(cipher.iv)
				.put(ciphertext)
			// For example, "hi" stores 12 + 2 + 16 = 30 bytes, which is 40 Base64 characters.
			prefs.edit().putString(key, Base64.encodeToString(store.array(), Base64.NO_WRAP)).apply()
		}.getOrDefault(Unit)
	}
}
