/*
 * Shows the difficulty menu: three buttons in a row, and a tap stores the chosen level and moves
 * to scene 5. The constructor loads and lays out the images the same way MainComponent does.
 * surfaceCreated starts a MiddleAnimator, and drawFrame, onDraw and release all work on the same
 * fields. The back key ends the process, and after one choice every touch is ignored.
 * selectedLevel is static, so the choice can still be read after this view is gone.
 */
package com.velvovik.billiardjhonmercale.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.R;

import unnamed.GLUtil;
import unnamed.MenuButton;
import unnamed.MiddleAnimator;

public class MiddleComponent extends SurfaceView implements SurfaceHolder.Callback
{
	   /**
	    * Has one entry for each selectedLevel value, 0 to 2.
	    */
	   public static final int[] levelCodes = {1, 3, 8}; // 自定义难度级别编码
	   /**
	    * Set to 0, 1 or 2 by the easy, normal and hard taps.
	    */
	   public static int selectedLevel = 0; // 初始级别为简单
	   private GameStarterActivity activity;
	   public int alpha=255;
	   private Bitmap backgroundBitmap; // 背景图片
	   private Paint paint;// 画笔
	   /**
	    * Only ever set to false, after a level tap; nothing here sets it back.
	    */
	   private boolean touchEnabled=true;// 触屏开关	
	
	   private float buttonWidth;
	   private float buttonSpacing;
	   private float buttonStartX;
	   private float buttonY;
	   private MenuButton easyButton;
	   private MenuButton normalButton;
	   private MenuButton hardButton;
	   
	   /**
	    * Set true in surfaceCreated and false only in release; surfaceDestroyed leaves it
	    * unchanged.
	    */
	   public boolean running=true; 
	   /**
	    * Set true together with the level; nothing in this class clears it.
	    */
	   public boolean levelChosen=false;
	   
