/*
 * Loads the textures for a billiards scene, draws the board, table, aim marker, power meter and
 * cue sliders through the GL10 matrix stack, and builds the physics world with a racked set of
 * balls. loadTextures first runs the base class loader, which fills rulerSprite, rulerReflection,
 * passivePower and activePower that the slider methods draw. The slide-in animations keep their
 * state in meterOffset and sliderOffset, and each draw call advances them by one step.
 * drawLeftSlider and drawRightSlider share sliderOffset. createBalls reads ballTextures, so it
 * gives real textures only after loadTextures has run, and it replaces world on each call.
 */
package unnamed;

import android.opengl.GLES20;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BallSceneRenderer extends TableRenderer
{
	/**
	 * Loaded at the table size plus GLUtil.border on each side, so its width is TableSize.width +
	 * 2*border.
	 */
	protected Texture table;
	protected TextSprite vipNumber;
	protected Texture vip;
	protected Texture hand;
	protected Texture dontPlay;
	protected Texture moveShadow;
	protected Texture ballBackground;
	
	protected Texture panelBackground;
	/**
	 * GL texture ids indexed by ball number: slot 0 is the cue ball and slots 1..15 are the
	 * numbered balls, which createBalls selects by number.
	 */
	private int[] ballTextures = new int[16];
	
	private Texture cueBall;
	private Texture redCueBall;
	private Texture boardBackground;
	private Texture meterGround;
	private Texture meterEffect;
	private Texture leftPower;
	/**
	 * Indexed by Camera.cueIndex, which must stay within 0..5; the order matches the sprite
	 * order built in createCue.
	 */
	private Texture[] cueTextures = new Texture[6];
	private PhysicsWorld world;
	/**
	 * Horizontal slide of the power meter in world units: 0 when fully shown, rising in 0.2 steps
	 * until it reaches at least 1.4 when hidden.
	 */
	private float meterOffset = 0;
	/**
	 * Runs from 0 when shown down to about -1.4 when hidden. Both sliders change it, so drawing
	 * both in one frame moves it twice.
	 */
	private float sliderOffset = 0;
	
	/**
	 * Sprite for ball n sits at index n-1, filled by createBalls. Unlike ballTextures, it has no
	 * entry for the cue ball.
	 */
	protected Texture[] ballSprites = new Texture[15];
	
	/* ******************************** MÉTODOS DE CARGAR RECURSOS ******************************** */
	@Override
	protected void loadTextures(GL10 gl)
	{
		super.loadTextures(gl);
		// Slot 0 holds the cue ball's texture; createBalls gives it to the white ball.
		ballTextures[0] = loadTextureId(gl, R.drawable.eightball0a);
		ballTextures[1] = loadTextureId(gl, R.drawable.eightball1);
		ballTextures[2] = loadTextureId(gl, R.drawable.eightball2);
		ballTextures[3] = loadTextureId(gl, R.drawable.eightball3);
		ballTextures[4] = loadTextureId(gl, R.drawable.eightball4);
		ballTextures[5] = loadTextureId(gl, R.drawable.eightball5);
		ballTextures[6] = loadTextureId(gl, R.drawable.eightball6);
		ballTextures[7] = loadTextureId(gl, R.drawable.eightball7);
		ballTextures[8] = loadTextureId(gl, R.drawable.eightball8);
		ballTextures[9] = loadTextureId(gl, R.drawable.eightball9);
		ballTextures[10] = loadTextureId(gl, R.drawable.eightball10);
		ballTextures[11] = loadTextureId(gl, R.drawable.eightball11);
		ballTextures[12] = loadTextureId(gl, R.drawable.eightball12);
		ballTextures[13] = loadTextureId(gl, R.drawable.eightball13);
		ballTextures[14] = loadTextureId(gl, R.drawable.eightball14);
		ballTextures[15] = loadTextureId(gl, R.drawable.eightball15);
		table = loadTexture(gl,R.drawable.bluetable,TableSize.width + GLUtil.border*2,TableSize.height + GLUtil.border*2);
		boardBackground = loadTexture(gl,R.drawable.boardbackground,22,17);
		leftPower = loadTexture(gl,R.drawable.leftpower,0.55f,TableSize.height * 0.83f);
		cueBall = loadTexture(gl,R.drawable.whiteball,1.8f,1.8f);
		redCueBall = loadTexture(gl,R.drawable.whiteballred,0.5f,0.5f);
		meterGround = loadTexture(gl,R.drawable.meterground,1,TableSize.height * 0.9f);
		meterEffect = loadTexture(gl,R.drawable.metereffect1,0.8f,6.72f);
		ballBackground = loadTexture(gl,R.drawable.ballbg,BallConstants.radius*2.4f,BallConstants.radius*2.4f);
		moveShadow = loadTexture(gl,R.drawable.moveshadow,BallConstants.radius*10,BallConstants.radius*10);
		dontPlay = loadTexture(gl,R.drawable.dontplay,BallConstants.radius*6,BallConstants.radius*6);
		hand = loadTexture(gl,R.drawable.hand,BallConstants.radius*3,BallConstants.radius*3);
		vip = loadTexture(gl,R.drawable.vip,3.6f,1.0f);
		vipNumber = new TextSprite(loadTextureId(gl,R.drawable.vipnumber),0.7f,1.0f,10);
		cueTextures[0] = loadTexture(gl,R.drawable.cue1,10,0.3f);
		cueTextures[1] = loadTexture(gl,R.drawable.cue3,10,0.4f);
		cueTextures[2] = loadTexture(gl,R.drawable.cue5,10,1.1f);
		cueTextures[3] = loadTexture(gl,R.drawable.cue2,10,0.3f);
		cueTextures[4] = loadTexture(gl,R.drawable.cue4,10,0.4f);
		cueTextures[5] = loadTexture(gl,R.drawable.cue6,11,1.1f);
	}
	/* ******************************** MÉTODOS DE LA INTERFAZ ******************************** */
	protected final void drawBoard(GL10 gl)
	{
		// Push and pop keep this translation from leaking into later draws. Its z of -2.5 is the
		// farthest back of the depths used here.
		gl.glPushMatrix();
		gl.glTranslatef(0,0,-2.5f);
		boardBackground.draw(gl);
		gl.glPopMatrix();
	}
	protected final void drawTable(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(0,TableSize.offsetY,-1.6f);
		table.draw(gl);
		gl.glPopMatrix();
	}
	/**
	 * x and y offset the red marker from the centre of the white ball, in world units, because the
	 * translation comes before the scale. The 0.5 scale draws the 0.5-unit marker at 0.25 units.
	 */
	protected final void drawAimMarker(GL10 gl,float x,float y)
	{
		gl.glPushMatrix();
		gl.glTranslatef((TableSize.width/2.0f) + 1.6f,(TableSize.height/2.0f) + 0.9f,-1.4f);
		cueBall.draw(gl);
		// The small nudge and the +0.1 z keep the red dot in front of the white ball.
		gl.glTranslatef(-0.05f,0.01f,0.1f);
		gl.glTranslatef(x,y,0.01f);
		gl.glScalef(0.5f,0.5f,1f);
		redCueBall.draw(gl);
		gl.glPopMatrix();
	}
	/**
	 * 
	 * @param gl el objeto gl
	 * @param show si el medidor entra en pantalla
	 * @param barOffset el desplazamiento en la y de la barra de efecto
	 */
	protected final void drawPowerMeter(GL10 gl,boolean show,float barOffset)
	{
		//La animación de entrada y salida
		if(show)
		{
			// Showing slides the meter left by 0.2 per call. Once the offset is at or below 0, it
			// is clamped to 0, which also cancels a small negative overshoot from float steps.
			// Starting from 1.4, it takes about seven frames.
			if(meterOffset > 0)
			{
				meterOffset -= 0.2f;
			}
			else
			{
				meterOffset = 0;
			}
		}
		else
		{
			// Hiding slides the meter right until the offset reaches 1.4. It then stays put,
			// because nothing else changes it.
			if(meterOffset < 1.4)
			{
				meterOffset += 0.2f;
			}
		}
		//El fondo del medidor
		gl.glPushMatrix();
		// The meter sits 1.9 units right of the table's right edge, plus the slide offset.
		gl.glTranslatef((TableSize.width/2.0f) + 1.9f + meterOffset,TableSize.offsetY - 1.0f,-1.5f);
		meterGround.draw(gl);
		gl.glPopMatrix();
		//El area de recorte
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// glScissor takes window pixels, so the unit sizes are multiplied by GLUtil.unitSize. The
		// box starts at the table's right edge and at y = offsetY - 4.5, and spans 4 by 6.8 units.
		// The effect bar, moved by barOffset, shows only inside it.
		GLES20.glScissor(GLUtil.toScreenX(TableSize.width/2.0f),GLUtil.toScreenY(TableSize.offsetY - 4.5f),(int)(4*GLUtil.unitSize),(int)(6.8f*GLUtil.unitSize));
		//La barra de efecto
		gl.glPushMatrix();
		gl.glTranslatef((TableSize.width/2.0f) + 1.85f + meterOffset,TableSize.offsetY - 1.0f + barOffset,-1.4f);
		meterEffect.draw(gl);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef((TableSize.width/2.0f) + 1.5f + meterOffset,TableSize.offsetY - 1.0f + 0.07f,-1.29f);
		gl.glPopMatrix();
		// Turns clipping off so that later draws in the frame are not cut to this box.
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		
	}
	protected final void drawLeftSlider(GL10 gl,boolean show,float height)
	{
		// Mirrors the meter logic with negative offsets, because the slider comes in from the
		// left.
		if(show)
		{
			if(sliderOffset < 0)
			{
				sliderOffset += 0.2f;
			}
			else
			{
				sliderOffset = 0;
			}
		}
		else
		{
			if(sliderOffset > -1.4)
			{
				sliderOffset -= 0.2f;
			}
		}
		gl.glPushMatrix();
		gl.glTranslatef((-TableSize.width/2.0f) - 2 + sliderOffset,TableSize.offsetY,-1.49f);
		rulerSprite.draw(gl);
		gl.glPopMatrix();
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// The box's bottom edge is screenHeight - height pixels, so each pixel added to height
		// lowers it by one pixel and reveals more of leftPower.
		GLES20.glScissor(GLUtil.toScreenX((-TableSize.width/2.0f) - 3),(int)(GLUtil.screenHeight - height),(int)(3*GLUtil.unitSize),(int)(10*GLUtil.unitSize));
		gl.glPushMatrix();
		gl.glTranslatef((-TableSize.width/2.0f) - 1.96f + sliderOffset,TableSize.offsetY + 0.01f,-1.48f);
		leftPower.draw(gl);
		gl.glPopMatrix();
		// Replaces the previous box before the cue is drawn. Scissor state holds one box at a
		// time.
		GLES20.glScissor(GLUtil.toScreenX((-TableSize.width/2.0f) - 3),GLUtil.toScreenY(-4.3f),(int)(3*GLUtil.unitSize),(int)(7*GLUtil.unitSize));
		gl.glPushMatrix();
		float y = 0;
		if(height > 0)
		{
			// Converts the pixel distance into world units and subtracts 8.9. For example,
			// screenHeight 720, height 360 and unitSize 40 give 360/40 - 8.9 = 0.1. When height is
			// 0 or less, y stays 0.
			y = (GLUtil.screenHeight - height)/GLUtil.unitSize - 8.9f;
		}
		// Cue 5 is shifted down a further 0.5 units. Its texture is loaded 11 units long, where
		// the others are 10.
		if(Camera.cueIndex == 5)
		{
			y -= 0.5f;
		}
		gl.glTranslatef((-TableSize.width/2.0f) - 1.96f + sliderOffset,y + (TableSize.offsetY - 1.8f),-1.47f);
		// Rotates the horizontally loaded cue texture so that it stands upright in the slider.
		gl.glRotatef(90,0,0,1);
		cueTextures[Camera.cueIndex].draw(gl);
		gl.glPopMatrix();
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		// The top power bar is drawn only while the slider is shown and height is positive.
		if(height > 0 && show)
		{
			gl.glPushMatrix();
			gl.glTranslatef(-TableSize.width/4.0f,3.6f,-1.5f);
			passivePower.draw(gl);
			// Moves the active bar slightly down and 0.2 forward, so it covers the passive bar.
			gl.glTranslatef(0,-0.04f,0.2f);
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			//El ancho visible de la barra activa sigue a la altura
			float w = 5*((height - (GLUtil.screenHeight/2 - GLUtil.unitSize*2.35f))/(GLUtil.unitSize*6.4f));
			// Example with screenHeight 720 and unitSize 40: the threshold is 360 - 94 = 266. A
			// height of 522 gives w = 5*(256/256) = 5 units, the bar's full width, and a height of
			// 266 gives 0.
			GLES20.glScissor(GLUtil.toScreenX((-TableSize.width/4.0f) - 3),GLUtil.toScreenY(3.0f),(int)(w*GLUtil.unitSize),(int)(GLUtil.unitSize*3));
			activePower.draw(gl);
			gl.glPopMatrix();
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	}
	/**
	 * Mirrors drawLeftSlider by negating each x position. It uses the mirrored ruler, adds no top
	 * power bar, and places its pieces about one unit lower.
	 */
	protected final void drawRightSlider(GL10 gl,boolean show,float height)
	{
		if(show)
		{
			if(sliderOffset < 0)
			{
				sliderOffset += 0.2f;
			}
			else
			{
				sliderOffset = 0;
			}
		}
		else
		{
			if(sliderOffset > -1.4)
			{
				sliderOffset -= 0.2f;
			}
		}
		gl.glPushMatrix();
		gl.glTranslatef(-((-TableSize.width/2.0f) - 2 + sliderOffset),TableSize.offsetY - 1.0f,-1.49f);
		rulerReflection.draw(gl);
		gl.glPopMatrix();
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// Like the left slider's box, but one unitSize lower and starting at the table's right
		// edge.
		GLES20.glScissor(GLUtil.toScreenX(TableSize.width/2.0f),(int)(GLUtil.screenHeight - height - GLUtil.unitSize),(int)(3*GLUtil.unitSize),(int)(10*GLUtil.unitSize));
		gl.glPushMatrix();
		gl.glTranslatef(-((-TableSize.width/2.0f) - 1.96f + sliderOffset),TableSize.offsetY - 0.95f,-1.48f);
		leftPower.draw(gl);
		gl.glPopMatrix();
		GLES20.glScissor(GLUtil.toScreenX(TableSize.width/2.0f),GLUtil.toScreenY(-5.4f),(int)(3*GLUtil.unitSize),(int)(7*GLUtil.unitSize));
		gl.glPushMatrix();
		float y = 0;
		if(height > 0)
		{
			y = (GLUtil.screenHeight - height)/GLUtil.unitSize - 8.9f;
		}
		if(Camera.cueIndex == 5)
		{
			y -= 0.5f;
		}
		gl.glTranslatef(-((-TableSize.width/2.0f) - 1.96f + sliderOffset),y + (TableSize.offsetY - 2.8f),-1.47f);
		gl.glRotatef(90,0,0,1);
		cueTextures[Camera.cueIndex].draw(gl);
		gl.glPopMatrix();
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}
	/**
	 * Returns the white ball followed by the 15 racked balls in rack order, front to back. Each
	 * ball gets the view set as its surfaceView.
	 */
	protected final ArrayList createBalls(GL10 gl,BaseSurfaceView view)
	{
		ArrayList balls = new ArrayList();
		//Crea el mundo físico
		world = new PhysicsWorld(TableConfig.worldScale*0.9f);
		//Crea la bola blanca
		Ball whiteBall = new Ball(world, -5.0f,TableSize.offsetY,ballTextures[0],loadTexture(gl,R.drawable.shadow31,BallConstants.radius*2 + 0.05f,BallConstants.radius*2 + 0.05f),0);
		whiteBall.surfaceView = view;
		balls.add(whiteBall);
		int[] numbers = new int[15];
		for(int i = 0;i < 15;i++)
		{
			numbers[i] = i + 1;
		}
		//Mezcla el orden de las bolas
		for(int i = 0;i < 15;i++)
		{
			int r1 = (int)(Math.random()*15);
			int r2 = (int)(Math.random()*15);
			if(r1 != r2)
			{
				int swap = numbers[r1];
				numbers[r1] = numbers[r2];
				numbers[r2] = swap;
			}
		}
		Texture shadow = loadTexture(gl,R.drawable.shadow31,BallConstants.radius*2 + 0.05f,BallConstants.radius*2 + 0.05f);
		// Entry i is the sprite for ball i+1. Sprites are loaded in this fixed order and are not
		// shuffled.
		int[] spriteIds = new int[]{R.drawable.obball1,R.drawable.obball2,R.drawable.obball3,R.drawable.obball4,R.drawable.obball5,R.drawable.obball6,R.drawable.bbball7,R.drawable.bbball8,R.drawable.bbball9,R.drawable.bbball10,R.drawable.bbball11,R.drawable.bbball12,R.drawable.bbball13,R.drawable.bbball14,R.drawable.bbball15};
		for(int i = 0;i < 15;i++)
		{
			ballSprites[i] = loadTexture(gl,spriteIds[i],BallConstants.radius*2,BallConstants.radius*2);
		}
		//Coloca las bolas en un triángulo de cinco filas
		for(int row = 0,next = 0,rowSize = 1;row < 5;row++,rowSize++)
		{
			for(int i = 0;i < rowSize;i++)
			{
				// Each row has rowSize = row + 1 balls, spaced one diameter apart along x
				// starting at x = 3. Each row is centred on centerY by subtracting (radius + 0.01)
				// * (rowSize - 1); with five rows that gives 1+2+3+4+5 = 15 balls, so next ends
				// at 15 and never overruns numbers.
				Ball b = new Ball(world,3 + (((BallConstants.radius*2)*row)),TableSize.offsetY + BallConstants.radius*2*i - (BallConstants.radius + 0.01f)*(rowSize - 1),ballTextures[numbers[next]],shadow,numbers[next]);
				b.surfaceView = view;
				balls.add(b);
				next++;
			}
		}
		return balls;
	}
	
	/* ******************************** MÉTODOS DE LA INTERFAZ DESDE LA CLASE BASE ******************************** */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Only delegates. The base class clears the buffers and resets the modelview matrix.
		super.onDrawFrame(gl);
	}
	@Override
	public void onSurfaceChanged(GL10 gl,int w,int h)
	{
		super.onSurfaceChanged(gl, w, h);
	}
	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config)
	{
		super.onSurfaceCreated(gl, config);
	}
}
