package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One GL program made from a vertex and a fragment shader, fed by one texture. With targets it
 * draws into a texture of outputSize and hands that on; with none it draws into the bound
 * framebuffer (the screen) over the view. GL work happens on the render thread, at the first draw
 * after construction or destroy.
 */
public class GLFilter implements ImageInput, ImageOutput {
    static final String PASSTHROUGH_VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate;\n" +
            "}";

    static final String PASSTHROUGH_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String vertexShader;
    private final String fragmentShader;
    private final List<ImageInput> targets = new ArrayList<ImageInput>();
    private final List<Integer> targetSlots = new ArrayList<Integer>();
    private final LinkedList<Runnable> pending = new LinkedList<Runnable>();

    private boolean initialized;
    private int program;
    private int positionAttribute;
    private int textureCoordinateAttribute;
    private int textureUniform;
    private int frameBuffer;
    private int frameTexture;
    private Point frameSize;

    /**
     * The size this filter draws at; set by adjustOutputSize.
     */
    protected Point outputSize;
    protected ImageRotation rotation = ImageRotation.CGLImageNoRotation;
    /**
     * outputSize, as of the current draw.
     */
    protected int width, height;
    /**
     * The size of the view the chain is shown in.
     */
    protected int viewWidth, viewHeight;

    /**
     * Passes its input through unchanged.
     */
    public GLFilter() {
        this(PASSTHROUGH_VERTEX_SHADER, PASSTHROUGH_FRAGMENT_SHADER);
    }

    public GLFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program and looks up the locations every filter uses.
     */
    protected void onInit() {
        program = loadProgram(vertexShader, fragmentShader);
        positionAttribute = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    /**
     * Runs after onInit; subclasses set their uniforms' first values here.
     */
    protected void onInitialized() {
    }

    /**
     * Runs with the program in use, just before the quad is drawn.
     */
    protected void onDraw() {
    }

    public int getProgram() {
        return program;
    }

    /**
     * Sets a float uniform at the next draw, on the render thread.
     */
    protected void setFloat(final int location, final float value) {
        synchronized (pending) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniform1f(location, value);
                }
            });
        }
    }

    /**
     * A target already fed is not added twice.
     */
    public void addTarget(ImageInput input, int slot) {
        if (!targets.contains(input)) {
            targets.add(input);
            targetSlots.add(slot);
        }
    }

    @Override
    public List<ImageInput> getTargets() {
        return targets;
    }

    @Override
    public boolean isBitmapCaptureEnabled() {
        return false;
    }

    @Override
    public Bitmap getCapturedBitmap() {
        return null;
    }

    /**
     * This filter has a single input, so slot is not used.
     */
    public void setInputRotation(ImageRotation rotation, int slot) {
        this.rotation = rotation;
    }

    /**
     * The output is the input size, with width and height swapped when the input rotation or the
     * rotation in degrees turns the image sideways (but not both).
     */
    public void adjustOutputSize(Point original, int rotation) {
        boolean sideways = this.rotation.turnsSideways() != (rotation % 180 != 0);
        outputSize = sideways ? new Point(original.y, original.x) : new Point(original.x, original.y);
    }

    /**
     * Draws the full quad with the texture turned by the input rotation.
     */
    public void draw(long frameTime, int textureId) {
        drawWithBuffers(frameTime, textureId, toBuffer(GLRenderer.CUBE_VERTICES),
                toBuffer(rotation.textureCoords()));
    }

    public void drawWithBuffers(long frameTime, int textureId, FloatBuffer cubeBuffer,
                                FloatBuffer textureBuffer) {
        width = outputSize.x;
        height = outputSize.y;
        if (!initialized) {
            onInit();
            initialized = true;
            onInitialized();
        }
        if (!targets.isEmpty() || isBitmapCaptureEnabled()) {
            bindFrameBuffer();
            GLES20.glViewport(0, 0, width, height);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
        GLES20.glUseProgram(program);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        onDraw();
        // Uniforms set since the last draw, onDraw's included.
        synchronized (pending) {
            while (!pending.isEmpty()) {
                pending.removeFirst().run();
            }
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);

        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).newFrame(this, frameTexture, frameTime, targetSlots.get(i));
        }
    }

    /**
     * Takes the upstream filter's view size and output size, then draws.
     */
    @Override
    public void newFrame(GLFilter from, int textureId, long frameTime, int slot) {
        viewWidth = from.viewWidth;
        viewHeight = from.viewHeight;
        adjustOutputSize(from.outputSize, 0);
        draw(frameTime, textureId);
    }

    /**
     * Frees the GL objects of this filter and of the filters it feeds; the next draw builds them
     * again.
     */
    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameBuffer = 0;
        }
        for (ImageInput target : targets) {
            if (target instanceof GLFilter) {
                ((GLFilter) target).destroy();
            }
        }
    }

    /**
     * Binds this filter's framebuffer, (re)made at outputSize when the size changed.
     */
    private void bindFrameBuffer() {
        if (frameBuffer != 0 && !outputSize.equals(frameSize)) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameBuffer = 0;
        }
        if (frameBuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBuffer = ids[0];
            frameTexture = newTexture();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTexture, 0);
            frameSize = new Point(outputSize);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    /**
     * A new texture, bound, with linear filtering and clamped edges.
     */
    static int newTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GLFilter", "Program link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Flagged here, freed with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
