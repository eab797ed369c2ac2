package com.velvevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Contains the code used for key input in graphic password mode.
 */
public class GraphicKeyCanvas extends View{
	
	/** The application context. */
	protected static Context appContext = null;
	
	/** The grid size. */
	protected static int gridSize = 5;
	
	/** The positions of the buttons activated by the user. 
	 *  A null value is added to this array every time the user finishes a line. */
	protected static ArrayList pathPoints = null;
	
	/** The current touch position. */
	private float touchX = Float.NaN, touchY = Float.NaN;
	
	/** The paint used to paint the dots. */
	private Paint dotPaint;
	
	/** The paint used to paint the current finger position. */
	private Paint touchPaint;
	
	/** The paint used to paint the line joining the buttons. */
	private Paint linePaint;
	
	/** The paint used to paint the last or only button selected. */
	private Paint endPaint;
	
	/**
	 * Constructor
	 * @param context The context.
	 * @param attrs The xml attributes.
	 */
	public GraphicKeyCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
        
		// The path is static, so it is shared by every instance and outlives recreation of the
		// view.
		if(pathPoints == null){
			pathPoints = new ArrayList();
		}
		
		dotPaint = new Paint();
		dotPaint.setColor(getResources().getColor(AppUtils.getThemeAttributeResourceId(context, AttrResIds.graphicKeyDotColor)));
		dotPaint.setAlpha(128);
		dotPaint.setAntiAlias(true);

