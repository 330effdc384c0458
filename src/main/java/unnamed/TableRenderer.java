/*
 * Base renderer for the billiards view. It sets fixed GL state when the surface is created, sets a
 * perspective frustum on each size change, and clears the buffers and sets blending at the start
 * of each frame, before subclasses draw. loadTextures fills the ruler, mirrored ruler and
 * power-bar textures that subclasses draw. createCue assembles a Cue from six cue sprites, guide,
 * aim and ghost-ball textures, a CueListener, and two frame sets for impact effects.
 */
package unnamed;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.velvovik.billiardjhonmercale.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TableRenderer extends ViewLayer implements GLSurfaceView.Renderer
{
	/**
	 * rulerSprite and rulerReflection share one image. The second is mirrored, for the right-hand
	 * slider.
	 */
	protected Texture rulerSprite;
	protected Texture rulerReflection;
	protected Texture passivePower;
	protected Texture activePower;
	/**
	 * El método crea un taco de billar
	 * @param gl el objeto <code>GL10</code>
	 * @param activity el objeto <code>Activity</code>
	 * @return <code>Cue</code> el taco de billar
	 */
	public final Cue createCue(GL10 gl,Activity activity)
	{
		// The guide line is half the table width long. Both lines are 0.9 ball radii thick.
		Texture guideLine = loadTexture(gl,R.drawable.cuedirector2,TableSize.width/2.0f,BallConstants.radius*0.9f);
		Texture aimLine = loadTexture(gl,R.drawable.cuedirector1,BallConstants.radius*10,BallConstants.radius*0.9f);
		Texture ghostBall = loadTexture(gl,R.drawable.boardballcircle,BallConstants.radius*2.3f,BallConstants.radius*2.3f);
		int[] sprites = new int[]{
				loadTextureId(gl,R.drawable.cue1),loadTextureId(gl,R.drawable.cue3),loadTextureId(gl,R.drawable.cue5),
				loadTextureId(gl,R.drawable.cue2),loadTextureId(gl,R.drawable.cue4),loadTextureId(gl,R.drawable.cue6)
				};
		// The two arrays hold one entry per sprite, in the same order as sprites.
		Cue cue = new Cue(sprites
				,new float[]{635.0f,635.0f,635.0f,635.0f,635.0f,635.0f},
				new float[]{26.0f,31.0f,100.0f,31.0f,31.0f,100.0f});
		cue.setSprites(guideLine, ghostBall, aimLine);
		//Le agrega un listener de cue
		cue.setListener(new CueListener(activity,gl));
		//Crea los cuadros de los efectos de impacto en la bola
		Texture[] sideImpact = new Texture[17];
		int sideImpactTexture = loadTextureId(gl,R.drawable.snokereffect1);
		for(int i = 0;i < sideImpact.length;i++)
		{
			// Each of the 17 frames takes a horizontal strip 1/17 tall (0.0588...) of one shared
			// texture. The array holds six u,v pairs, two triangles, covering v from i/17 to
			// (i+1)/17.
			sideImpact[i] = new Texture(cue.widths[2],cue.heights[2] * 1.1f,0.0f,sideImpactTexture,new float[]{0.0f,(0.058823529411764705882352941176471f)*i,0.0f,(0.058823529411764705882352941176471f)*(i+1),1.0f,(0.058823529411764705882352941176471f)*(i+1),1.0f,(0.058823529411764705882352941176471f)*(i+1),1.0f,(0.058823529411764705882352941176471f)*i,0.0f,(0.058823529411764705882352941176471f)*i});
		}
		// Twelve frames, each a strip 1/12 tall (0.0833) of one texture, built like the side
		// frames but sized from entry 1 of the cue's arrays. For example, frame 3 covers v from
		// 0.25 to 0.333.
		Texture[] verticalImpact = new Texture[12];
		int verticalImpactTexture = loadTextureId(gl,R.drawable.snokereffect2);
		for(int i = 0;i < verticalImpact.length;i++)
		{
			verticalImpact[i] = new Texture(cue.widths[1],cue.heights[1] * 1.2f,0.0f,verticalImpactTexture,new float[]{0.0f,(0.083333333333333333333333333333333f)*i,0.0f,(0.083333333333333333333333333333333f)*(i+1),1.0f,(0.083333333333333333333333333333333f)*(i+1),1.0f,(0.083333333333333333333333333333333f)*(i+1),1.0f,(0.083333333333333333333333333333333f)*i,0.0f,(0.083333333333333333333333333333333f)*i});
		}
		cue.setEffects(sideImpact, verticalImpact);
		return cue;
	}
	@Override
	protected void loadTextures(GL10 gl)
	{
		rulerSprite = loadTexture(gl,R.drawable.ruler,1.6f,TableSize.height);
		// Built from a horizontally mirrored copy of the ruler bitmap, with Texture.FULL as its
		// texture coordinates.
		rulerReflection = new Texture(1.6f,TableSize.height,0.0f,loadTextureId(gl,GLUtil.mirror(loadBitmap(R.drawable.ruler))),Texture.FULL);
		passivePower = loadTexture(gl,R.drawable.toppowerapassive,5.0f,0.8f);
		activePower = loadTexture(gl,R.drawable.toppoweractive,4.98f,0.75f);
	}
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Subclasses call this first. It clears colour and depth and resets the modelview matrix,
		// so their translations start from identity each frame.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so transparent texels of the sprites let the layers behind show
		// through.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT,GL10.GL_NICEST);
		gl.glLineWidth(10);
		gl.glShadeModel(GL10.GL_SMOOTH);
	}
	@Override
	public void onSurfaceChanged(GL10 gl,int w,int h)
	{
		gl.glViewport(0,0,w,h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The frustum spans x from -1 to 1 at the near plane 2.25, and y spans plus or minus h/w.
		// A 1280x720 surface gives 0.5625, which keeps world units square on screen.
		float aspect = (float)h/(float)w;
		gl.glFrustumf(-1,1,-aspect,aspect,2.25f,200);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config)
	{
		// onDrawFrame disables GL_LIGHTING every frame, so the material and light values set below
		// apply only while lighting is enabled.
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
		gl.glClearColor(0,0,0,0);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		float matAmbient[] = {0.9f,0.9f,0.9f,1.0f};
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_AMBIENT,matAmbient,0);
		float matDiffuse[] = {0.01f,0.01f,0.01f,1.0f};
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_DIFFUSE,matDiffuse,0);
		float matSpecular[] = {0.00f,0.00f,0.00f,1.0f};
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_SPECULAR,matSpecular,0);
		float matShininess[] = {5.5f};
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK,GL10.GL_SHININESS,matShininess,0);
		gl.glEnable(GL10.GL_LIGHT0);
		float lightAmbient[] = {0.85f,0.85f,0.85f,1.0f};
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_AMBIENT,lightAmbient,0);
		float lightDiffuse[] = {0.05f,0.05f,0.05f,1.0f};
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_DIFFUSE,lightDiffuse,0);
		float lightSpecular[] = {0.00f,0.00f,0.00f,1.0f};
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_SPECULAR,lightSpecular,0);
		// A w of 1 makes this a positional light at (0,0,5) in the eye coordinates current at this
		// call.
		float lightPosition[] = {0,0,5,1};
		gl.glLightfv(GL10.GL_LIGHT0,GL10.GL_POSITION,lightPosition,0);
	}
}
