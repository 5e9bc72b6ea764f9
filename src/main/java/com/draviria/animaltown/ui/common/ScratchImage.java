/*
 * Keeps a scratch-card layer in an offscreen framebuffer that is as wide as the screen and twice
 * its height. addAssetInFBO paints a texture into the layer normally. drawPattern and
 * removeAssetFromFBO wipe alpha wherever the given texture is opaque. getFBORegion returns the
 * result for drawing. One SpriteBatch, created on first use, serves all three draw methods, and
 * dispose frees it along with the framebuffer.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

public class ScratchImage {
	private Texture scratchTexture;
	private FrameBuffer fbo = null;
	private TextureRegion fboRegion = null;
	SpriteBatch batch = null;
	private Matrix4 projectionMatrix=new Matrix4();

	public ScratchImage(Texture scratchTexture){
		this.scratchTexture = scratchTexture;
		// The projection matches the framebuffer's size, so draw coordinates map one to one onto
		// buffer pixels.
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*2);
        initializeScratchImage();
	}

	private void initializeScratchImage() {
		if (fbo == null) {
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()*2, false);
            fboRegion = new TextureRegion(fbo.getColorBufferTexture());
            // Framebuffer textures come out upside down in libGDX, so the region is flipped
            // vertically to draw upright.
            fboRegion.flip(false, true);
        }
	}
	
	public void addAssetInFBO(Texture forgroundTexture, float x, float y){
		if (batch == null) {
            batch = new SpriteBatch();
        }
        fbo.begin();
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        batch.draw(forgroundTexture, x, y);
        batch.end();
        fbo.end();
	}
	
	public TextureRegion getFBORegion(){
		return fboRegion;
	}
	
	public void drawPattern(float x, float y){
		 if(batch==null){
             batch=new SpriteBatch();
		 }
		 fbo.begin();
         batch.setProjectionMatrix(projectionMatrix);
         batch.begin();
         // With source factor zero and destination factor one minus source alpha, the result is
         // dest*(1-srcAlpha). An opaque pattern pixel clears the buffer's alpha, and a pixel at
         // 0.5 alpha halves it.
         batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
         batch.enableBlending();
         // Only the alpha channel is writable, so the buffer's colours are kept while its alpha is
         // erased.
         Gdx.gl.glColorMask(false, false, false, true);
         batch.draw(scratchTexture, x, y);
         Gdx.gl.glColorMask(true, true, true, true);
         batch.disableBlending();
         batch.end();
         fbo.end();
	}
	
	public void removeAssetFromFBO(Texture forgroundTexture, float x, float y){
		 if(batch==null){
             batch=new SpriteBatch();
		 }
		 fbo.begin();
         batch.setProjectionMatrix(projectionMatrix);
         batch.begin();
         batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
         batch.enableBlending();
         Gdx.gl.glColorMask(false, false, false, true);
         batch.draw(forgroundTexture, x, y);
         Gdx.gl.glColorMask(true, true, true, true);
         batch.disableBlending();
         batch.end();
         fbo.end();
	}
	
	public void dispose(){
		if(batch!=null){
			batch.dispose();
		}
		// The scratch texture passed to the constructor is not disposed here.
		fbo.dispose();
	}
}