		touchPaint = new Paint();
		touchPaint.setColor(getResources().getColor(AppUtils.getThemeAttributeResourceId(context, AttrResIds.graphicKeyTouchColor)));
		touchPaint.setAlpha(128);
		touchPaint.setAntiAlias(true);
		
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(AppUtils.getThemeAttributeResourceId(context, AttrResIds.graphicKeyDotColor)));
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAntiAlias(true);
		
		endPaint = new Paint();
		endPaint.setColor(getResources().getColor(AppUtils.getThemeAttributeResourceId(context, AttrResIds.graphicKeyEndColor)));
		endPaint.setStrokeCap(Paint.Cap.ROUND);
		endPaint.setAntiAlias(true);
	}
	
	/**
	 * Encodes the key as a string, one character per selected button and
	 * a separator character at the end of each line.
	 * @return Encoded key.
	 */
	protected static String encodePattern(){
		int asciiA = 0, asciiZ = 0, ascii0 = 0;
		String out = "";
		
		// Only grid sizes 3, 5 and 7 are encoded; any other size yields an empty string.
		switch(gridSize){
		case 3: ascii0 = 49; asciiA = 49; asciiZ = 48; break;
		case 5: ascii0 = 97; asciiA = 97; asciiZ = 122; break;
		case 7: ascii0 = 97; asciiA = 65; asciiZ = 90; break;
		default: return out;
		}
		
		for(int i = 0; i < pathPoints.size(); i++){
			Point pt = (Point)pathPoints.get(i);
			
			if(pt == null){
				out += (char)(asciiZ);
			}else{
				// Each button's index is row * gridSize + column. For example, on the 5 grid (2,1)
				// gives 7, and 7 + 97 is character code 104. On the 7 grid, indices 25 to 48 map
				// from code 65 upward. On the 3 grid every index is below 25, so asciiA is never
				// used.
				int ch = (pt.y * gridSize) + pt.x;
				if(ch < 25){
					out += (char)(ch + ascii0);
				}else{
					out += (char)(ch + asciiA - 25);
				}
			}
		}

		return out;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int size = 0;
		
		// Cells are square, sized by the shorter side, and the grid is centred. For example, at
		// 500x800 with grid 5: size is 100, x0 is 0, y0 is 150.
		if(width < height){
			size = width / gridSize;
		}else{
			size = height / gridSize;
		}
		
		int x0 = (width - (gridSize * size)) / 2;
		int y0 = (height - (gridSize * size)) / 2;
		
		linePaint.setStrokeWidth(size / 8);
		endPaint.setStrokeWidth(size / 8);
		
		for(int y = 0; y < gridSize; y++){
			for(int x = 0; x < gridSize; x++){
				int posX = x0 + (x * size) + (size / 2);
				int posY = y0 + (y * size) + (size / 2);
				canvas.drawCircle(posX, posY, size / 4, dotPaint);
				
				if(!Float.isNaN(touchX)){
					// Buttons are hit-tested during drawing, so a point is recorded only when a
					// redraw happens. A touch within size/3 of a dot centre selects it. appContext
					// must be set beforehand, because it is cast to PersistentStorage for the
					// vibration setting.
					if(Math.sqrt(((touchX - posX) * (touchX - posX)) + ((touchY - posY) * (touchY - posY))) < (size / 3)){
						if(pathPoints.size() > 0){
							Point prev = (Point)pathPoints.get(pathPoints.size() - 1);
							if(prev != null){
								// The same button is not added twice in a row within a stroke.
								// After a stroke ends, any button, including the same one, starts
								// a new stroke.
								if(prev.x != x || prev.y != y){
									pathPoints.add(new Point(x, y));
									if(((PersistentStorage)appContext).isVibrationEnabled()){
										AppUtils.vibrateShort(appContext);
									}
								}
							}else{
								pathPoints.add(new Point(x, y));
								if(((PersistentStorage)appContext).isVibrationEnabled()){
									AppUtils.vibrateShort(appContext);
								}
							}
						}else{
							pathPoints.add(new Point(x, y));
							if(((PersistentStorage)appContext).isVibrationEnabled()){
								AppUtils.vibrateShort(appContext);
							}
						}
					}
				}
			}
		}
		
		for(int i = 0; i < pathPoints.size() - 1; i++){
			Point prev = (Point)pathPoints.get(i);
			Point next = (Point)pathPoints.get(i + 1);
			if(prev == null){
				continue;
			}
			// A button followed by a stroke end is drawn as an end marker.
			if(next == null){
				canvas.drawCircle(x0 + (prev.x * size) + (size / 2), y0 + (prev.y * size) + (size / 2), size / 8, endPaint);
			}else{
				canvas.drawLine(x0 + (prev.x * size) + (size / 2), y0 + (prev.y * size) + (size / 2),
								x0 + (next.x * size) + (size / 2), y0 + (next.y * size) + (size / 2), 
								linePaint);
				canvas.drawCircle(x0 + (prev.x * size) + (size / 2), y0 + (prev.y * size) + (size / 2), size / 8, linePaint);
			}
		}
		
		if(pathPoints.size() > 0){
			Point last = (Point)pathPoints.get(pathPoints.size() - 1);
			if(last != null){
				canvas.drawCircle(x0 + (last.x * size) + (size / 2), y0 + (last.y * size) + (size / 2), size / 8, endPaint);
			}
		}
		
		if(!Float.isNaN(touchX)){
			canvas.drawCircle(touchX, touchY, size / 2, touchPaint);
		}
	}
	
	/**
	 * Traps touch events.
	 * @param event The touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	        	touchX = event.getX();
	        	touchY = event.getY();
	            break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	            int cx = (int)event.getX();
	            int cy = (int)event.getY();
	            // Moves that stay on the same whole pixel return early and skip the redraw.
	            if(cx == (int)touchX && cy == (int)touchY){
	                return true;
	            }else{
    	        	touchX = event.getX();
    	        	touchY = event.getY();
    	            break;
	            }
	        }
	        case MotionEvent.ACTION_UP: {
	        	touchX = touchY = Float.NaN;
	        	// At most one null is appended per lift, and never to an empty path, so stroke
	        	// ends never repeat.
	        	if(pathPoints.size() > 0 && pathPoints.get(pathPoints.size() - 1) != null){
	        		pathPoints.add(null);
	        	}
	            break;
	        }
	        default:
	            // Other actions neither update the touch position nor redraw.
	            return true;
	    }
	    this.invalidate();
	    return true;
	}

}
