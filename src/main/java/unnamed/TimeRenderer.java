/*
 * Renders the timed game mode. When the surface is created it loads the textures, builds the score
 * panel, HUD buttons and ball list, and starts a TimeTurnState on those balls. Each frame it draws
 * the table, clock, score, balls, cue or placement shadow, bonus animation, streak badge and any
 * open overlay. Drawing also steps the TimeGui tick counters down, so animation speed follows the
 * frame rate. All game state is read from and written to the shared TimeGui instance.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLU;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class TimeRenderer extends BallSceneRenderer {
	private TextSprite numberSprite;
	private TextSprite pointSprite;
	private Texture placeMarker;
	private float fadeAlpha = 0.5f;
	private float slideOffset = 0.6f;

	private TimeGui gui;

	/**
	 * Only reachable through the public constructor, whose byte argument is ignored.
	 */
	private TimeRenderer(TimeGui gui){
		this.gui = gui;
	}

	public TimeRenderer(TimeGui gui, byte unused){
		this(gui);
	}

	/**
	 * The order matters. The ball list must exist before TimeTurnState is constructed with it, and
	 * setReady is called only after every texture and HUD item is loaded.
	 */
	@Override
	protected final void loadTextures(GL10 gl) {
        super.loadTextures(gl);
		
		gui.cueController = super.createCue(gl, gui.activity);

        // One Paint object serves every text line.
        final Paint paint = new Paint();
        final Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

	    // Configure text rendering
	    paint.setAntiAlias(true);
	    paint.setColor(0xffffffff);
	    paint.setTypeface(typeface);
	    paint.setTextSize(21.0f);

        // Create text resources
        int[] textResourceIds = new int[] {R.string.text_time_sub0, R.string.text_time_sub1};
        // Three x positions but only two text resources; each array is indexed per text line by
        // drawTextResources.
        float[] textXs = new float[] {0.03f, 0.345f, 0.685f};
        Paint[] textPaints = new Paint[] {paint, paint, paint};
        float[] textYs = new float[] {1.5f, 1.5f, 1.5f};

        panelBackground = createSprite(gl, ProtoField.drawTextResources(
        		R.drawable.ui_panel_background, 
        		textResourceIds, 
        		textPaints, 
        		textXs, 
        		textYs), TableSize.width*0.8f, 1.2f);
        
        numberSprite = new TextSprite(this.loadTextureId(gl, R.drawable.ui_numbers), 0.3f, 0.5f, 11);
        pointSprite = new TextSprite(this.loadTextureId(gl, R.drawable.txt_points), 1.0f, 1.0f, 11);
        
        // World coordinates are converted to screen pixels; subtracting from screenHeight flips
        // the y axis for the touch areas.
        TimeGui.setSettingsButton(gui, new HudItem(
			GLUtil.toScreenX(-(TableSize.width / 2.0f) - 1.7f),
			GLUtil.screenHeight - GLUtil.toScreenY(TableSize.height / 2.0f + TableSize.offsetY + 1.5f),
			1.9f * GLUtil.unitSize,
			1.9f * GLUtil.unitSize,
			loadTexture(gl, R.drawable.ui_btn_table_0, 1, 1),
			loadTexture(gl, R.drawable.ui_btn_table_2, 1, 1)
		));
        
        // The same texture is passed for both states, so the rack button looks the same when
        // pressed.
        Texture rackBtn = loadTexture(gl, R.drawable.ui_btn_rack, 1.2f, 1.2f);
        
        TimeGui.setCueButton(gui, new HudItem(
    		GLUtil.toScreenX((TableSize.width / 2.0f) + 2.2f),
    		GLUtil.screenHeight - GLUtil.toScreenY((TableSize.height / 2.0f) + TableSize.offsetY),
    		1.5f * GLUtil.unitSize,
    		1.7f * GLUtil.unitSize,
    		rackBtn,
    		rackBtn)
		);
        
        // The ball list is shared with GLUtil.balls and the physics thread; all three must
        // see the same list instance.
        gui.ball = createBalls(gl, gui);
        GLUtil.balls = gui.ball;

        // The turn-state thread starts as soon as the balls exist; onSurfaceChanged creates one
        // only if this field is still null.
        gui.turnState = new TimeTurnState(gui.ball, gui);
        gui.turnState.start();
        
		placeMarker = loadTexture(gl, R.drawable.grad_aimdirection, TableSize.width / 4.0f + 0.2f, TableSize.height + 0.6f);
		TimeGui.setReady(gui, true);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // Looks at the origin from the camera position held by the gui, with y up.
        GLU.gluLookAt(gl, gui.cameraX, gui.cameraY, gui.cameraZ, 0, 0, 0, 0, 1, 0);

        drawBoard(gl);

        // Draw UI panel background
	    gl.glPushMatrix();
	    gl.glTranslatef(0.0f, (TableSize.height/2.0f + TableSize.offsetY) + 1.8f, -1.5f);
	    panelBackground.draw(gl);
	    gl.glPopMatrix();
	    
	    /*BEGIN CLOCK*/
	    gl.glPushMatrix();
	    gl.glTranslatef(-3.75f, (TableSize.height/2.0f + TableSize.offsetY) + 1.8f, -1.4f);
	    // The clock pulses green while timeGainTicks is positive, otherwise red while
	    // timeLossTicks is positive; each counter drops by one per drawn frame, and a gain takes
	    // precedence over a loss.
	    if (gui.timeGainTicks > 0) {
	    	// Pulse scale: timeGainTicks 20 gives 1.1, 10 gives 1.0, 1 gives 0.91, so the text shrinks
	    	// as the counter runs down.
	    	float s = (gui.timeGainTicks - 10) * 0.01f + 1.0f;
	    	gl.glScalef(s, s, 1f);
	    	gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
	    	numberSprite.drawText(gl, gui.statusText, true);
	    	gl.glColor4f(1.0f, 1.0f, 1.0f, 1f);
	    	gui.timeGainTicks--;
	    } else if (gui.timeLossTicks > 0) {
	    	float s = (gui.timeLossTicks - 10) * 0.01f + 1.0f;
	    	gl.glScalef(s, s, 1f);
	    	gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
	    	numberSprite.drawText(gl, gui.statusText, true);
	    	gui.timeLossTicks--;
	    	gl.glColor4f(1.0f, 1.0f, 1.0f, 1f);
	    } else {
	    	numberSprite.drawText(gl, gui.statusText, true);
	    }
	    gl.glPopMatrix();
	    /*END CLOCK*/
	    
	    /*BEGIN POINTS*/
	    gl.glPushMatrix();
	    gl.glTranslatef(-0.70000005f, (TableSize.height/2.0f + TableSize.offsetY) + 1.8f, -1.4f);
	    
	    // A score loss pulses the same way as the clock; the colour is reset to white after the
	    // number is drawn.
	    if (gui.scoreLossTicks > 0) {
	    	float s = (gui.scoreLossTicks - 10) * 0.01f + 1.0f;
	    	gl.glScalef(s, s, 1f);
	    	gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
	    	gui.scoreLossTicks--;
	    }
	    
	    // The score turns green during the last nine bonus ticks, around when the bonus is added
	    // to the score at tick 5.
	    if ((gui.bonusTicks > 0) && (gui.bonusTicks < 10)) {
	    	gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
	    }
	    
	    numberSprite.drawText(gl, gui.score + "", false);
	    gl.glColor4f(1.0f, 1.0f, 1.0f, 1f);
	    gl.glPopMatrix();
	    /*END POINTS*/
	    
	    /*BEGIN SLIDER*/
	    gl.glPushMatrix();
	    gl.glTranslatef(4.7f, (TableSize.height/2.0f + TableSize.offsetY) + 1.8f, -1.4f);
	    // slideOffset steps by 0.15 per frame toward 0.6 when guide lines are on and toward -0.6
	    // when they are off; it stops once it reaches or passes either bound.
	    if (TimeGui.guideLines){
	    	if (slideOffset < 0.6f){
		    	slideOffset += 0.15f;
		    }
	    	gl.glTranslatef(slideOffset, -0.01f, 0.1f);
	    }else{
	    	if (slideOffset > -0.6f){
		    	slideOffset -= 0.15f;
		    }
	    	gl.glTranslatef(slideOffset - 0.05f, -0.01f, 0.1f);
	    }
	    gl.glPopMatrix();
	    /*END SLIDER*/
	    
        // Draw the table surface
        drawTable(gl);

        // The placement hint shows only while the cue ball isn't being moved, it is in hand and no
        // touch is in progress.
        if (!(gui.movingCueBall || !gui.ballInHand || gui.touching)){   	
	    	gl.glPushMatrix();
	    	gl.glColor4f(1.0f, 1.0f, 1.0f, fadeAlpha);
	    	gl.glTranslatef(-(TableSize.width/8.0f)*3 - 0.17f, TableSize.offsetY, -1.5699999f);
        	 placeMarker.draw(gl);
        	 gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        	 // The alpha falls 0.005 per frame from 0.5 and wraps back once below 0.2, giving a
        	 // pulse of about 60 frames.
        	 fadeAlpha -= 0.005f;
	    	 if (fadeAlpha < 0.2){ fadeAlpha = 0.5f; }
        	 gl.glPopMatrix();
        }
        
        // Draw all balls
        int ballCount = gui.ball.size();
        // Balls are drawn before their shadows; drawShadow receives each ball's index.
        for (int i = 0; i < ballCount; i++) {
            gui.ball.get(i).draw(gl);
        }

        // Draw ball shadows
        for (int i = 0; i < ballCount; i++) {
            gui.ball.get(i).drawShadow(gl, i);
        }

        final boolean activeCue = gui.cueController.isAnimating();

        drawLeftSlider(gl, activeCue, gui.powerSliderY);

        drawPowerMeter(gl, activeCue, TimeGui.getScreenRatio(gui));

        drawAimMarker(gl, gui.aimX, gui.aimY);

        // Draw the table and rack buttons (left and right of the table)
        
        TimeGui.getSettingsButton(gui).draw(gl, 
        	-(TableSize.width/2) - 1.0f, 
        	(TableSize.height/2.0f + TableSize.offsetY) + 1.5f, 
        	-0.5f);
        
        TimeGui.getCueButton(gui).draw(gl, 
        	(TableSize.width/2) + 1.5f, 
        	TableSize.height/2.0f + TableSize.offsetY, 
        	-0.5f);
        
        // While the cue ball is dragged, a half-transparent shadow follows it, and the no-play
        // marker is lifted 0.01 toward the viewer when the spot overlaps another ball.
        if (gui.movingCueBall) {
	    gl.glPushMatrix();
	    GLUtil.placeSprite(gl, gui.ball.get(0).getLastX(), gui.ball.get(0).getLastY(), 1.5f, GLUtil.planeZ);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
            moveShadow.draw(gl);
	    gl.glColor4f(1.0f, 1.0f, 1.0f, 1);

            if (gui.cueBallOverlaps) {
	        gl.glTranslatef(0.0f, 0.0f, 0.01f);
                dontPlay.draw(gl);
            }

            gl.glPopMatrix();
        } else {

	    // Exceptions from drawing the cue are swallowed, so the rest of the frame is still drawn.
	    try {
            // Draw the cue stick at the cue ball.
            gui.cueController.draw(gl, 
	        	gui.ball.get(0).getLastX(), 
	        	gui.ball.get(0).getLastY(),
	        	gui.ball.get(0).getDepth(), 
	        	TimeGui.guideLines, 
	        	false);
	    } catch (Exception e) { }

            // Show the hand marker when the table is ready and not touched
            if (gui.ballInHand && !gui.touching) {
                gl.glPushMatrix();
                GLUtil.placeSprite(gl, BallConstants.radius + gui.ball.get(0).getLastX(), gui.ball.get(0).getLastY() - 0.2f, 1.55f, GLUtil.planeZ);
                hand.draw(gl);
                gl.glPopMatrix();
            }
        }
        
        /*BEGIN BONO SHOT*/
	    if (gui.bonusTicks > 0) {
	    	gl.glPushMatrix();
	    	// The banner is built only on the first bonus frame (tick 120), when no overlay is
	    	// open and the streak is at least 2.
	    	if ((gui.bonusTicks == 120) &&
	    		(!gui.inGui) &&
	    		(gui.turnState.streak >= 2)){
	    		gui.bonusBanner = new BonusBanner(gl, loadTextureId(gl, R.drawable.bonus_banner), -(TableSize.width/2) - 6.0f, -TableSize.height + TableSize.offsetY + 3.0f, -1, (TableSize.height/2.0f) + 0.5f);
	    	}
	    	// The "+bonus" text appears from tick 80; its scale is min(ticks, 30) * 0.05, so it
	    	// stays at 1.5 until tick 30 and then shrinks to 0.05 at tick 1.
	    	if (gui.bonusTicks <= 80){
	    		gl.glTranslatef(-0.29999995f, (TableSize.height/2.0f + TableSize.offsetY) + 1.6f, -0.5f);
	    		gl.glScalef(Math.min(gui.bonusTicks, 30)*0.05f, Math.min(gui.bonusTicks, 30)*0.05f, 1.0f);
	    		pointSprite.drawTextScaled(gl, "+" + gui.bonus, 0.7f);
	    	}
	    	gui.bonusTicks--;
	    	// At tick 5 the pending bonus is added to the score once and zeroed, so it cannot be
	    	// counted again below.
	    	if (gui.bonusTicks == 5){
	    		gui.score += gui.bonus;
	    		gui.bonus = 0;
	    	}
	    	if (gui.bonusTicks == 0){
	    		gui.bonusBanner = null;
	    	}
	    	gl.glPopMatrix();
	    	if (gui.bonusBanner != null) {
	    		gui.bonusBanner.draw(gl); 
	    	}
	    }
	    /*END BONO SHOT*/
	    
	    /*BEGIN VIP*/
	    int streak = gui.turnState.streak;
	    // The streak badge is clipped to a 7 by 2 unit scissor box; scissoring is switched off
	    // again right after drawing.
	    if ((streak >= 2) && (gui.badgeX > -5.0f)) {
	    	GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
	    	GLES20.glScissor(
	    		GLUtil.toScreenX(-(TableSize.width/2) - 2.0f), 
	    		GLUtil.toScreenY((TableSize.height/2.0f) - 1.0f), 
	    		(int)(7.0f * GLUtil.unitSize),
	    		(int)(2.0f * GLUtil.unitSize));
	    	gl.glPushMatrix();
	    	gl.glTranslatef(-(TableSize.width/2) + 3.0f - gui.badgeX, (TableSize.height/2.0f) - 1.0f, 1.59f);	    	
	    	vip.draw(gl);
	    	gl.glTranslatef(0.5f, 0.0f, 0.01f);
	    	vipNumber.drawText(gl, streak + "", false);
	    	gl.glPopMatrix();
	    	GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	    }
	    /*END VIP*/
        
	    if (gui.inGui) {
            // With no scene loaded and screenId 1, any pending bonus is added to the score before
            // the overlay texture is loaded.
            if (gui.scene == null) {
                if (1 == BaseScreen.screenId) {
                    if (gui.bonus > 0) {
                        gui.score += gui.bonus;
                        gui.bonus = 0;
                    }
                }
                gui.loadTexture(gl);
            } else {
                if (gui.checkCurrentState(gl)) {
                    gui.scene.draw(gl);
                }            
            }
        } 

        // Disable alpha blending
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        // Initialize/restore physics update thread
        if (gui.turnState != null) {
            gui.turnState.running = true;
        } else {
        	gui.turnState = new TimeTurnState(gui.ball, gui);
            gui.turnState.start();
        }

        // Initialize/restore countdown timer
        if (gui.timer == null) {
            CountdownThread.running = true;
            gui.timer = new CountdownThread(gui);
            gui.timer.start();
        }
        
        gui.activity.refresh();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

		// currentGui must be set before loadTextures, which builds HUD items and balls for this
		// gui.
		currentGui = gui;
        // Load textures and assets for this renderer
        loadTextures(gl);

        if (TimeGui.showIntro) {
            gui.gamePaused = true;
            // The first timed game of a session starts paused behind the intro screen; the static
            // flag is then cleared.
            gui.openOverlay(6);
            TimeGui.showIntro = false;
        }

        gui.activity.sceneHandler.sendEmptyMessage(10);
    }
}
