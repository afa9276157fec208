/*
 * Adjusts contrast on the GPU by scaling each pixel's RGB distance from mid-grey 0.5 by a factor,
 * leaving alpha unchanged. The uniform location is looked up in onInit and the stored factor is
 * uploaded in onInitialized, so a value given to the constructor reaches the shader once the
 * program is ready; setContrast stores and uploads later changes.
 */
package glitch.photo.video.maker.imageprocess;

import android.opengl.GLES20;

public class ContrastFilter extends GLFilter {
    private int contrastLocation;
    private float contrast;

    public ContrastFilter() {
        // A factor of 1.2 slightly widens the spread around grey; 1.0 leaves the image as it is
        // and 0 turns it flat grey.
        this(1.2f);
    }

    public ContrastFilter(float contrastValue) {
        super(vertexShaderSource, fragmentShaderSource);
        this.contrast = contrastValue;
    }

    @Override
    public void onInit() {
        super.onInit();
        // setContrast uploads to this location, so it only reaches the shader once this lookup has
        // run.
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, this.contrast);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the factor stored by the constructor, which could not be uploaded before the
        // program existed.
        setContrast(contrast);
    }

    protected static final String fragmentShaderSource =
            "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform lowp float contrast;\n" +
                    " \n" +
                    " void main()\n" +
                    " {\n" +
                    "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     \n" +
                    "     gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
                    " }";

    protected static final String vertexShaderSource =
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
}
