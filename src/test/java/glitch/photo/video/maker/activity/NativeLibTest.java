/*
 * Checks values MainActivity gets from its native library once onCreate has run initialize: each
 * preset effect's shader, the Cognito identity pool id and the YUV-to-RGBA conversion. Each
 * preset's shader is fetched by reflection through a decryptE method numbered by the item's
 * private type field. The shader is checked for a GLSL ES 1.00 header and the four touch uniforms,
 * then written to a temp file and compiled by glslangValidator at a fixed path, which must exit
 * with zero.
 */
package glitch.photo.video.maker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.transform.PresetPacks;
import glitch.photo.video.maker.transform.TransformationItem;

/** native-lib as MainActivity reads it: the key from initialize(), the decrypted strings, YUVtoRBGA. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibTest {
    /** The floats TouchFilter sets on every shader. */
    private static final String[] TOUCH_UNIFORMS = {"width", "height", "touchX", "touchY"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** onCreate runs initialize(), which assembles the key from the native parts. */
    private static MainActivity startedActivity() {
        // create() alone runs initialize, which the decrypt methods rely on.
        return Robolectric.buildActivity(MainActivity.class).create().get();
    }

    @Test
    public void everyPresetEffectDecryptsToAnEsShaderWithTheTouchUniforms() throws Exception {
        MainActivity activity = startedActivity();
        // type is private, so it is read through reflection.
        Field typeField = TransformationItem.class.getDeclaredField("type");
        typeField.setAccessible(true);
        Set<String> shaders = new HashSet<>();
        for (FilterItem[] pack : new FilterItem[][]{PresetPacks.pack1, PresetPacks.pack2, PresetPacks.pack3,
                PresetPacks.pack4, PresetPacks.pack5, PresetPacks.pack6}) {
            for (FilterItem item : pack) {
                int type = typeField.getInt(item);
                // TransformationItem.createFilter hands type n the shader of decryptE<n>.
                String shader = (String) MainActivity.class
                        .getMethod(String.format(Locale.US, "decryptE%02d", type)).invoke(activity);
                String effect = "type " + type;
                assertTrue(effect + " is GLSL ES 1.00", shader.startsWith("#version 100\n"));
                for (String uniform : TOUCH_UNIFORMS) {
                    // The pattern allows an optional precision word between uniform and float and
                    // several names in one declaration, such as "uniform highp float width,
                    // height;".
                    assertTrue(effect + " declares " + uniform, Pattern.compile(
                            "uniform\\s+(\\w+\\s+)?float\\s+[^;]*\\b" + uniform + "\\b[^;]*;").matcher(shader).find());
                }
                // TemporaryFolder.newFile throws if the file exists, so a type repeated across
                // packs fails the test here.
                File file = tmp.newFile("e" + type + ".frag");
                Files.write(file.toPath(), shader.getBytes(StandardCharsets.UTF_8));
                Process validator = new ProcessBuilder("/usr/bin/glslangValidator", "-S", "frag", file.getPath())
                        .redirectErrorStream(true).start();
                // Errors are merged into the output, so the failure message carries the compiler
                // log. The output is read fully before waitFor, so a full pipe cannot stall the
                // process.
                String log = new String(validator.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                assertEquals(effect + ": " + log, 0, validator.waitFor());
                shaders.add(shader);
            }
        }
        // The set compares by content, so two effects sharing one shader would count once and fail
        // this check.
        assertEquals("one shader per preset effect", 90, shaders.size());
    }

    @Test
    public void cognitoPoolIdDecryptsToAnIdentityPoolOfTheClientRegion() {
        String poolId = startedActivity().decryptCognitoPoolId();
        // createCredentials pairs it with Regions.US_EAST_1: "<region>:<GUID>"
        assertTrue(poolId, poolId.matches("us-east-1:[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
    }

    @Test
    public void yuvToRgbaSharesOneVuPairPerTwoByTwoBlock() {
        // NV21, 4 x 2: the Y rows, then V,U for the left block (red) and the right one (no colour)
        byte[] nv21 = {81, 81, (byte) 235, (byte) 235,
                81, 81, 16, 16,
                (byte) 240, 90, (byte) 128, (byte) 128};
        // One int per pixel, 4 x 2 = 8, filled row by row.
        int[] out = new int[8];
        // Each 2x2 block shares one V,U pair, so the left two columns share a colour in both rows.
        // The right two differ only by row, through luma.
        MainActivity.YUVtoRBGA(nv21, 4, 2, out);
        assertArrayEquals(new int[]{Color.RED, Color.RED, Color.WHITE, Color.WHITE,
                Color.RED, Color.RED, Color.BLACK, Color.BLACK}, out);
    }
}
