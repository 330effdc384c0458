/*
 * Shows up to ten records with the highest grade over the menu background, in a panel with three
 * column headers, plus a close button that returns to scene 1. The constructor builds the panel,
 * places the close button at the panel's top-right corner and reads the records once, so records
 * saved later appear only in a new instance. surfaceCreated stores the holder that drawFrame needs
 * and starts a ScoreAnimator. DOWN and UP touches also redraw through drawFrame.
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

import java.util.Vector;

import unnamed.GLUtil;
import unnamed.MenuButton;
import unnamed.ProtoField;
import unnamed.RecordDatabase;
import unnamed.ScoreAnimator;

public class ScoreComponent extends SurfaceView implements SurfaceHolder.Callback{

   private MenuButton closeButton;
   private Bitmap backgroundBitmap; // 背景图片
   private Paint textPaint;  
   
   private Canvas canvas;
   private SurfaceHolder surfaceHolder;
   private GameStarterActivity activity;
   /**
    * Rows from RecordDatabase.query. Each row is read as a Vector whose entry 0 is the grade and
    * entry 1 the rod count, both as strings.
    */
   private Vector scores;
   public boolean running=true;
   
   /**
    * Vertical step between rows, equal to the height of numberBitmap.
    */
   private float rowHeight; 
   private Bitmap numberBitmap;
   private Bitmap scorePanel;
   
	public ScoreComponent(GameStarterActivity activity){
		super(activity);
        this.activity = activity;
        getHolder().addCallback(this);
        
        // 初始化文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Size 22 × GLUtil.unit, shared by the row text and the paint passed to the close button's
        // draw.
        textPaint.setTextSize(22 * GLUtil.unit); 
        numberBitmap = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.number22),GLUtil.unit,GLUtil.unit);
       
        Paint headerPaint = new Paint();
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);// 改变此处实现基本字体
        headerPaint.setAntiAlias(true);// 设置抗锯齿效果
        headerPaint.setColor(Color.WHITE );
        headerPaint.setTypeface(typeface);
        headerPaint.setTextSize(20);
		// The three header strings go to ProtoField.drawTextResources with one paint of size 20, x
		// factors 2.15, 2.48 and 2.82 and y 0.10; the result is scaled by 1.1 × unit.
		scorePanel = GLUtil.scaleBitmap(ProtoField.drawTextResources(R.drawable.scorebackground,
				new int[]{R.string.rank, R.string.break1, R.string.finalscore},
				new Paint[]{headerPaint, headerPaint, headerPaint},
				new float[]{2.15f, 2.48f, 2.82f},
				new float[]{0.10f, 0.10f, 0.10f}
		), GLUtil.unit*1.1f,GLUtil.unit*1.1f);

        Bitmap closeA = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.closea),GLUtil.unit,GLUtil.unit);
        Bitmap closeB = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.closeb),GLUtil.unit*1.2f,GLUtil.unit*1.2f);
        // Centred on the panel's top-right corner, at x = screenWidth/2 + panelWidth/2 and y = the
        // panel's top edge, with bounds 1.2 times the closea image.
        closeButton = new MenuButton(
        	    GLUtil.screenWidth/2+scorePanel.getWidth()/2,
        	    (GLUtil.screenHeight/2-scorePanel.getHeight()/2),
        	    closeA.getWidth()*1.2f,
        	    closeA.getHeight()*1.2f,
        	    closeA,
        	    closeB
    	);
        
        // Scaled by screenWidth / 854 in both directions, for example 1.5 on a screen 1281 pixels
        // wide.
        backgroundBitmap = GLUtil.scaleBitmap(GLUtil.loadBitmap(activity, R.drawable.mainbackground), GLUtil.screenWidth*1.0f/854,GLUtil.screenWidth*1.0f/854);
	    // Grade descending, highest first; LIMIT 0,10 means offset 0 and at most 10 rows.
	    scores = RecordDatabase.query("select grade,rod from record "
	    		+ " order by grade desc limit 0,10;");
	    rowHeight = numberBitmap.getHeight(); 
	}
	
	/**
	 * Uses the holder saved in surfaceCreated, so it must not run before the first surfaceCreated.
	 * The canvas is posted whenever lockCanvas returned one.
	 */
	public final void drawFrame() {
	        canvas= surfaceHolder.lockCanvas();
	        try {
	            // 使用同步锁保证多线程安全
	            synchronized (surfaceHolder) {
	                // 同步块确保绘制过程原子性
	                onDraw(canvas);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // 释放Canvas并显示到屏幕
	            if (canvas != null) {
	            	surfaceHolder.unlockCanvasAndPost(canvas);
	            }
	        }
    }
	
	/**
	 * Recycles the background, panel and number bitmaps and clears running. onDraw reads the first
	 * two, so no frame may be drawn after this.
	 */
	public final void release(){
		if(backgroundBitmap!=null){
			backgroundBitmap.recycle();
			backgroundBitmap=null;
		}
		if(scorePanel!=null){
			scorePanel.recycle();
			scorePanel=null;
		}
		if(numberBitmap!=null){
			numberBitmap.recycle();
			numberBitmap=null;
		}
		running=false;
	}
		
   
	@Override
    public void surfaceCreated(SurfaceHolder holder)
    {
       this.surfaceHolder = holder;
       running=true;       	
        // 创建绘制线程
       new ScoreAnimator(this).start();
    }
        
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running=false;
    }
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // A null paint draws the bitmaps at full opacity.
        canvas.drawBitmap(backgroundBitmap,0,GLUtil.screenHeight/2 - backgroundBitmap.getHeight()/2, null);  
		float scoreX = GLUtil.screenWidth / 2 - scorePanel.getWidth() / 2;
        float scoreY = GLUtil.screenHeight / 2 - scorePanel.getHeight() / 2;
        canvas.drawBitmap(scorePanel, scoreX, scoreY, null);
        //计算
	    float rankX  =scoreX + scorePanel.getWidth() *0.160f;
	    float rodX   =scoreX + scorePanel.getWidth() *0.50f;
	    float gradeX =scoreX + scorePanel.getWidth() *0.850f;
	    
		float baseY = scoreY + scorePanel.getHeight() * 0.15f; // 调整基准线到合适高度
	
	    for (int row = 0; row < scores.size(); row++) {
	        // 绘制排名
	        String rank = "" + (row + 1);
	        // Row i's baseline is baseY + i × rowHeight + 30 × unit. With baseY 100, rowHeight 40
	        // and unit 1, the third row (i = 2) sits at 210.
	        canvas.drawText(rank, rankX - textPaint.measureText(rank), baseY + rowHeight * row + 30 * GLUtil.unit, this.textPaint);
	        // 绘制杆数
	        String rod = String.valueOf(Integer.parseInt(((String)((Vector)((scores.get(row))
	        ))
        		.get(1))));
	        // 绘制总分
	        String grade = String.valueOf(Integer.parseInt(((String)((Vector)((scores.get(row))
	        ))
	        		.get(0))));
	        // Parsing and reprinting turns each string into a plain decimal integer, so "007"
	        // prints as 7. A value that is not an integer throws NumberFormatException, which
	        // drawFrame catches, leaving the remaining rows and the close button undrawn.
	        canvas.drawText(rod, rodX - textPaint.measureText(rod),baseY + rowHeight * row + 30 * GLUtil.unit , this.textPaint);
	        canvas.drawText(grade, gradeX - textPaint.measureText(grade), baseY + rowHeight * row + 30 * GLUtil.unit, this.textPaint);
	    }     
	    closeButton.draw(canvas,textPaint);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
       final float touchX = event.getX();
       final float touchY = event.getY();
           
       // DOWN and UP go on to a redraw through drawFrame; any other action returns before
       // redrawing. Every event is reported as handled.
       switch(event.getAction()) {
           case MotionEvent.ACTION_DOWN:
        	   closeButton.contains(touchX, touchY);
               break;
           case MotionEvent.ACTION_UP:            	
           	   // Only an ACTION_UP that closeButton.isTapped accepts goes back to scene 1; the
           	   // frame is still redrawn afterwards.
           	   if(closeButton.isTapped(touchX, touchY)){
           		 activity.switchScene(1);      		 
           	   }                            	
               break;
           default:
        	   return true;
           }
           drawFrame();
           return true;
	}
 	

}