		public MiddleComponent(GameStarterActivity activity){
			super(activity);
	        this.activity = activity;
	        getHolder().addCallback(this);
	        // 初始化画笔
	        paint = new Paint();
	        paint.setAntiAlias(true);
	        
	        
	        Bitmap[] buttonBitmaps = new Bitmap[6];
	        backgroundBitmap = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.mainbackground),GLUtil.unit,GLUtil.unit);
	        buttonBitmaps[0] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.easy),GLUtil.unit*0.9f,GLUtil.unit*0.9f);
	        buttonBitmaps[1] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.normal),GLUtil.unit*0.9f,GLUtil.unit*0.9f);
	        buttonBitmaps[2] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.hard),GLUtil.unit*0.9f,GLUtil.unit*0.9f);   
	        buttonBitmaps[3] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.easy),GLUtil.unit,GLUtil.unit);
	        buttonBitmaps[4] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.normal),GLUtil.unit,GLUtil.unit);
	        buttonBitmaps[5] = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.hard ),GLUtil.unit,GLUtil.unit);
	                
	        // 计算布局参数
	        buttonWidth = buttonBitmaps[0].getWidth();
	        // Same row layout as the main menu: the first centre is at a quarter of the screen
	        // width and centres are 1.1 widths apart. A 180-pixel button on an 800-wide screen
	        // puts the centres at 200, 398 and 596.
	        buttonSpacing = buttonWidth * 1.1f; 
	        buttonStartX = GLUtil.screenWidth/4 - buttonWidth/2;
	        buttonY =  GLUtil.screenHeight/2 - buttonBitmaps[0].getHeight()/2;

	        easyButton = new MenuButton(
	            	    buttonStartX + buttonWidth / 2,
	            	    buttonY + buttonWidth / 2,
	           	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[0],
	            	    buttonBitmaps[3]
	            	);
	        normalButton = new MenuButton(
	            	    buttonStartX + buttonSpacing+ buttonWidth / 2,
	            	    buttonY + buttonWidth / 2,
	            	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[1],
	                    buttonBitmaps[4]
	          	);
	        hardButton = new MenuButton(
	            	    buttonStartX + buttonSpacing * 2 + buttonWidth / 2,
	            	    buttonY + buttonWidth / 2,
	            	    buttonWidth,
	            	    buttonWidth,
	            	    buttonBitmaps[2],
	            	    buttonBitmaps[5]
	            	);	        

	        alpha=255;
		}
		
		
		   public final void drawFrame() {
		       // 获取SurfaceHolder对象并激活画布
		       SurfaceHolder holder = getHolder();      
		       // The canvas is locked before validity is checked. When the surface is invalid,
		       // nothing is drawn and the canvas is not posted. Exceptions are printed, not
		       // rethrown.
		       Canvas canvas = holder.lockCanvas();
		       try {
		           // 使用同步锁保证多线程安全
		           if (holder.getSurface().isValid()) {
		               // 同步块确保绘制过程原子性
		               synchronized (holder) {      
		                   // 调用绘制到Canvas上
		                   onDraw(canvas);
		               }
		           }
		       } catch (Exception e) {
					e.printStackTrace();
		       } finally {
		           // 释放Canvas并显示到屏幕
		           if (canvas != null && holder != null && holder.getSurface().isValid()) {
		        	   holder.unlockCanvasAndPost(canvas);
		           }
		       }	    
		   }	
		  
		   /**
		    * Recycles the background and the three buttons, nulling each one so a repeat call
		    * skips it, then clears running.
		    */
		   public final void release(){
		   if(backgroundBitmap!=null){
			   backgroundBitmap.recycle();
			   backgroundBitmap=null;
		   }
		
		   if(easyButton!=null){
			   easyButton.recycle();
			   easyButton=null;
		   }
		   if(normalButton!=null){
			   normalButton.recycle();
			   normalButton=null;
		   }
		   if(hardButton!=null){
			   hardButton.recycle();
			   hardButton=null;
		   }
		   running=false;
		  }
		  
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
	        running=true; 
	        // A new MiddleAnimator starts on every surface creation.
	        new MiddleAnimator(this).start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	        
	    // 用于绘制
	    @Override
	    public void onDraw(Canvas canvas) {
	        // 使用黑色填充画布
	        paint.setColor(Color.BLACK);
	        paint.setAlpha(255);
	        // Black full-opacity fill first, then the background at alpha; the paint keeps that
	        // alpha for the buttons.
	        canvas.drawRect(0, 0, GLUtil.screenWidth,GLUtil.screenHeight, paint);
	        // 绘制背景
	        paint.setAlpha(alpha);
	        canvas.drawBitmap(backgroundBitmap, 0 , GLUtil.screenHeight/2 - backgroundBitmap.getHeight()/2, paint);
	        
	     
	        // 绘制按钮
	        easyButton.draw(canvas,paint);
	        normalButton.draw(canvas,paint);
	        hardButton.draw(canvas,paint);
	       
	    }
	        
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出键
				// Back ends the process at once.
				System.exit(0);
			}
			// Every key, back or not, is reported as handled, so none is passed on.
			return true;// 处理完成，不再继续传播
		}	 
	        
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
	        boolean handled=false;
	        if (!touchEnabled) return handled;
	                
	        final float touchX = event.getX();
	        final float touchY = event.getY();
	        
	        // ACTION_DOWN only runs hit tests whose results are dropped. The choice is made on
	        // ACTION_UP, testing easy, normal and hard in turn, so the first button whose isTapped
	        // accepts the point wins.
	        switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN: 
		            if (easyButton.contains(touchX, touchY)||
		            		normalButton.contains(touchX, touchY)) { 
		            } else if (hardButton.contains(touchX, touchY)) {   
		            }    	           
		            break;       
		        case MotionEvent.ACTION_UP: 
                  if(easyButton.isTapped(touchX, touchY)){
                	// 禁用触屏
				    touchEnabled=false;
				    levelChosen=true;
	                selectedLevel = 0;
	                // Each level tap turns touch off before calling switchScene(5), so a later
	                // event cannot pick a second level.
	                activity.switchScene(5);
                  } else if(normalButton.isTapped(touchX, touchY)){                	
		                // 禁用触屏
					    touchEnabled=false;
					    levelChosen=true;
		                selectedLevel = 1;
		                activity.switchScene(5);
                  }  else if(hardButton.isTapped(touchX, touchY)){
            		    // 禁用触屏
				    	touchEnabled=false;
				    	levelChosen=true;
		                selectedLevel = 2;
		                activity.switchScene(5);
                  }           
	        	break;   
		        default:
		     	   break;  	
	        }     
	        // While touch is on, every event, hit or miss, is reported as handled; once touch is
	        // off, the early return gives false.
	        handled=true;
	        
	        return handled;
	    }
	    
	
			  
}
