/*
 * Draws the main menu on a SurfaceView and turns taps into scene changes. The constructor loads
 * and scales every bitmap, lays out three menu buttons in a row and the two exit-dialog buttons,
 * and fills in the shared table geometry through setTableGeometry. surfaceCreated sets running and
 * starts a MainAnimator, and surfaceDestroyed clears running. drawFrame locks the canvas and calls
 * onDraw, which reads alpha, backgroundOffsetX, hidden, spinning and exitDialogShown; these are
 * public, so other code can change them between frames. onTouchEvent either starts a scene switch,
 * which shuts off further touches, or works the exit dialog that toggleExitDialog opens and
 * closes.
 */
package com.velvovik.billiardjhonmercale.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.R;

import unnamed.BallConstants;
import unnamed.Config;
import unnamed.GLUtil;
import unnamed.MainAnimator;
import unnamed.MenuButton;
import unnamed.ProtoField;
import unnamed.TableGeometry;
import unnamed.TableSize;

public class MainComponent extends SurfaceView implements SurfaceHolder.Callback {
   private GameStarterActivity activity;
   /**
    * Opacity from 0 to 255 for the background and the three menu buttons in onDraw. The black fill
    * under them always draws at full opacity, so lowering this value fades the menu toward black.
    */
   public int alpha=255;
   public int buttonAlpha=255;
   private Bitmap backgroundBitmap; // 背景图片
   private Paint paint;// 画笔
   /**
    * Starts true and is only ever set to false, by a menu tap. Nothing in this class sets it back,
    * so after one choice this view ignores touches.
    */
   private boolean touchEnabled=true;// 触屏开关   
   /**
    * Horizontal offset in pixels added to the background's x in onDraw; the vertical position
    * stays centred.
    */
   public float backgroundOffsetX=0;// 背景坐标
   /**
    * When true, onDraw paints only the fill and the background, and skips the buttons, the spinner
    * and the exit dialog.
    */
   public boolean hidden=false;   //全局隐藏开关
   
   // 按钮位置参数
   private float buttonWidth;
   private float buttonHeight;
   private float buttonSpacing;
   private float buttonStartX;
   private float buttonY;
   // 对话框背景位图和缩放比例
   private Bitmap dialogBackground;
   
   private MenuButton exitButton;
   private MenuButton keepButton; 
   /**
    * Scale applied around the screen centre to the dialog's close bitmap, its buttons and its
    * text.
    */
   public float dialogScale=0.7f; 
   public boolean exitDialogShown;
   private String exitText; 
   private Bitmap closeDialogBitmap; 
   
   private MenuButton playButton;
   private MenuButton practiceButton;
   private MenuButton recordButton;  
   /**
    * Grows by 20 degrees on every onDraw while spinning is set, so the spin speed follows how
    * often frames are drawn.
    */
   private float spinAngle = 0f;// 旋转动画角度
   
   public boolean running=true;   
   private Bitmap spinnerBitmap; 
   /**
    * Set by the play and practice taps. While it is true, onDraw draws spinnerBitmap turning over
    * the chosen slot.
    */
   public boolean spinning=false;// 是否正在旋转
   public static int menuState=0; 
   /**
    * Slot in the button row where the spinner is drawn: 0 for play and 1 for practice, each step
    * one buttonSpacing to the right.
    */
   private int pendingChoice = 0;
   
