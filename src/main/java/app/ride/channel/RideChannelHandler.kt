/*
 * Acts as one adapter for many callback interfaces, and most overridden methods switch on the
 * integer kind fixed at construction. It parses serialized Tink AES-CMAC and HMAC key protos into
 * key objects, picks secure-storage ciphers, supplies empty default collections and dispatches car
 * host calls. It also serves a Flutter method channel that writes track arrays and ride snapshots
 * into the shared RideState and then notifies its trackListener. onMethodCall, onSurfaceRequested
 * and run ignore kind entirely.
 */
package app.ride.channel

import app.callbacks.SurfaceCallback
import app.camera.MapSession
import app.camera.SurfaceRequestParams
import app.calsazo.car.RecorderState
import app.calsazo.car.RideSnapshot
import app.calsazo.car.RideState
import app.crypto.KeyCipherImpl
import app.crypto.StorageCipherImpl
import app.outcome.Outcome
import app.registry.Registration

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.IInterface
import android.view.Surface
import android.view.View

import androidx.arch.core.util.Function
import androidx.car.app.HostCall
import androidx.car.app.IAppHost
import androidx.car.app.ICarHost
import androidx.car.app.OnScreenResultListener
import androidx.car.app.hardware.ICarHardwareHost
import androidx.car.app.media.CarAudioCallback
import androidx.car.app.model.ItemList
import androidx.car.app.navigation.INavigationHost

import com.google.common.util.concurrent.MoreExecutors
import com.google.crypto.tink.Key
import com.google.crypto.tink.SecretKeyAccess
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.mac.AesCmacKey
import com.google.crypto.tink.mac.AesCmacParameters
import com.google.crypto.tink.mac.HmacKey
import com.google.crypto.tink.mac.HmacParameters
import com.google.crypto.tink.proto.AesCmacKey as AesCmacKeyProto
import com.google.crypto.tink.proto.HashType
import com.google.crypto.tink.proto.HmacKey as HmacKeyProto
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.util.SecretBytes
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import com.it_nomads.fluttersecurestorage.ciphers.KeyCipher
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

/**
 * Gestore multiuso: il comportamento di ogni metodo dipende da [kind].
 */
