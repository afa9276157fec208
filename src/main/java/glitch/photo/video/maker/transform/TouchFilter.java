/*
 * GL filter that feeds a touch point, plus the output width and height, to a caller-chosen
 * fragment shader, and keeps that point in default shared preferences per index. setTouchPoint
 * converts a view touch to image coordinates and saves it with the current size; onInit reloads
 * and rescales it; onDraw pushes all four uniforms each frame.
 */
package glitch.photo.video.maker.transform;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.imageprocess.GLFilter;

public class TouchFilter extends GLFilter {
    private int index;
    private TransformationItem item;

    private float touchX;
    private float touchY;

    private int widthLocation, heightLocation, touchXLocation, touchYLocation;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public TouchFilter(TransformationItem item, String fragmentShader, int index) {
        // Vertex stage passes position through and hands the texture coordinate on twice, as
        // textureCoordinate and screenCoord.
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 screenCoord;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n" +
                "}", fragmentShader);

        this.item = item;
        this.index = index;

        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        editor = prefs.edit();
    }

    @Override
    public void onInit() {
        super.onInit();

        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        touchXLocation = GLES20.glGetUniformLocation(getProgram(), "touchX");
        touchYLocation = GLES20.glGetUniformLocation(getProgram(), "touchY");

        // With nothing saved, size defaults to the current size and the point to the centre, so
        // scaling leaves the centre unchanged. Example: saved (300, 200) at 600x400, now 1200x800,
        // gives (600, 400).
        int previewSizeWidth = prefs.getInt("previewSizeWidth", width);
        int previewSizeHeight = prefs.getInt("previewSizeHeight", height);

        float touchX = prefs.getFloat("touchX_" + index, width/2f);
        float touchY = prefs.getFloat("touchY_" + index, height/2f);

        // scale the saved touch point from the saved preview size to the current size
        this.touchX = width * touchX / previewSizeWidth;
        this.touchY = height * touchY / previewSizeHeight;

    }

    public void setTouchPoint(float touchX, float touchY) {
        // Example: view 1080 wide, image 900, half gap 90; a touch at x 540 becomes 450, the image
        // centre.
        this.touchX = touchX - (viewWidth - width)/2f;//correct x, y for the gap around the centered image
        this.touchY = touchY - (viewHeight - height)/2f;
        setFloat(touchXLocation, this.touchX);
        setFloat(touchYLocation, this.touchY);

        editor.putFloat("touchX_" + index, this.touchX);
        editor.putFloat("touchY_" + index, this.touchY);
        // Saved with the point so onInit can rescale it.
        editor.putInt("previewSizeWidth", this.width);
        editor.putInt("previewSizeHeight", this.height);
        editor.commit();
    }

    @Override
    public void onDraw() {
        super.onDraw();

        // Set on every draw, so a point loaded in onInit reaches the shader.
        setFloat(widthLocation, (float) width);
        setFloat(heightLocation, (float) height);
        setFloat(touchXLocation, touchX);
        setFloat(touchYLocation, touchY);
    }
}
