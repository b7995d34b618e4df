/*
 * Redeclares the DeviceInfo getters in Java, several with checked exceptions, and adds refresh in
 * the continuation-passing form Kotlin gives suspend functions. Values built from JSON may throw
 * JSONException, and the bundle version comes from a package lookup that may fail.
 */
package unnamed;

import android.content.pm.PackageManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONException;

/**
 * Several getters throw checked JSON or package-lookup exceptions, so callers must handle them.
 */
public interface ParameterController extends DeviceInfo{
    /**
     * The target SDK level is returned as a float, not an int.
     */
    @Override
    float getTargetSDKVersion();
    @Override
    String getAndroidId();
    @Override
    String getPersistentID();
    @Override
    String getBundleID();
    @Override
    String getGAID();
    @Override
    int getDeviceWidth();
    @Override
    int getDeviceHeight();
    @Override
    float getPxRatio();
    @Override
    String getScreenSize() throws JSONException;
    @Override
    boolean getIsLowPowerEnabled();
    @Override
    String getConnectionType();
    @Override
    String getPermissions();
    @Override
    boolean getClearTextPermitted();
    @Override
    String getCarriers() throws JSONException;
    /**
     * A lookup of the app's own package can fail with NameNotFoundException, which callers must
     * catch.
     */
    @Override
    String getBundleVersion() throws PackageManager.NameNotFoundException;
    @Override
    String getMaxFrameSize() throws JSONException;
    @Override
    boolean getAdIdOptedOut();
    @Override
    String getUserPermissions() throws JSONException;
    @Override
    String getMraidSupportsString();
    @Override
    boolean getIsAgeRestrictedUser();
    /**
     * Unity and mediation parameters come back as JSON text, so building them may throw.
     */
    @Override
    String getUnityParams() throws JSONException;
    @Override
    String getMediationParams() throws JSONException;

    /**
     * This is the Java shape of a Kotlin suspend function. The Object result is either the value
     * or the coroutine suspension marker.
     */
    Object refresh(Continuation<? super Unit> continuation);
}
