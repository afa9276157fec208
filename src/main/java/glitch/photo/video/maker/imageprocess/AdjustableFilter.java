package glitch.photo.video.maker.imageprocess;

import android.opengl.GLES20;

/**
 * TILT's straightening: turns the image by a small angle and zooms in just enough that no corner
 * is left empty.
 */
public class AdjustableFilter extends GLFilter {
    private float amount;
    private int angleLocation, aspectLocation;

    public AdjustableFilter() {
        super(ContrastFilter.vertexShaderSource, fragmentShaderSource);
    }

    /**
     * The angle in degrees; it takes effect at the next draw, where the program is in use.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public void onInit() {
        super.onInit();
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        GLES20.glUniform1f(angleLocation, (float) Math.toRadians(amount));
        GLES20.glUniform1f(aspectLocation, (float) width / height);
    }

    // Turned about the centre in pixel proportions; the zoom c + |s| * max(aspect, 1 / aspect)
    // makes the turned image cover the frame.
    private static final String fragmentShaderSource =
            "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float angle;\n" +
            " uniform highp float aspect;\n" +
            " void main()\n" +
            " {\n" +
            "     highp float c = cos(angle);\n" +
            "     highp float s = sin(angle);\n" +
            "     highp float zoom = c + abs(s) * max(aspect, 1.0 / aspect);\n" +
            "     highp vec2 p = (textureCoordinate - 0.5) * vec2(aspect, 1.0);\n" +
            "     p = vec2(c * p.x - s * p.y, s * p.x + c * p.y) / zoom;\n" +
            "     gl_FragColor = texture2D(inputImageTexture, p / vec2(aspect, 1.0) + 0.5);\n" +
            " }";
}
