/*
 * Opens an encrypted key/value store on a private prefs file named auth_user_state. Its keys and
 * values are encrypted with Tink keysets, which are in turn wrapped by an AES-256 GCM key in the
 * AndroidKeyStore. The init block checks the master key spec, creates that keystore key if it is
 * absent, then builds the key and value keysets and opens the prefs. The keystore key must exist
 * before the keysets are built. get and putString then read and write plain strings through prefs.
 */
package app.security2

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.daead.DeterministicAeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Arrays
import javax.crypto.KeyGenerator

class EncryptedPrefsStore(context: Context) : PrefsStore
{
	val prefs : EncryptedSharedPreferences

	init
	{
		// Get (Generate if not present) the KeyStore key
		val spec : KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
		// The master key spec must describe an AES-256 GCM key without padding for encryption and decryption
		if (spec.keySize != 256)
			throw IllegalArgumentException("invalid key size, want 256 bits got " + spec.keySize + " bits")
		if (!Arrays.equals(spec.blockModes, arrayOf("GCM")))
			throw IllegalArgumentException("invalid block mode, want GCM got " + Arrays.toString(spec.blockModes))
		// 3 is PURPOSE_ENCRYPT (1) OR PURPOSE_DECRYPT (2), so a spec allowing only one of them
		// fails here.
		if (spec.purposes != 3)
			throw IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.purposes)
		if (!Arrays.equals(spec.encryptionPaddings, arrayOf("NoPadding")))
			throw IllegalArgumentException("invalid padding mode, want NoPadding got " + Arrays.toString(spec.encryptionPaddings))
		// A spec that requires user authentication must allow at least one second after unlocking;
		// a value below 1 would mean authentication for every operation.
		if (spec.isUserAuthenticationRequired && spec.userAuthenticationValidityDurationSeconds < 1)
			throw IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)")
		val keyAlias = spec.keystoreAlias
		val keyStore = KeyStore.getInstance("AndroidKeyStore")
		// AndroidKeyStore must be loaded, with no stream or password, before containsAlias can be
		// called.
		keyStore.load(null)
		// The key is generated only when the alias is absent, so later instances reuse it.
		if (!keyStore.containsAlias(keyAlias))
		{
			try
			{
				val keyGenerator =
					KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
				keyGenerator.init(spec)
				keyGenerator.generateKey()
			}
			catch (e: ProviderException)
			{
				// Rethrows the provider's unchecked failure as the checked
				// GeneralSecurityException.
				throw GeneralSecurityException(e.message, e)
			}
		}

		// Create the prefs wrapper to resolve the keyset and store values in an encrypted and auth'ed fashion
		val prefsFileName = "auth_user_state"
		val appContext = context.applicationContext
		// SIV is deterministic, so the same pref name always encrypts to the same stored name and
		// can be looked up, while GCM values get a fresh nonce on each write.
		val keyEncryptionScheme = EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
		val valueEncryptionScheme = EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
		val prefsFileMode = Context.MODE_PRIVATE
		// The configs must be registered before KeyTemplates.get and getPrimitive below can
		// resolve these schemes.
		DeterministicAeadConfig.register()
		AeadConfig.register()
		val prefsContext = appContext.applicationContext

		// How do we get the keys?
		val keysetManager = AndroidKeysetManager.Builder()
			.withKeyTemplate(KeyTemplates.get(keyEncryptionScheme.name))
			.withSharedPref(prefsContext, "__androidx_security_crypto_encrypted_prefs_key_keyset__", prefsFileName)
			.withMasterKeyUri("android-keystore://" + (spec.keystoreAlias))
			.build()
		val keyEncryptionHandle = keysetManager.keysetHandle
		val valueKeysetManager = AndroidKeysetManager.Builder()
			.withKeyTemplate(KeyTemplates.get(valueEncryptionScheme.name))
			.withSharedPref(prefsContext, "__androidx_security_crypto_encrypted_prefs_value_keyset__", prefsFileName)
			.withMasterKeyUri("android-keystore://" + (spec.keystoreAlias))
			.build()
		val valueEncryptionHandle = valueKeysetManager.keysetHandle

		// How do we encrypt / decrypt the values?
		val keyAead = keyEncryptionHandle.getPrimitive(DeterministicAead::class.java)
		val valueAead = valueEncryptionHandle.getPrimitive(Aead::class.java)

		// Clean open of the encrypted shared prefs
		prefs = EncryptedSharedPreferences.create(prefsFileName, keyAlias, prefsContext, keyEncryptionScheme, valueEncryptionScheme) as EncryptedSharedPreferences
	}

	// Returns null when the key is absent.
	override fun get(key : String) : String? = prefs.getString(key, null)
	// A null value removes the key instead of storing it, and edit applies the change
	// asynchronously.
	override fun putString(key : String, value : String?) = prefs.edit { value?.let { this.putString(key, it) } ?: this.remove(key) }
}
