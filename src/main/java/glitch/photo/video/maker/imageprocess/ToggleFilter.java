package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.view.View;

/**
 * SQUARE FIT: a toggle that, while on, centres the whole image in a white square of its longer
 * side. Applying it flips it (BaseActivity), and the pipeline draws only the last one while it is
 * active.
 */
public class ToggleFilter extends FilterItem {
    private boolean enabled;

    public ToggleFilter(int id, String title, String icon, String selectedIcon) {
        this.filterId = id;
        this.title = title;
        this.iconPath = icon;
        this.selectedIconPath = selectedIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    @Override
    public FilterGroup createFilter(Context context) {
        FilterGroup group = new FilterGroup();
        group.addFilter(new SquareFitFilter());
        return group;
    }

    @Override
    public void reset() {
    }

    @Override
    public FilterItem copy() {
        ToggleFilter item = new ToggleFilter(filterId, title, iconPath, selectedIconPath);
        item.enabled = enabled;
        item.itemView = itemView;
        item.panel = panel;
        return item;
    }

    /**
     * A click applies at once, as RotateFilter does.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        panel.applyFilter(v);
    }

    /**
     * Draws the input centred in a square output, white around it.
     */
    static class SquareFitFilter extends GLFilter {
        private float scaleX = 1, scaleY = 1;
        private int scaleXLocation, scaleYLocation;

        SquareFitFilter() {
            super(ContrastFilter.vertexShaderSource, fragmentShaderSource);
        }

        @Override
        public void onInit() {
            super.onInit();
            scaleXLocation = GLES20.glGetUniformLocation(getProgram(), "scaleX");
            scaleYLocation = GLES20.glGetUniformLocation(getProgram(), "scaleY");
        }

        /**
         * The side is the longer one, made even as CropFilter keeps the width.
         */
        @Override
        public void adjustOutputSize(Point original, int rotation) {
            super.adjustOutputSize(original, rotation);
            int side = Math.max(outputSize.x, outputSize.y);
            side += side % 2;
            scaleX = (float) side / outputSize.x;
            scaleY = (float) side / outputSize.y;
            outputSize = new Point(side, side);
        }

        @Override
        public void onDraw() {
            super.onDraw();
            GLES20.glUniform1f(scaleXLocation, scaleX);
            GLES20.glUniform1f(scaleYLocation, scaleY);
        }

        private static final String fragmentShaderSource =
                "varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp float scaleX;\n" +
                " uniform highp float scaleY;\n" +
                " void main()\n" +
                " {\n" +
                "     highp vec2 uv = (textureCoordinate - 0.5) * vec2(scaleX, scaleY) + 0.5;\n" +
                "     if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {\n" +
                "         gl_FragColor = vec4(1.0);\n" +
                "     } else {\n" +
                "         gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "     }\n" +
                " }";
    }
}