   /**
    * Writes table dimensions and shared geometry into static fields of TableSize, GLUtil,
    * TableGeometry, BallConstants and Config. jaws gets twelve points, six on the top cushion line
    * and six on the bottom. With width 15.5, height 8 and offsetY -0.85, the top line is at y = 4
    * - 0.85 = 3.15 and the bottom at -4.85. Corner points sit cornerSize 0.6 in from each corner,
    * for example (-7.75, 2.55) and (-7.15, 3.15), and the middle pair at x = ±0.5 brackets the
    * side pocket.
    */
   public static  void setTableGeometry(int unused){   
	      //home
	   TableSize.width=15.50f;
	   TableSize.height=8.0f;
	   TableSize.pocketSize=1.0f;
	   GLUtil.centerGap=1.f;
	   //Vposition
	   TableSize.offsetY=-0.85f;
	   //template
	   GLUtil.cornerSize=0.6f;   
       TableGeometry.jaws = new float[][]{
		                {-TableSize.width/2,TableSize.height/2+TableSize.offsetY-GLUtil.cornerSize},
			  			{-TableSize.width/2+GLUtil.cornerSize,TableSize.height/2+TableSize.offsetY},
			  			{-GLUtil.centerGap/2  ,TableSize.height/2+TableSize.offsetY},
			  			{ GLUtil.centerGap/2  ,TableSize.height/2+TableSize.offsetY},
			  			{ TableSize.width/2-GLUtil.cornerSize,TableSize.height/2+TableSize.offsetY},
			  			{ TableSize.width/2  ,TableSize.height/2+TableSize.offsetY-GLUtil.cornerSize},
			  			{-TableSize.width/2,-TableSize.height/2+TableSize.offsetY+GLUtil.cornerSize},
			  			{-TableSize.width/2+GLUtil.cornerSize,-TableSize.height/2+TableSize.offsetY},
			  			{-GLUtil.centerGap/2  ,-TableSize.height/2+TableSize.offsetY},
			  			{ GLUtil.centerGap/2  ,-TableSize.height/2+TableSize.offsetY},
			  			{ TableSize.width/2-GLUtil.cornerSize,-TableSize.height/2+TableSize.offsetY},
			  			{ TableSize.width/2  ,-TableSize.height/2+TableSize.offsetY+GLUtil.cornerSize}
       };   
       // Six pocket centres, three on the top line and three on the bottom. Corner pockets are
       // moved inward by Config.cushionInset on both axes, and the middle pockets sit at
       // Config.sideX on the cushion line.
       TableGeometry.pockets = new float[][]{
			{-TableSize.width/2+Config.cushionInset,TableSize.height/2+TableSize.offsetY-Config.cushionInset},
            { Config.sideX  ,TableSize.height/2+TableSize.offsetY        },
            { TableSize.width/2-Config.cushionInset,TableSize.height/2+TableSize.offsetY-Config.cushionInset},
            {-TableSize.width/2+Config.cushionInset,-TableSize.height/2+TableSize.offsetY+Config.cushionInset},
            { Config.sideX  ,-TableSize.height/2+TableSize.offsetY        },
            { TableSize.width/2-Config.cushionInset,-TableSize.height/2+TableSize.offsetY+Config.cushionInset},        
       };
       
       
     //home&table
 	// 0.28 keeps the five-row rack from x = 3 inside the 15.5-wide table, lets balls through the
 	// 1.0 side-pocket gap and fits seven ball slots, 2.5 radii apart, in each top-bar panel.
 	BallConstants.radius=0.28f;
 	// Gives 0.28 * 0.3 = 0.084. pocketMargin on the next line copies this value, so it must stay
 	// after this line.
 	Config.cushionInset=BallConstants.radius*0.3f;
 	GLUtil.wallRatio=0.02f;
 	TableGeometry.pocketMargin=Config.cushionInset;
 	TableSize.cushionDepth=0.15f;

   }
   
   /**
    * Closing leaves dialogScale as it is. Opening resets it to 0.6, replacing the 0.7 default, so
    * a scale change made while the dialog is open lasts only until the next opening.
    */
   public final void toggleExitDialog() { 
	    if (exitDialogShown) {
	        // 关闭对话框
	    	exitDialogShown = false;
	        
	    } else {
	        dialogScale = 0.6f; // 设置缩放比例
	        exitDialogShown = true; // 设置弹窗可见
	    }
	}
   
   /**
    * Recycles the background, spinner and dialog bitmaps and the two dialog buttons, nulling each
    * one so a second call skips it. onDraw reads backgroundBitmap on every frame, so no frame may
    * be drawn after this.
    */
   public final void release(){
   if(backgroundBitmap!=null){
	   backgroundBitmap.recycle();
	   backgroundBitmap=null;
   }
   if(spinnerBitmap!=null){
	   spinnerBitmap.recycle();
	   spinnerBitmap=null;
   }
   if(dialogBackground!=null){
	   dialogBackground.recycle();
	   dialogBackground=null;
   }
   if(closeDialogBitmap!=null){
	   closeDialogBitmap.recycle();
	   closeDialogBitmap=null;
   }
   if(exitButton!=null){
	   exitButton.recycle();
	   exitButton=null;
   }
   if(keepButton!=null){
	   keepButton.recycle();
	   keepButton=null;
   }
  }