class RideChannelHandler(@JvmField val kind: Int) : KeyParser.KeyParsingFunction<ProtoKeySerialization>, ViewUtils.ViewVisitor,
    ItemList.OnSelectedListener, MethodChannel.MethodCallHandler, Function<Any?, Any?>, MapSession,
    HostCall<IInterface, Any?>, OnScreenResultListener, CarAudioCallback, ObjectConstructor<Any>,
    com.it_nomads.fluttersecurestorage.ciphers.b_2, com.it_nomads.fluttersecurestorage.ciphers.f_2 {

    /**
     * The registration argument is not used; kind becomes 10, which no switch names, so every
     * kind-based method takes its fallback branch, for example the HMAC branch of parseKey and
     * navigationStarted in dispatch.
     */
    constructor(registration: Registration) : this(10)

    override fun onSelected(index: Int) {}

    /**
     * Kind 7 passes the input through unchanged; every other kind discards it and returns
     * Outcome.DONE.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            7 -> input
            else -> Outcome.DONE
        }
    }

    /**
     * Kind 1 parses AES-CMAC keys and every other kind parses HMAC keys. A wrong type URL raises a
     * plain IllegalArgumentException because the check sits outside the try block. Every later
     * failure, including builder validation, reaches the caller as a GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: ProtoKeySerialization, access: SecretKeyAccess?): Key {
        when (kind) {
            1 -> {
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
                }
                try {
                    // Malformed value bytes raise InvalidProtocolBufferException, which the first
                    // catch turns into GeneralSecurityException.
                    val protoKey = AesCmacKeyProto.parseFrom(
                        serialization.value,
                        ExtensionRegistryLite.getEmptyRegistry(),
                    )
                    if (protoKey.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val paramsBuilder = AesCmacParameters.builder()
                    // The key size is the actual length of the stored key bytes, so a 32-byte key
                    // value yields parameters with a key size of 32.
                    paramsBuilder.setKeySizeBytes(protoKey.getKeyValue().size())
                    val tagSize = protoKey.getParams().getTagSize()
                    // The accepted range is 10 to 16 inclusive: 10 and 16 pass, while 9 or 17 are
                    // rejected before the builder is reached.
                    if (tagSize < 10 || 16 < tagSize) {
                        throw GeneralSecurityException("Invalid tag size for AesCmacParameters: $tagSize")
                    }
                    paramsBuilder.setTagSizeBytes(tagSize)
                    // The variant always comes from the output prefix type.
                    paramsBuilder.setVariant(toAesCmacVariant(serialization.outputPrefixType))
                    val params = paramsBuilder.build()
                    val keyBuilder = AesCmacKey.builder()
                    keyBuilder.setParameters(params)
                    // requireAccess fails when no secret access token was given, so secret key
                    // material is copied only for callers holding access.
                    keyBuilder.setAesKeyBytes(SecretBytes.copyFrom(protoKey.getKeyValue().toByteArray(), SecretKeyAccess.requireAccess(access)))
                    // The ID requirement comes from the serialization, not the proto, and the
                    // builder checks it against the variant chosen from the same serialization.
                    keyBuilder.setIdRequirement(serialization.idRequirementOrNull)
                    return keyBuilder.build()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                } catch (e: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing AesCmacKey failed")
                }
            }
            else -> {
                // As in the AES-CMAC branch, this check runs outside the try block, so a wrong URL
                // is not wrapped.
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.HmacKey") {
                    throw IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey")
                }
                try {
                    val protoKey = HmacKeyProto.parseFrom(
                        serialization.value,
                        ExtensionRegistryLite.getEmptyRegistry(),
                    )
                    if (protoKey.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val paramsBuilder = HmacParameters.builder()
                    paramsBuilder.setKeySizeBytes(protoKey.getKeyValue().size())
                    // There is no local range check here, unlike the AES-CMAC branch; the tag size
                    // goes to the builder as stored in the proto.
                    paramsBuilder.setTagSizeBytes(protoKey.getParams().getTagSize())
                    // The proto hash enum is mapped by the companion helper, which throws for any
                    // hash it does not list.
                    paramsBuilder.setHashType(toHmacHashType(protoKey.getParams().getHash()))
                    paramsBuilder.setVariant(toHmacVariant(serialization.outputPrefixType))
                    val params = paramsBuilder.build()
                    val keyBuilder = HmacKey.builder()
                    keyBuilder.setParameters(params)
                    keyBuilder.setKeyBytes(SecretBytes.copyFrom(protoKey.getKeyValue().toByteArray(), SecretKeyAccess.requireAccess(access)))
                    keyBuilder.setIdRequirement(serialization.idRequirementOrNull)
                    return keyBuilder.build()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                } catch (e: IllegalArgumentException) {
                    throw GeneralSecurityException("Parsing HmacKey failed")
                }
            }
        }
    }

    /**
     * Exceptions thrown by either cipher constructor propagate unchanged, as declared by the
     * Throws annotation.
     */
    @Throws(Exception::class)
    override fun c(context: Context, keyCipher: KeyCipher): StorageCipher {
        // Kind 28 builds the local StorageCipherImpl; every other kind uses the library cipher.
        return when (kind) {
            28 -> StorageCipherImpl(context, keyCipher)
            else -> com.it_nomads.fluttersecurestorage.ciphers.g_2(context, keyCipher)
        }
    }

    override fun construct(): Any {
        // Kinds 17 to 24 each pick a default collection; any other kind falls back to a
        // LinkedTreeMap.
        return when (kind) {
            // TreeSet and TreeMap need mutually comparable elements or keys, so an element or key
            // of a mismatched type fails on insertion.
            17 -> java.util.TreeSet<Any?>()
            18 -> LinkedHashSet<Any?>()
            // ArrayDeque rejects null elements.
            19 -> java.util.ArrayDeque<Any?>()
            20 -> ArrayList<Any?>()
            21 -> java.util.concurrent.ConcurrentSkipListMap<Any?, Any?>()
            22 -> java.util.concurrent.ConcurrentHashMap<Any?, Any?>()
            // Both concurrent maps in this switch reject null keys and values, unlike the other
            // map choices.
            23 -> java.util.TreeMap<Any?, Any?>()
            24 -> LinkedHashMap<Any?, Any?>()
            else -> LinkedTreeMap<Any?, Any?>()
        }
    }

    override fun onSurfaceRequested(request: SurfaceRequestParams) {
        // Superficie di servizio staccata dal contesto GL, grande quanto la richiesta.
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        texture.detachFromGLContext()
        val surface = Surface(texture)
        // The surface and its texture go to SurfaceCallback together, and the direct executor runs
        // that callback on whichever thread completes the request.
        request.provideSurface(surface, MoreExecutors.directExecutor(), SurfaceCallback(0, surface, texture))
    }

    /**
     * The host must be of the interface that each kind expects, or the cast throws
     * ClassCastException. Only kind 11 returns a value, a hardware host obtained from the car host
     * under the name "hardware"; kinds 12 and 15 and the fallback return null after a single host
     * call.
     */
    override fun dispatch(host: IInterface): Any? {
        return when (kind) {
            11 -> ICarHardwareHost.Stub.asInterface((host as ICarHost).getHost("hardware"))
            12 -> {
                (host as IAppHost).invalidate()
                null
            }
            15 -> {
                (host as INavigationHost).navigationEnded()
                null
            }
            else -> {
                (host as INavigationHost).navigationStarted()
                null
            }
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
    )
    override fun f(context: Context): KeyCipher {
        return when (kind) {
            // Kind 26 uses the local KeyCipherImpl; any other kind uses the library cipher, and
            // constructor exceptions propagate.
            26 -> KeyCipherImpl(context)
            else -> com.it_nomads.fluttersecurestorage.ciphers.c_2(context)
        }
    }

    override fun onScreenResult(result: Any?) {}

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Method names select the branch, and kind plays no part. Each known method answers
        // success, except pushRideSnapshot with a non-map argument. Unknown names get
        // notImplemented.
        when (call.method) {
            "impostaTraccia" -> {
                // Tracce con meno di 4 valori vengono scartate.
                val traccia = (call.arguments as? DoubleArray)
                    ?.takeIf { it.size >= 4 }
                // A non-DoubleArray argument or one with fewer than 4 values becomes null. For
                // example, a 3-value array clears the main track and also the other tracks and the
                // connecting line, and the listener receives null.
                RideState.mainTrack = traccia
                if (traccia == null) {
                    RideState.otherTracks = emptyList()
                    RideState.connectingLine = null
                }
                RideState.trackListener.onTrackChanged(traccia)
                result.success(null)
            }
            "impostaAltreTracce" -> {
                // A non-list argument becomes an empty list, and non-DoubleArray elements are
                // dropped.
                val lista = (call.arguments as? List<*>)
                    ?.mapNotNull { it as? DoubleArray } ?: emptyList()
                val traccia = RideState.mainTrack
                // Arrays with fewer than 4 values are dropped. For example, a list holding a
                // 6-value array, a 2-value array and a string keeps one track. The main track is
                // unchanged, and the listener gets it again.
                RideState.otherTracks =
                    lista.filter { it.size >= 4 }
                RideState.trackListener.onTrackChanged(traccia)
                result.success(null)
            }
            "clearRide" -> {
                // The empty snapshot and all track state are reset together, so observers of
                // either see no leftover ride data.
                RideState.publish(RideSnapshot.EMPTY)
                RideState.mainTrack = null
                RideState.otherTracks = emptyList()
                RideState.connectingLine = null
                RideState.trackListener.onTrackChanged(null)
                result.success(null)
            }
            "autoCollegata" -> result.success(RideState.active)
            "pushRideSnapshot" -> {
                // A non-map argument reports bad_args and returns before anything is published.
                val args = call.arguments as? Map<*, *>
                    ?: return result.error("bad_args", "expected Map", null)
                val isRecording = (args["isRecording"] as? Boolean) ?: false
                // Fase sconosciuta: dedotta da isRecording.
                val fase = when (args["fase"]) {
                    "idle"        -> RecorderState.IDLE
                    "calibrating" -> RecorderState.CALIBRATING
                    "recording"   -> RecorderState.RECORDING
                    "paused"      -> RecorderState.PAUSED
                    "stopped"     -> RecorderState.STOPPED
                    else          -> if (isRecording) RecorderState.RECORDING else RecorderState.IDLE
                }
                // Missing or wrongly typed fields fall back to fixed defaults: speedKnown is true,
                // gps is "unknown", and counters and maxima are zero. Optional measures stay null.
                // Int and Long conversions truncate, so a speedKmh of 42.7 is stored as 42. Blank
                // strings are stored as null.
                RideState.publish(
                    RideSnapshot(
                        isRecording      = isRecording,
                        fase             = fase,
                        speedKnown       = (args["speedKnown"] as? Boolean) ?: true,
                        speedKmh         = (args["speedKmh"] as? Number)?.toInt() ?: 0,
                        leanDeg          = (args["leanDeg"] as? Number)?.toInt() ?: 0,
                        leanSignedDeg    = (args["leanSignedDeg"] as? Number)?.toDouble(),
                        maxLeanLeftDeg   = (args["maxLeanLeftDeg"] as? Number)?.toDouble() ?: 0.0,
                        maxLeanRightDeg  = (args["maxLeanRightDeg"] as? Number)?.toDouble() ?: 0.0,
                        distanceKm       = (args["distanceKm"] as? Number)?.toDouble() ?: 0.0,
                        durationSeconds  = (args["durationSeconds"] as? Number)?.toLong() ?: 0L,
                        avgSpeedKmh      = (args["avgSpeedKmh"] as? Number)?.toDouble(),
                        topSpeedKmh      = (args["topSpeedKmh"] as? Number)?.toDouble(),
                        altitudeM        = (args["altitudeM"] as? Number)?.toDouble(),
                        elevGainM        = (args["elevGainM"] as? Number)?.toDouble(),
                        gps              = (args["gps"] as? String) ?: "unknown",
                        lat              = (args["lat"] as? Number)?.toDouble(),
                        lng              = (args["lng"] as? Number)?.toDouble(),
                        headingDeg       = (args["headingDeg"] as? Number)?.toDouble(),
                        titolo           = (args["titolo"] as? String)?.takeIf { it.isNotBlank() },
                        soloNavigazione  = (args["soloNavigazione"] as? Boolean) ?: false,
                        maneuverPrimary  = (args["maneuverPrimary"] as? String)?.takeIf { it.isNotBlank() },
                        maneuverSecondary = (args["maneuverSecondary"] as? String)?.takeIf { it.isNotBlank() },
                        maneuverToken    = (args["maneuverToken"] as? String)?.takeIf { it.isNotBlank() },
                        distanceToManeuverM = (args["distanceToManeuverM"] as? Number)?.toInt(),
                        remainingDistanceM  = (args["remainingDistanceM"] as? Number)?.toInt(),
                        etaSeconds          = (args["etaSeconds"] as? Number)?.toLong(),
                    )
                )
                result.success(null)
            }
            "impostaCollegamento" -> {
                // The 4-value rule matches impostaTraccia, but a null line clears only the
                // connecting line, leaving the main and other tracks untouched.
                val linea = (call.arguments as? DoubleArray)
                    ?.takeIf { it.size >= 4 }
                RideState.connectingLine = linea
                // The listener is always notified with the current main track, even when only the
                // connecting line changed.
                RideState.trackListener.onTrackChanged(RideState.mainTrack)
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onStopRecording() {}

    /**
     * The visitor reports true for a view that currently has focus, and false for any other.
     */
    override fun run(view: View): Boolean {
        return view.hasFocus()
    }

    private companion object {
        /**
         * These helpers map proto enums to Tink parameter enums. RAW maps to NO_PREFIX, and any
         * unlisted prefix, such as an unknown or unrecognized one, throws with its numeric value.
         */
        @Throws(GeneralSecurityException::class)
        fun toAesCmacVariant(type: OutputPrefixType): AesCmacParameters.Variant = when (type) {
            OutputPrefixType.TINK -> AesCmacParameters.Variant.TINK
            OutputPrefixType.CRUNCHY -> AesCmacParameters.Variant.CRUNCHY
            OutputPrefixType.LEGACY -> AesCmacParameters.Variant.LEGACY
            OutputPrefixType.RAW -> AesCmacParameters.Variant.NO_PREFIX
            else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + type.number)
        }

        @Throws(GeneralSecurityException::class)
        fun toHmacVariant(type: OutputPrefixType): HmacParameters.Variant = when (type) {
            OutputPrefixType.TINK -> HmacParameters.Variant.TINK
            OutputPrefixType.CRUNCHY -> HmacParameters.Variant.CRUNCHY
            OutputPrefixType.LEGACY -> HmacParameters.Variant.LEGACY
            OutputPrefixType.RAW -> HmacParameters.Variant.NO_PREFIX
            else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + type.number)
        }

        /**
         * Only the five listed SHA hashes map; any other value, including an unknown hash, throws
         * with its numeric value.
         */
        @Throws(GeneralSecurityException::class)
        fun toHmacHashType(hash: HashType): HmacParameters.HashType = when (hash) {
            HashType.SHA1 -> HmacParameters.HashType.SHA1
            HashType.SHA224 -> HmacParameters.HashType.SHA224
            HashType.SHA256 -> HmacParameters.HashType.SHA256
            HashType.SHA384 -> HmacParameters.HashType.SHA384
            HashType.SHA512 -> HmacParameters.HashType.SHA512
            else -> throw GeneralSecurityException("Unable to parse HashType: " + hash.number)
        }
    }
}
