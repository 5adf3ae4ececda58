/*
 * Renders the inverted image with OpenGL ES 2.0. create loads three shader programs from assets,
 * and createOriginalTexture builds textures, meshes and an offscreen framebuffer sized to the
 * original image. draw combines the original and cropped textures through the blend_sketch shader
 * into that framebuffer, then draws it centered over a grey background. Work posted with runOnDraw
 * runs at the start of the next frame, and the isSave and isShare flags make the next frame
 * capture the framebuffer once, for the gallery or for sharing.
 */
package com.talrorex.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Handler;

import com.briravan.fragment.InvertFragment;
import com.jpm.utils.FrameBuffer;
import com.jpm.utils.Mesh2;
import com.jpm.utils.OrthoShaderProgram;
import com.jpm.utils.OrthoTexture;
import com.jpm.utils.OrthographicCamera;
import com.jpm.utils.RawResourceReader;
import com.jpm.utils.VertexAttribute;
import com.calbetia.invert.photomaker.InvertActivity;
import com.calbetia.invert.photomaker.R;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class OrthoImageRender extends OrthoRender {


    OrthoShaderProgram backgroundShader;
    OrthoTexture  backgroundTexture;
    /**
     * Set through the setters; createOriginalTexture reads both, so they must be set before it
     * runs.
     */
    Bitmap croppedBitmap, originalBmp;

    private OrthoTexture originalTexture, croppedTexture;
    private Mesh2 mainMesh;
    Mesh2 backgroundMesh;
    private FrameBuffer brightFrameBuffer;
    private OrthoShaderProgram blurShader, normalShader;
    private Mesh2 brightFrameBufferMesh;
    OrthographicCamera camera;
    String TAG = "OrthoImageRender";
    Handler removeImagehandler;
    int meshWidth, meshHeight;

    /**
     * Tasks guarded by the queue's own lock, added through runOnDraw and drained at the start of
     * draw.
     */
    Queue<Runnable> mRunOnDraw;

    public OrthoImageRender(InvertFragment ctx, Handler removeImagehandler, String model, String manufacture) {
        super(model, manufacture);
        this.ctx = ctx;
        this.removeImagehandler = removeImagehandler;
        mRunOnDraw = new LinkedList<Runnable>();

    }

    public OrthoImageRender(InvertFragment ctx, String model, String manufacture) {
        super( model, manufacture);
        this.ctx = ctx;
        mRunOnDraw = new LinkedList<Runnable>();

    }

    @Override
    public void create() {

        // All three programs share this vertex shader; only the fragment shader differs.
        String vertexShaderCodeForMain = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/shader.glsl");


        String fragmentShaderCodeForBlur = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/blend_sketch.glsl");
        blurShader = new OrthoShaderProgram(vertexShaderCodeForMain, fragmentShaderCodeForBlur);

        String fragmentShaderCodeForNormal = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/normal.glsl");
        normalShader = new OrthoShaderProgram(vertexShaderCodeForMain, fragmentShaderCodeForNormal);

        String fragmentShaderCodeForBg = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/bg_shader.glsl");
        backgroundShader = new OrthoShaderProgram(vertexShaderCodeForMain, fragmentShaderCodeForBg);



    }


    public void setOriginalBmp(Bitmap originalBmp) {
        this.originalBmp = originalBmp;
    }

    public void setCroppedBitmap(Bitmap croppedBitmap) {
        this.croppedBitmap = croppedBitmap;
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Does nothing while originalBmp is null. It reads the width and height set in
     * onSurfaceChanged, so the surface must be sized first.
     */
    public void createOriginalTexture() {
        if (originalBmp != null) {

            camera = new OrthographicCamera(width, height);

            originalTexture = new OrthoTexture(originalBmp, false);
            croppedTexture = new OrthoTexture(croppedBitmap, false);

            // The texture size becomes the offscreen size, so the framebuffer and any capture
            // match the image, not the surface.
            meshWidth = originalTexture.getWidth();
            meshHeight = originalTexture.getHeight();

            // Centers the displayed quad on the surface: a 1080 by 1500 surface and a 1026 by 800
            // image give x = 540 - 513 = 27 and y = 750 - 400 = 350.
            mainMesh = getMesh(width / 2 - meshWidth / 2, height / 2 - meshHeight / 2, meshWidth, meshHeight, blurShader);

            // This quad sits at the origin because it fills the offscreen framebuffer, whose size
            // equals the image.
            brightFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight, normalShader);

            Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(background);
            canvas.drawColor(Color.parseColor("#cdcdcd"));



            backgroundTexture = new OrthoTexture(background, true);
            // A full-surface quad for the grey backdrop.
            backgroundMesh = getMesh(0, 0, width, height, backgroundShader);

            createBuffers();

        }
    }

    private void createBuffers() {

        brightFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);


    }

    /**
     * Centers the camera on the viewport, so its view spans 0 to width by 0 to height.
     */
    private void updateCamera(OrthographicCamera camera, int width, int height) {
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);

        camera.update();
    }

    private Mesh2 getMesh(int x, int y, int width, int height, OrthoShaderProgram shader) {

        VertexAttribute[] attributes = new VertexAttribute[2];
        attributes[0] = new VertexAttribute(VertexAttribute.POSITION, 2, "a_position");
        attributes[1] = new VertexAttribute(VertexAttribute.TEXTURE_COORDINATES, 2, "a_texCoords");
        Mesh2 mainMesh = new Mesh2(4, 3, attributes);

        mainMesh.setVertices(mainMesh.getPlaneVertices(x, y, width, height));
        mainMesh.setTexCoords(mainMesh.getPlaneTexCoords());
        mainMesh.fetchAttributes(shader);

        return mainMesh;
    }

    /**
     * Blending is enabled only while this one mesh is drawn, with the texture bound on its default
     * unit.
     */
    private void renderMesh(Mesh2 mainMesh, OrthoTexture texture, OrthographicCamera camera, OrthoShaderProgram shader) {
        shader.begin();
        texture.bind();


        shader.enableBlending();
        shader.setUniformMatrix("combined", camera.combined);

        mainMesh.render(shader, GLES20.GL_TRIANGLE_STRIP);


        shader.disableBlending();
        shader.end();

    }

    public void setBmp(Bitmap croppedBitmap) {
        this.croppedBitmap = croppedBitmap;
    }


    float blurValue = 2.6f;

    public void setBlurValue(int progress) {
        // Maps progress 0 to 100 onto 2.6 to 6.0; for example, progress 50 gives 3.4 * 50 / 100 +
        // 2.6 = 4.3.
        this.blurValue = ((3.4f * progress) / 100) + 2.6f;
        Debug.showLogWithCustomTag(TAG, "blurValue->", blurValue);
        Debug.showLogWithCustomTag(TAG, "progress->", progress);
    }

    /**
     * Set by other code. draw checks each flag once per frame and clears it after one capture.
     */
    public boolean isSave = false, isShare = false;

    @Override
    public void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run first, so any state they change is seen by the rest of this frame.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }

        // The camera is sized to the image while drawing into the offscreen framebuffer.
        if (camera != null)
            updateCamera(camera, meshWidth, meshHeight);


        // Nothing is drawn until createOriginalTexture has made the framebuffer; until then only
        // the cleared surface shows.
        if (brightFrameBuffer != null) {
            brightFrameBuffer.begin();


            blurShader.begin();
            // The cropped texture goes on unit 1 as u_texture2; the original goes on unit 0 as
            // u_texture1.
            croppedTexture.bind(blurShader.fetchUniformLocation("u_texture2"), GLES20.GL_TEXTURE1);
            originalTexture.bind(blurShader.fetchUniformLocation("u_texture1"));
            blurShader.enableBlending();
            blurShader.setUniformMatrix("combined", camera.combined);

            // The image size is passed to the shader as imageWidthFactor and imageHeightFactor.
            blurShader.setUniformf(blurShader.fetchUniformLocation("imageWidthFactor"), originalTexture.getWidth());
            blurShader.setUniformf(blurShader.fetchUniformLocation("imageHeightFactor"), originalTexture.getHeight());
            brightFrameBufferMesh.render(blurShader, GLES20.GL_TRIANGLE_STRIP);


            blurShader.disableBlending();
            blurShader.end();

            if (isSave) {

                // Captured while brightFrameBuffer is between begin and end, over a meshWidth by
                // meshHeight area.
                Bitmap ss = GLScreenImage.getBitmap((InvertActivity) ctx.getActivity(), meshWidth, meshHeight);
                try {

                    SaveImage.saveInGalleryImage(ctx.getActivity(), ss, ctx.getString(R.string.file_name), ctx.getString(R.string.app_name), "jpg", Bitmap.CompressFormat.JPEG, 100, true);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                isSave = false;
            }

            if (isShare) {
                GLScreenImage.shareBitmap((InvertActivity) ctx.getActivity(), meshWidth, meshHeight);
                isShare = false;
            }


            // Ends offscreen rendering, passing the full surface size.
            brightFrameBuffer.end(0, 0, width, height);


            // Returns the camera to the surface size for the on-screen pass.
            if (camera != null)
                updateCamera(camera, width, height);

            renderMesh(backgroundMesh, backgroundTexture, camera, backgroundShader);


            // The offscreen result is drawn through normalShader on the centered quad, on top of
            // the background drawn just before.
            renderMesh(mainMesh, brightFrameBuffer.getColorBufferTexture(), camera, normalShader);





        }
    }


    /**
     * Adds a Runnable to the task queue
     */
    public void runOnDraw(final Runnable runnable) {
        // Uses the same lock as the drain in draw, so adding a task while a frame runs is
        // serialized.
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

}