	    /**
	     * Returns at once when the surface is not valid, so no lock is tried on a destroyed
	     * surface; otherwise it draws one frame while holding the holder's monitor. Any exception
	     * is dropped. The canvas is posted only if it was obtained and the surface is still valid,
	     * so a surface lost mid-frame is not unlocked.
	     */
	    public final void drawFrame() {
	        SurfaceHolder holder = null;
	        Canvas canvas = null;
	        try {
	            // 获取SurfaceHolder对象并激活画布
	            holder = getHolder();
	            if (!holder.getSurface().isValid()) {
	                return;
	            }
	            canvas = holder.lockCanvas();
	            // 同步块确保绘制过程原子性
	            synchronized (holder) {
	                onDraw(canvas);
	            }
	        } catch (Exception e) {
	            // 绘制异常直接忽略
	        } finally {
	            // 释放Canvas并显示到屏幕
	            if (canvas != null && holder != null && holder.getSurface().isValid()) {
	                holder.unlockCanvasAndPost(canvas);
	            }
	        }
	    }

	  /**
	   * Reads GLUtil.unit, screenWidth, screenHeight and unitSize, so every size and position
	   * below follows from their values at construction; later changes to them do not move the
	   * buttons.
	   */
	  public MainComponent(GameStarterActivity activity) {
	        super(activity);
	        this.activity = activity;
	        getHolder().addCallback(this);
	        // 初始化画笔
	        paint = new Paint();
	        paint.setAntiAlias(true);
	                
	        backgroundBitmap = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.mainbackground),GLUtil.unit,GLUtil.unit);
	        spinnerBitmap=GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.processtate),GLUtil.unit,GLUtil.unit);    
	                
	        // Entries 0 to 2 are the play, practice and record images at 0.9 of unit, and entries
	        // 3 to 5 are the same images at full unit. Each MenuButton gets one image from each
	        // group.
	        Bitmap[] buttonBitmaps = new Bitmap[6];
	        buttonBitmaps[0] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.playbtn),GLUtil.unit*0.9f,GLUtil.unit*0.9f);
	        buttonBitmaps[1] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.practice),GLUtil.unit*0.9f,GLUtil.unit*0.9f);
	        buttonBitmaps[2] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.record),GLUtil.unit*0.9f,GLUtil.unit*0.9f);
	        
	        buttonBitmaps[3] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.playbtn),GLUtil.unit,GLUtil.unit);
	        buttonBitmaps[4] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.practice),GLUtil.unit,GLUtil.unit);
	        buttonBitmaps[5] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.record),GLUtil.unit,GLUtil.unit);
	                
	        // 计算布局参数
	        buttonWidth   =   buttonBitmaps[0].getWidth();
	        buttonHeight  =   buttonBitmaps[0].getHeight();
	        // Button centres are 1.1 button widths apart, and the first is centred at a quarter of
	        // the screen width. With screenWidth 1280 and a 200-pixel button, buttonStartX = 320 -
	        // 100 = 220 and the centres fall at 320, 540 and 760.
	        buttonSpacing = buttonWidth * 1.1f; 
	        buttonStartX  = GLUtil.screenWidth/4 - buttonWidth/2;
	        buttonY =  GLUtil.screenHeight/2 - buttonBitmaps[0].getHeight()/2;

	        // Slot 0. The practice and record buttons below take slots 1 and 2 by adding one and
	        // two buttonSpacing.
	        playButton = new MenuButton(
	            	    buttonStartX+ buttonWidth / 2,
	            	    buttonY+ buttonWidth / 2,
	            	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[0],
	            	    buttonBitmaps[3]
	            	);
	        practiceButton = new MenuButton(
	            	    buttonStartX+ buttonSpacing+ buttonWidth / 2,
	            	    buttonY+ buttonWidth / 2,
	            	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[1],
	            	    buttonBitmaps[4]
	        );
	        recordButton = new MenuButton(
	            	    buttonStartX+ buttonSpacing* 2 + buttonWidth / 2,
	            	    buttonY+ buttonWidth / 2,
	            	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[2],
	            	    buttonBitmaps[5]
	        );
	                
	        // 初始化退出对话框
	        dialogBackground = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.blackbg),GLUtil.unit,GLUtil.unit);
	        exitText = activity.getResources().getString(R.string.exit);
	        closeDialogBitmap = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.closedialog),GLUtil.unit,GLUtil.unit);
	                
	        // 创建按钮   
	        float textX = 1.0f;
	        float textY = 0.51f;
	        Paint textPaint = new Paint();
	        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);// 改变此处实现基本字体
	        textPaint.setAntiAlias(true);// 设置抗锯齿效果
	        textPaint.setColor(Color.WHITE);
	        textPaint.setTypeface(typeface);
	        textPaint.setTextSize(24);      
	       	 // Exit sits left and keep sits right on the same row, each 3.5 by 2.2 unitSize. Each
	       	 // is built from redbutton and redbutton1 with its own string resource.
	       	 exitButton = new MenuButton(
     		    GLUtil.toScreenX(-3.4f),
     		    GLUtil.screenHeight -(GLUtil.toScreenY(-2.2f)),    		   
     		    3.5f*GLUtil.unitSize,   		   
     		    2.2f*GLUtil.unitSize,
     		    GLUtil.scaleBitmap(ProtoField.drawTextResource(R.drawable.redbutton, R.string.exitgame, textPaint,textX,textY),GLUtil.unit,GLUtil.unit),
     		    GLUtil.scaleBitmap(ProtoField.drawTextResource(R.drawable.redbutton1, R.string.exitgame, textPaint,textX,textY),GLUtil.unit,GLUtil.unit)     		    
     		);
	        
       	 keepButton = new MenuButton(
     		    GLUtil.toScreenX(1.6f),
     		    GLUtil.screenHeight   -(GLUtil.toScreenY(-2.2f)),
     		    3.5f*GLUtil.unitSize,
     		    2.2f*GLUtil.unitSize,     		    
     		    GLUtil.scaleBitmap(ProtoField.drawTextResource(R.drawable.redbutton, R.string.keep, textPaint,textX,textY),GLUtil.unit,GLUtil.unit),
     		    GLUtil.scaleBitmap(ProtoField.drawTextResource(R.drawable.redbutton1, R.string.keep, textPaint,textX,textY),GLUtil.unit,GLUtil.unit)     		    
     		);   	
	                
	        alpha=255;
	        // The shared table geometry is rewritten every time this menu is constructed.
	        setTableGeometry(0);
	        backgroundOffsetX=0;
	    }
	        
	    @Override
	    public void surfaceCreated(SurfaceHolder holder)
	    {
	        // running is set before the animator starts. A new MainAnimator starts on each surface
	        // creation, and surfaceDestroyed clears running.
	        running=true;   	
	    	// 启动绘制线程
        new MainAnimator(this).start();
	    }
	        
	    @Override
	    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	        running=false;
	    }
	        
	    // 用于绘制
	    @Override
	    public void onDraw(Canvas canvas) {
	        // 使用黑色填充画布
	        paint.setColor(Color.BLACK);
	        // The fill is always drawn at full opacity, whatever alpha is, so a faded background
	        // shows black behind it.
	        paint.setAlpha(255);
	        canvas.drawRect(0, 0, GLUtil.screenWidth,GLUtil.screenHeight, paint);
	        // 绘制背景
	        paint.setAlpha(alpha);
	        canvas.drawBitmap(backgroundBitmap, 0 + backgroundOffsetX, GLUtil.screenHeight/2 - backgroundBitmap.getHeight()/2, paint);
	        // 支持魔术隐藏
	        if(!hidden){
		        // 绘制按钮
		        paint.setAlpha(buttonAlpha);
		        paint.setAlpha(alpha);
		        // The buttons draw with the paint still at alpha, the same opacity as the
		        // background.
		        playButton.draw(canvas,paint);
		        practiceButton.draw(canvas,paint);
		        recordButton.draw(canvas,paint);  
		        
		        // 绘制旋转动画（如果正在旋转）
		        if (spinning) {
		            // save and restore bracket the rotation so it does not carry over to the
		            // dialog drawn next.
		            canvas.save();
		            paint.setAlpha(255);
		            // 更新旋转角度
		            spinAngle += 20f;
		            // 设置旋转中心为按钮中心
		                    
		            // 所选按钮位置
		            float startX = buttonStartX + pendingChoice * buttonSpacing;
		            float pivotX = startX + buttonWidth / 2f;
		            float pivotY = buttonY  + buttonHeight / 2f;
		      
		            // 旋转画布并绘制旋转图片
		            canvas.rotate(spinAngle, pivotX, pivotY);
		            canvas.drawBitmap(
		                spinnerBitmap,
		                startX + buttonWidth / 2 - spinnerBitmap.getHeight() / 2,
		            		buttonY  + buttonHeight / 2 - spinnerBitmap.getHeight() / 2,
		                paint
		            );        
		            canvas.restore();
		        }
		        // 绘制弹窗
		        if (exitDialogShown) {
		            // 绘制对话框背景
		            canvas.drawBitmap(
		            	dialogBackground,
		            	GLUtil.screenWidth/2 - dialogBackground.getWidth()/2,
		        		GLUtil.screenHeight/2 - dialogBackground.getHeight()/2,
		                paint
		            );
	                    
		            // 保存当前画布状态
		            canvas.save();           
		            // 应用缩放变换
		            canvas.scale(
		            		dialogScale, 
		            		dialogScale,
		            		GLUtil.screenWidth/2,
			            	GLUtil.screenHeight/2
		            );
	        
		            // Only the close bitmap, the buttons and the text are scaled around the screen
		            // centre; the dark background above is drawn at its own size.
		            canvas.drawBitmap(
		            		closeDialogBitmap,
		            		GLUtil.screenWidth/2 - closeDialogBitmap.getWidth()/2,
		            		GLUtil.screenHeight/2 - closeDialogBitmap.getHeight()/2, 
		                    paint
		            );
	                    
		            // 绘制按钮
		            exitButton.draw(canvas,paint); 
		            keepButton.draw(canvas,paint);
	                    
		            // 绘制文本
		            paint.setTextSize(40*GLUtil.screenWidth*1.0f/1280);
		            paint.setColor(Color.WHITE);
		            // The text is centred horizontally with measureText and placed at 0.4 of the
		            // height. With dialogScale 0.6 around the centre, its baseline lands at 0.5H +
		            // 0.6 × (0.4H - 0.5H) = 0.44H. The paint stays white afterwards; the next
		            // onDraw sets black first.
		            canvas.drawText(exitText,GLUtil.screenWidth / 2 - paint.measureText(exitText)/ 2,GLUtil.screenHeight * 0.4f, paint);            
		            // 恢复画布状态
		            canvas.restore();
		        }
	        }         
	    }
	        
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        boolean handled=false;
	        // Once a menu choice has turned touches off, every event returns false.
	        if (!touchEnabled) return handled;
	                
	        final float touchX = event.getX();
	        final float touchY = event.getY();      
	        // Each of the three tests fires its button only when the point is outside the other
	        // two, so overlapping bounds start at most one scene. The tests run on any action, so
	        // the first ACTION_DOWN on a button already switches scene.
	        if(!exitDialogShown){
	              if (practiceButton.contains(touchX, touchY)||
	            		  recordButton.contains(touchX, touchY)) { 
	              } else if (playButton.contains(touchX, touchY)) { 
		                // 禁用触屏
		                touchEnabled=false;
		                spinning=true;//旋转开关  
		                // 保存用户选择
		                pendingChoice =0;  
		                // Play passes 6 to switchScene, record passes 2 and practice passes 4.
		                // Play and practice turn the spinner on over slot 0 or 1; record leaves it
		                // off.
		                activity.switchScene(6);
	              }    	 
	              if (playButton.contains(touchX, touchY)||
	            		  practiceButton.contains(touchX, touchY)) { 
	              } else if (recordButton.contains(touchX, touchY)) {  
		                // 禁用触屏
		                touchEnabled=false;
		                spinning=false;//旋转开关  
		                // 保存用户选择
		                pendingChoice =0;  	
		                activity.switchScene(2);
	              }    	           
	              if (playButton.contains(touchX, touchY)||
	            		  recordButton.contains(touchX, touchY)) { 
	              } else if (practiceButton.contains(touchX, touchY)) {  
		                // 禁用触屏
		                touchEnabled=false;
		                spinning=true;//旋转开关  
		                // 保存用户选择
		                pendingChoice =1;  	
		                activity.switchScene(4);
	              }    	           	          
	        }
	        // The dialog's buttons act only while it is shown, and on the release, so one tap
	        // toggles it once. Exit ends the whole process immediately; the handled flag is never
	        // returned on that path.
	        if(!exitDialogShown || event.getAction() != MotionEvent.ACTION_UP){
	        	handled=true;
	        }
	        else if(exitButton.isTapped(touchX, touchY)){
	        	System.exit(0);
	        	handled=true;
	        }
	        else if(keepButton.isTapped(touchX, touchY)){
	        	toggleExitDialog();	    
	        	// Redraws in this call so the closed dialog disappears at once.
	        	drawFrame();
	        	handled=true;
	        }
	        else{
	        	handled=true;
	        }
	        
	        
	        return handled;
	    }     
	   
}
