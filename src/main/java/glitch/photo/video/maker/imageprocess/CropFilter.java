/*
 * Crops an image on the GPU by drawing a full-screen quad whose texture coordinates cover only the
 * region left after trimming four margins, given as fractions of the image. The fragment shader
 * copies texels unchanged, so the crop comes entirely from the coordinates that
 * createTextureBuffer builds. Those coordinates are ordered according to the inherited rotation
 * value, so rotated or flipped input is cropped along the right edges. adjustOutputSize shrinks
 * the inherited output size to the kept fraction and keeps the width even.
 */
package glitch.photo.video.maker.imageprocess;

import android.graphics.Point;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CropFilter extends GLFilter {
    /**
     * Each side holds the margin cut from that edge as a fraction of 0 to 1, not an edge
     * coordinate; the code subtracts right and bottom from 1 to find the far edges.
     */
    private RectF cropRegion;

    public CropFilter(RectF cropRegion) {
        super(vertexShaderSource, fragmentShaderSource);
        this.cropRegion = cropRegion;
    }

    @Override
    public void draw(long frameTime, int textureId) {
        // Both buffers are rebuilt on every draw as direct, native-order buffers, the layout GL
        // needs to read vertex data.
        FloatBuffer pointBuffer = ByteBuffer.allocateDirect(
                GLRenderer.CUBE_VERTICES.length * Float.BYTES
        ).order(ByteOrder.nativeOrder()).asFloatBuffer();
        pointBuffer.put(GLRenderer.CUBE_VERTICES).position(0);
        FloatBuffer textureBuffer = createTextureBuffer();
        drawWithBuffers(frameTime, textureId, pointBuffer, textureBuffer);
    }

    @Override
    public void adjustOutputSize(Point original, int rotation) {
        super.adjustOutputSize(original, rotation);
        // Example: left and right margins of 0.1 keep 0.8 of the width, so an output 1000 wide
        // becomes 800.
        float keptWidth = 1 - cropRegion.left - cropRegion.right;
        float keptHeight = 1 - cropRegion.top - cropRegion.bottom;
        int targetWidth = Math.round(keptWidth * outputSize.x);
        int targetHeight = Math.round(keptHeight * outputSize.y);
        // An odd width is raised by one and the height is recomputed from the old aspect ratio and
        // truncated. Example: 801x600 gives a ratio of 1.335, and 802 / 1.335 = 600.7, so the
        // output is 802x600; the height itself can still be odd.
        if (targetWidth % 2 != 0) {
            targetWidth += 1;
            targetHeight = (int) (targetWidth / ((targetWidth - 1) / (float) targetHeight));
        }
        this.outputSize = new Point(targetWidth, targetHeight);
    }

    /**
     * Returns four (s, t) pairs in the same vertex order as the quad; a rotation that matches no
     * case leaves all eight values at 0.
     */
    public FloatBuffer createTextureBuffer() {
        float coords[] = new float[8];
        float left = cropRegion.left;
        float top = cropRegion.top;
        // Turns margins into far-edge coordinates, so a right margin of 0.2 gives a right edge at
        // 0.8.
        float right = 1 - cropRegion.right;
        float bottom = 1 - cropRegion.bottom;

        switch (rotation) {
            case CGLImageNoRotation:
                coords[0] = left;
                coords[1] = top;

                coords[2] = right;
                coords[3] = top;

                coords[4] = left;
                coords[5] = bottom;

                coords[6] = right;
                coords[7] = bottom;
                break;
            // Quarter-turn cases swap axes: the top and bottom margins feed s, and the left and
            // right edges feed t as their complements. Example: with left 0.1 and right 0.8, the
            // first vertex gets t = 1 - 0.8 = 0.2.
            case CGLImageRotateLeft:
                coords[0] = bottom;
                coords[1] = 1 - right;

                coords[2] = bottom;
                coords[3] = 1 - left;

                coords[4] = top;
                coords[5] = 1 - right;

                coords[6] = top;
                coords[7] = 1 - left;
                break;
            case CGLImageRotateRight:
                coords[0] = top;
                coords[1] = 1 - left;

                coords[2] = top;
                coords[3] = 1 - right;

                coords[4] = bottom;
                coords[5] = 1 - left;

                coords[6] = bottom;
                coords[7] = 1 - right;
                break;
            // Flips keep the same four edges but swap which vertex reads each edge, mirroring the
            // crop along one axis.
            case CGLImageFlipVertical:
                coords[0] = left;
                coords[1] = bottom;

                coords[2] = right;
                coords[3] = bottom;

                coords[4] = left;
                coords[5] = top;

                coords[6] = right;
                coords[7] = top;
                break;
            case CGLImageFlipHorizontal:
                coords[0] = right;
                coords[1] = top;

                coords[2] = left;
                coords[3] = top;

                coords[4] = right;
                coords[5] = bottom;

                coords[6] = left;
                coords[7] = bottom;
                break;
            case CGLImageRotateRightFlipVertical:
                coords[0] = top;
                coords[1] = 1 - right;

                coords[2] = top;
                coords[3] = 1 - left;

                coords[4] = bottom;
                coords[5] = 1 - right;

                coords[6] = bottom;
                coords[7] = 1 - left;
                break;
            case CGLImageRotateRightFlipHorizontal:
                coords[0] = bottom;
                coords[1] = 1 - left;

                coords[2] = bottom;
                coords[3] = 1 - right;

                coords[4] = top;
                coords[5] = 1 - left;

                coords[6] = top;
                coords[7] = 1 - right;
                break;
            case CGLImageRotate180:
                coords[0] = right;
                coords[1] = bottom;

                coords[2] = left;
                coords[3] = bottom;

                coords[4] = right;
                coords[5] = top;

                coords[6] = left;
                coords[7] = top;
                break;
        }

        FloatBuffer textureBuffer = ByteBuffer.allocateDirect(Float.BYTES * coords.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The buffer is rewound to position 0 so GL reads from the first coordinate.
        textureBuffer.put(coords).position(0);
        return textureBuffer;
    }

    private static final String vertexShaderSource =
        "attribute vec4 position;\n" +
        "attribute vec2 inputTextureCoordinate;\n" +
        "varying vec2 textureCoordinate;\n" +
        "varying vec2 screenCoord;\n" +
        " \n" +
        "void main()\n" +
        "{\n" +
        "    textureCoordinate = inputTextureCoordinate;\n" +
        "    gl_Position = position;\n" +
        "    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n" +
        "}";

    private static final String fragmentShaderSource =
        "varying highp vec2 textureCoordinate;\n" +
        " \n" +
        " uniform sampler2D inputImageTexture;\n" +
        " \n" +
                " void main()\n" +
        " {\n" +
        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
        " }";
}
