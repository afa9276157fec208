package glitch.photo.video.maker.stubs.gl;

import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's GPU report under Robolectric, whose ActivityManager hands out a blank
 * ConfigurationInfo: a new one says the device supports OpenGL ES 2.0.
 */
@Implements(ConfigurationInfo.class)
public class ShadowConfigurationInfo {
    @RealObject
    private ConfigurationInfo realInfo;

    @Implementation
    protected void __constructor__() {
        // Major version in the upper 16 bits, minor in the lower: 2.0.
        realInfo.reqGlEsVersion = 0x20000;
    }
}
