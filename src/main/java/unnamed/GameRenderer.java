/*
 * Draws each frame of the billiards match on top of BallSceneRenderer: table, balls, target glows,
 * shadows, power slider, both top panels with each side's potted balls and turn timer, HUD
 * buttons, cue or ball-in-hand markers, a streak badge and any overlay screen. Almost all of the
 * state it reads lives in the shared AIGui object, which this renderer also fills in while loading
 * textures (cue controller, ball list, HUD buttons, ready flag). onSurfaceCreated loads textures
 * and builds the clock fan before any frame is drawn, and onSurfaceChanged starts or resumes the
 * turn and AI worker threads.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer extends BallSceneRenderer {

	/**
	 * Shared game state: turn, groups, camera, ball list, flags and the overlay scene all come
	 * from here.
	 */
	private AIGui gui;

	private Texture userBackground;
	private Texture roundSprite;
	private Texture topPanel;
	private Texture topPanelShadow;
	private Texture userBackgroundShadow;
	private Texture cueCircle;
	private Texture robotFrame;
	private Texture humanFrame;
	private Texture timeFrame;

	private Texture whiteMarkerAlt;
	private Texture whiteMarker;

	private GameRenderer(AIGui newGui) {
		super();
		this.gui = newGui;
	}

	/**
	 * The byte argument is ignored; it only gives this public constructor a signature that differs
	 * from the private one.
	 */
	public GameRenderer(AIGui newGui, byte unused) {
		this(newGui);
	}

	/**
	 * Draws the timer fan from gui.clockFan, two floats per vertex, in red with zero alpha.
	 * glFinish then blocks until it is drawn, and the colour is reset to white so the sprites
	 * drawn after it are not tinted.
	 */
	private void drawCircle(GL10 gl) {
		gl.glColor4f(1F, 0F, 0F, 0F);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, gui.clockFan);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Draws 360 vertices from clockFan as a triangle fan.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 360);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glFinish();

		gl.glColor4f(1F, 1F, 1F, 1F);
	}

	@Override
	protected final void loadTextures(GL10 gl) {
		super.loadTextures(gl);
		// Levels 1 and 2 replace the table texture with a brown or purple one, padded by the
		// border on every side; any other level keeps the table set by the base class.
		if (MiddleComponent.selectedLevel == 1)
			table = loadTexture(gl, R.drawable.browntable, TableSize.width + GLUtil.border * 2F, TableSize.height + GLUtil.border * 2F);
		else if (MiddleComponent.selectedLevel == 2)
			table = loadTexture(gl, R.drawable.purpletable, TableSize.width + GLUtil.border * 2F, TableSize.height + GLUtil.border * 2F);
		// The cue controller and ball list are stored in gui here and are read on every frame, so
		// this has to run before drawing starts.
		gui.cueController = super.createCue(gl, gui.activity);
		// Places the settings button 1.5 units beyond the table's top-left corner. Screen y is
		// screenHeight minus the converted world y, and the button is 1.9 units square in pixels.
		AIGui.setSettingsButton(gui, new HudItem(GLUtil.toScreenX(-TableSize.width / 2F - 1.5F), GLUtil.screenHeight - GLUtil.toScreenY((TableSize.height / 2F + TableSize.offsetY) + 1.5F), 1.9F * GLUtil.unitSize, 1.9F * GLUtil.unitSize, loadTexture(gl, R.drawable.setting1, 1F, 1F), loadTexture(gl, R.drawable.setting2, 1F, 1F)));
		gui.ball = createBalls(gl, gui);
		// AimState and GLUtil get the same list object as gui, so ball changes are seen by all
		// three.
		AimState.balls = gui.ball;
		GLUtil.balls = gui.ball;
		Texture rackBtn = loadTexture(gl, R.drawable.marketplaceicon, 1.2F, 1.2F);
		// The cue button uses one texture for both of its states.
		AIGui.setCueButton(gui, new HudItem(GLUtil.toScreenX((TableSize.width / 2F + 2.2F)), GLUtil.screenHeight - GLUtil.toScreenY((TableSize.height / 2F + TableSize.offsetY)), GLUtil.unitSize * 1.5F, 1.7F * GLUtil.unitSize, rackBtn, rackBtn));
		userBackground = loadTexture(gl, R.drawable.userbackground1, 7F, 1.5F);
		// mirrored copies for the opponent's side of the top bar
		userBackgroundShadow = new Texture(7F, 1.5F, 0F, loadTextureId(gl, GLUtil.mirror(loadBitmap(R.drawable.userbackground1))), Texture.FULL);
		topPanel = loadTexture(gl, R.drawable.toppanel, 7F, 1.5F);
		topPanelShadow = new Texture(7F, 1.5F, 0F, loadTextureId(gl, GLUtil.mirror(loadBitmap(R.drawable.toppanel))), Texture.FULL);
		humanFrame = loadTexture(gl, R.drawable.humanframeboard, 1.2F, 1.2F);
		robotFrame = loadTexture(gl, R.drawable.robotframeboard, 1.2F, 1.2F);
		timeFrame = loadTexture(gl, R.drawable.timeframe, 1.2F, 1.2F);
		cueCircle = loadTexture(gl, R.drawable.cuedirectioncircle, BallConstants.radius * 3F, BallConstants.radius * 3F);
		// whiteMarker covers a quarter of the table width and whiteMarkerAlt the full width; both
		// are 0.6 taller than the table.
		whiteMarker = loadTexture(gl, R.drawable.white, TableSize.width / 4F + 0.2F, TableSize.height + 0.6F);
		whiteMarkerAlt = loadTexture(gl, R.drawable.white1, TableSize.width + 0.5F, TableSize.height + 0.6F);
		AIGui.setReady(gui, true);
		roundSprite = loadTexture(gl, R.drawable.round, 1.5F, 1.5F);
	}

	/**
	 * Fades from 0.5 down by 0.005 per frame and wraps back to 0.5 once it drops below 0.2, which
	 * takes about 60 frames.
	 */
	private float fadeAlpha = 0.5F;
	private float blinkTimer = 0F;
	/**
	 * Runs from -0.3 to 0.3 in steps of 0.004, about 150 frames, and its absolute value is used as
	 * the turn highlight alpha, so the highlight dims to 0 and brightens again.
	 */
	private float pulse = 0F;
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		// The camera sits at gui's camera position, looks at the origin and keeps y as up.
		GLU.gluLookAt(gl, gui.cameraX, gui.cameraY, gui.cameraZ, 0F, 0F, 0F, 0F, 1F, 0F);
		drawBoard(gl);
		drawTable(gl);
		if (!gui.movingCueBall && gui.ballInHand && !AIGui.isTouching(gui)) {
			gl.glPushMatrix();
			gl.glColor4f(1F, 1F, 1F, fadeAlpha);
			// After the break, and when not limited behind the head string, the whole table is
			// marked. Otherwise the quarter-width marker is centred at -3/8 of the width, which is
			// the middle of the leftmost quarter (from -w/2 to -w/4), shifted left by 0.15.
			if (!gui.behindHeadString && gui.rackBroken) {
				gl.glTranslatef(0F, TableSize.offsetY, -1.5699999F);
				whiteMarkerAlt.draw(gl);
			} else {
				gl.glTranslatef(-TableSize.width / 8F * 3F - 0.15F, TableSize.offsetY, -1.5699999F);
				whiteMarker.draw(gl);
			}
			gl.glColor4f(1F, 1F, 1F, 1F);
			fadeAlpha -= 0.005F;
			if (fadeAlpha < 0.2)
				fadeAlpha = 0.5F;
			gl.glPopMatrix();
		}
		// The count is read once and reused by all three ball loops in this frame.
		int length = gui.ball.size();
		for (int i = 0; i < length; i++) {
			Ball ball = gui.ball.get(i);
			ball.draw(gl);
		}
		// Glows are drawn only on the player's turn (turn -1), while the cue animates and no touch
		// is active.
		if (!AIGui.isTouching(gui) && gui.turn == -1 && gui.cueController.isAnimating()) {
			for (int i = 0; i < length; i++) {
				// Stage 1 glows balls 1 to 7 and stage 2 glows balls above 8; once seven balls are
				// in playerGroup only the 8 ball glows.
				if (gui.group == 1) {
					if (gui.playerGroup.size() < 7 && gui.ball.get(i).number < 8 && gui.ball.get(i).number > 0)
						gui.ball.get(i).drawGlow(gl, i, cueCircle);
					else if (gui.playerGroup.size() == 7 && gui.ball.get(i).number == 8)
						gui.ball.get(i).drawGlow(gl, i, cueCircle);
				} else if (gui.group == 2) {
					if (gui.playerGroup.size() < 7 && gui.ball.get(i).number > 8)
						gui.ball.get(i).drawGlow(gl, i, cueCircle);
					else if (gui.playerGroup.size() == 7 && gui.ball.get(i).number == 8)
						gui.ball.get(i).drawGlow(gl, i, cueCircle);
				}
			}
					// The glow pulse advances once per frame, after all glows have been drawn.
					Ball.updatePulse();
		}

		for (int i = 0; i < length; i++) {
			Ball ball = gui.ball.get(i);
			ball.drawShadow(gl, i);
		}

		// The player gets the left slider and the power meter; the opponent gets only the right
		// slider.
		boolean ready = gui.cueController.isAnimating();
		if (gui.turn == -1) {
			this.drawLeftSlider(gl, ready, gui.powerSliderY);
			drawPowerMeter(gl, ready, AIGui.getScreenRatio(gui));
		} else {
			this.drawRightSlider(gl, ready, gui.powerSliderY);
		}

		gl.glPushMatrix();
		gl.glTranslatef(-TableSize.width / 4F - 1F, TableSize.height / 2F + 1.2F, -2.48F);
		topPanel.draw(gl);
		gl.glTranslatef(0F, 0, .003F);

		// The cyan tint is visible only on the player's turn; on the other turn its alpha is 0.
		// The 0.003 z step puts it just in front of the panel.
		gl.glColor4f(19 / 255F, 246 / 255F, 243 / 255F, (gui.turn == -1) ? Math.abs(pulse) : 0F);
		userBackground.draw(gl);
		gl.glColor4f(1F, 1F, 1F, 1F);
		gl.glPopMatrix();
		pulse += 0.004;
		if (pulse > 0.3)
			pulse = -0.3F;

		gl.glPushMatrix();
		gl.glTranslatef(-TableSize.width / 4F - 4.5F, TableSize.height / 2F + 1F, -2.47F);

		// Draws seven empty slot backgrounds, each one 2.5 radii to the right of the last; the
		// shift happens before each draw, so even the first slot is offset.
		for (int i = 0; i < 7; i++) {
			gl.glTranslatef(BallConstants.radius * 2.5F, 0, 0f);
			ballBackground.draw(gl);
		}

		gl.glTranslatef(1.32F, 0.2F, 0);
		humanFrame.draw(gl);
		if (gui.turn == -1) {
			// The fan ends up 0.007 and the frame 0.004 in front of the panel, so the frame is
			// drawn behind the fan.
			gl.glTranslatef(0, 0, 0.007F);
			drawCircle(gl);
			gl.glTranslatef(0, 0, -0.003F);
			// The timer frame colour shows clockFanSize: cyan below 180, green below 270, red from
			// 270 on.
			if (gui.clockFanSize < 180)
				gl.glColor4f(0.03F, 0.8745098F, 0.972549F, 1.0F);
			else if (gui.clockFanSize < 270)
				gl.glColor4f(0.0F, 1.0F, 0.0F, 1.0F);
			else
				gl.glColor4f(1.0F, 0.0F, 0.0F, 1.0F);
			timeFrame.draw(gl);
			gl.glColor4f(1F, 1F, 1F, 1F);
		}
		blinkTimer += 0.1;
		if (blinkTimer > 5F)
			blinkTimer = 0F;
		gl.glPopMatrix();

		if (gui.playerGroup != null) {
			gl.glPushMatrix();
			gl.glTranslatef(-TableSize.width / 4F - 4.5F, TableSize.height / 2F + 1F, -2.467F);
			int size = gui.playerGroup.size();
			// Ball number n uses sprite n-1, so ball 1 uses sprite 0. An entry that throws is
			// skipped, and because the shift has already run, its slot stays empty.
			for (int i = 0; i < size; i++) {
				try {
					gl.glTranslatef(BallConstants.radius * 2.5F, 0, 0F);
					ballSprites[((Integer) gui.playerGroup.get(i)).intValue() - 1].draw(gl);
				} catch (Exception e) {
				}
			}
			gl.glPopMatrix();
		}

		gl.glPushMatrix();
		gl.glTranslatef(+TableSize.width / 4F + 1F, TableSize.height / 2F + 1.2F, -2.47F);
		topPanelShadow.draw(gl);
		gl.glTranslatef(0F, 0, .003F);
		
		// This is the mirrored panel pair on the opponent's side, tinted only when turn is 1.
		gl.glColor4f(19 / 255F, 246 / 255F, 243 / 255F, (gui.turn == 1) ? Math.abs(pulse) : 0F);
		userBackgroundShadow.draw(gl);
		gl.glColor4f(1F, 1F, 1F, 1F);
		gl.glPopMatrix();

		gl.glPushMatrix();
		GLUtil.placeSprite(gl, +TableSize.width / 4F - 1.6F + 0.02F, TableSize.height / 2F + 1.2F, -2.45F, -2.46F);
		robotFrame.draw(gl);

		if (gui.turn == 1) {
			gl.glTranslatef(0, 0, 0.007F);
			drawCircle(gl);
			gl.glTranslatef(0, 0, -0.003F);
			if (gui.clockFanSize < 180)
				gl.glColor4f(0.03F, 0.8745098F, 0.972549F, 1.0F);
			else if (gui.clockFanSize < 270)
				gl.glColor4f(0.0F, 1.0F, 0.0F, 1.0F);
			else
				gl.glColor4f(1.0F, 0.0F, 0.0F, 1.0F);
			timeFrame.draw(gl);
			gl.glColor4f(1F, 1F, 1F, 1F);
		}

		// Moves from the robot frame to the start of the opponent's seven slots, slightly behind
		// the frame.
		gl.glTranslatef(0.65F, -0.2F, -0.002F);

		for (int i = 0; i < 7; i++) {
			gl.glTranslatef(BallConstants.radius * 2.5F, 0, 0F);
			ballBackground.draw(gl);
		}
		gl.glPopMatrix();

		if (gui.computerGroup != null) {
			gl.glPushMatrix();
			gl.glTranslatef(+TableSize.width / 4F - 1.6F + 0.665F, TableSize.height / 2F + 0.975F, -2.36F);
			int size = gui.computerGroup.size();
			for (int i = 0; i < size; i++) {
				try {
					gl.glTranslatef(BallConstants.radius * 2.48F, 0, 0F);
					ballSprites[((Integer) gui.computerGroup.get(i)).intValue() - 1].draw(gl);
				} catch (Exception e) {
				}
			}
			gl.glPopMatrix();
		}

		gl.glPushMatrix();
		gl.glTranslatef(0F, TableSize.height / 2F + 1.2F, -2.48F);
		roundSprite.draw(gl);
		gl.glPopMatrix();
		// The world positions for these buttons match the screen positions worked out for them in
		// loadTextures.
		AIGui.getSettingsButton(gui).draw(gl, -TableSize.width / 2F - 1F, TableSize.height / 2F + TableSize.offsetY + 1.5F, -.5F);
		drawAimMarker(gl, gui.aimX, gui.aimY);
		AIGui.getCueButton(gui).draw(gl, TableSize.width / 2F + 1.5F, TableSize.height / 2F + TableSize.offsetY, -.5F);

		// While the cue ball is being dragged, a half-transparent shadow marks its last position,
		// and dontPlay is drawn just in front of it when the ball overlaps.
		if (gui.movingCueBall) {
			gl.glPushMatrix();
			GLUtil.placeSprite(gl, gui.ball.get(0).getLastX(), gui.ball.get(0).getLastY(), 1.5F, GLUtil.planeZ);
			gl.glColor4f(1F, 1F, 1F, 0.5F);
			this.moveShadow.draw(gl);
			gl.glColor4f(1F, 1F, 1F, 1F);
			if (gui.cueBallOverlaps) {
				gl.glTranslatef(0, 0, 0.01F);
				this.dontPlay.draw(gl);
			}
			gl.glPopMatrix();
		} else {
			// Guide lines are passed as true only on the player's turn with AIGui.guideLines on.
			// If drawing throws, no cue is shown for this frame.
			try {
			// The last argument flags a wrong target: stage 1 aiming at a ball above 8, stage 2 at
			// one below 8, or the 8 ball before seven are in playerGroup. It is only checked on the
			// player's turn (turn -1).
			gui.cueController.draw(gl, gui.ball.get(0).getLastX(), gui.ball.get(0).getLastY(), gui.ball.get(0).getDepth(), (gui.turn == -1 && AIGui.guideLines),
					(gui.turn == -1) ? (Camera.targetIndex > 0 && ((gui.group == 1 && gui.ball.get(Camera.targetIndex).number > 8) || (gui.group == 2 && gui.ball.get(Camera.targetIndex).number < 8) || (gui.playerGroup != null && gui.playerGroup.size() < 7 && gui.ball.get(Camera.targetIndex).number == 8 && gui.rackBroken))) : false);
			} catch (Exception e) {
			}

			if (gui.ballInHand && !AIGui.isTouching(gui)) {
					gl.glPushMatrix();
				// The hand icon sits one radius to the right of the cue ball and 0.2 below it.
				GLUtil.placeSprite(gl, BallConstants.radius + gui.ball.get(0).getLastX(), gui.ball.get(0).getLastY() - 0.2F, 1.55F, GLUtil.planeZ);
				hand.draw(gl);
					gl.glPopMatrix();
			}
		}

		int streak = gui.turnState.streak;
		// Shows the streak once it reaches 2, clipped by the scissor box to a 6.5 by 2 unit
		// area on the active player's side.
		if (streak >= 2) {
			float clipX = 0;
			float badgeX = 0;
				// With turn 1 the clip starts at -w/2+10 and the badge at -w/2+12 minus
				// gui.badgeX; with turn -1 they are at -w/2-2 and -w/2+3 minus badgeX. Any other
				// turn leaves both at 0.
				if (gui.turn == 1) {
				clipX = -TableSize.width / 2F + 10F;
				badgeX = -TableSize.width / 2f + 12f - gui.badgeX;
				} else if (gui.turn == -1) {
				clipX = -TableSize.width / 2F - 2F;
				badgeX = -TableSize.width / 2f + 3f - gui.badgeX;
				}
			GLES20.glEnable(GL10.GL_SCISSOR_TEST);
			GLES20.glScissor(GLUtil.toScreenX(clipX), GLUtil.toScreenY(TableSize.height / 2F - 1F), (int) (6.5F * GLUtil.unitSize), (int) (2F * GLUtil.unitSize));

				gl.glPushMatrix();
			gl.glTranslatef(badgeX, TableSize.height / 2F - 1F, 1.5999999F);
			vip.draw(gl);
			gl.glTranslatef(0.5f, 0, 0.01F);
			vipNumber.drawText(gl, String.valueOf(streak), false);
				gl.glPopMatrix();
			// Turning the scissor test off here stops it from clipping the overlay screens drawn
			// below.
			GLES20.glDisable(GL10.GL_SCISSOR_TEST);
		}
		if (gui.inGui) {
			// A scene is created on the first frame that finds none, and it is drawn from the next
			// frame on. A screenId other than 0, 2, 3, 5 or 7 leaves scene null, so the switch
			// runs again on the next frame.
			if (gui.scene == null) {
				switch (BaseScreen.screenId) {
				case 0:
					gui.scene = new PauseMenuScreen(gui.getResources(), gl, gui);
					break;
					case 2:
					gui.scene = new SettingsScreen(gl, gui.getResources(), gui);
						break;
					case 3:
					gui.scene = new CueGui(gui.getResources(), gl, gui);
						break;
						case 5:
						gui.scene = new BallPlaceGui(gui.getResources(), gl, gui);
						break;
						case 7:
						gui.scene = new ResultGui(gui.getResources(), gl, gui);
						break;
				}
			} else {
				if (gui.checkCurrentState(gl))
					gui.scene.draw(gl);
			}
		}
		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		if (gui.turnState != null) {
			gui.turnState.running = true;
		} else {
			gui.turnState = new HitTurnState(gui.ball, gui);
			gui.turnState.start();
			gui.onResume();
		}
		if (gui.aiShotThread == null) {
			gui.aiShotThread = new AiShotThread(gui.ball, gui);
			gui.aiShotThread.paused = true;
			gui.aiShotThread.start();
		}
		gui.activity.refresh();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		currentGui = gui;
		loadTextures(gl);
		gui.buildClockFan(2);
		gui.activity.sceneHandler.sendEmptyMessage(10);
	}
}
