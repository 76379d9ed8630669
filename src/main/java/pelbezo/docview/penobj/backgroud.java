/*
 * Paints one of six ruled page backgrounds onto an Android Canvas and stores the chosen background
 * as a two-byte record through the ArchiveObj encode and decode pair. setRegion fixes the page
 * rectangle, fills the canvas white and dispatches on m_bGridType to one drawing method. Each
 * drawing method insets that rectangle by 10 pixels, counts how many whole bands or cells of its
 * fixed size fit, offsets them by half the leftover space and draws line by line. ptStart and
 * ptEnd are the state the drawing methods share, and only setRegion assigns them, so setRegion has
 * to run before any drawing method is called directly. setdot, setdash and setstoke switch one
 * shared Paint between dotted, dashed and solid strokes for migDraw.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

/**
 * Any grid code other than 1 to 6, including BACK_GRID_NONE (0), leaves the page plain white after
 * setRegion.
 */
public class backgroud extends ArchiveObj {
	
	/**
	 * Public and overwritten by decode, so setRegion draws whatever code was last set or read.
	 */
	public byte m_bGridType;
	/**
	 * Only decode assigns this, so an object built with the constructor encodes a version byte of
	 * zero.
	 */
	private byte m_bVersion;
	/**
	 * Opposite corners of the page area; the drawing methods accept them in either order by
	 * flipping the inset direction.
	 */
	private Point ptStart;
	private Point ptEnd;
	/**
	 * Codes matched in setRegion's switch; 0 has no case and falls to the default branch.
	 */
	private static final int BACK_GRID_NONE 	= 0 ;
	private static final int BACK_GRID_SPELL 	= 1 ;
	private static final int BACK_GRID_LAND 	= 2 ;
	private static final int BACK_GRID_MIG 		= 3 ;
	private static final int BACK_GRID_SQUARE 	= 4 ;
	private static final int BACK_GRID_STAVE 	= 5 ;
	private static final int BACK_GRID_NOTE		= 6 ;

	
	/**
	 * The cast narrows the int to a byte, so out-of-range values wrap, for example 258 becomes 2
	 * and selects landDraw.
	 */
	public backgroud(int GridType) {
		m_bGridType = (byte)GridType;
	}
	
	/**
	 * The region is fixed at (47,46)-(902,1104) whatever the canvas size, and the corners are set
	 * before the null check, so a null canvas still assigns them but draws nothing.
	 */
	public void setRegion(Canvas canvas){
		 ptStart = new Point(47,46);
		 ptEnd = new Point(902,1104);
	     if(null != canvas)
	     { 
	    	 // The white fill gives every grid type a blank page, and for codes with no case it is
	    	 // the whole result.
	    	 canvas.drawColor(Color.WHITE); 
	     }
	     else
	     {
	    	 return;
	     }
		 // The byte is widened for comparison with the int constants; each case calls exactly one
		 // drawing method.
		 switch (m_bGridType)
		 {
		 		case BACK_GRID_SPELL:
		 			spellDraw(canvas); 
		 			break ;
		 		case BACK_GRID_LAND:  
		 			landDraw(canvas); 
		 			break ;
		 		case BACK_GRID_MIG:   
		 			migDraw(canvas);   
		 			break ;
		 		case BACK_GRID_SQUARE: 
		 			squareDraw(canvas); 
		 			break ;
		 		case BACK_GRID_STAVE:  
		 			staveDraw(canvas); 
		 			break ;
		 		case BACK_GRID_NOTE:
		 			noteDraw(canvas);  
		 			break ; 
		 		default:
		 			break;
		 }
    }
	
	/**
	 * 2-pixel dots with 2-pixel gaps, phase 1; only the path effect changes, so style, width and
	 * colour stay as set.
	 */
	public void setdot(Paint paint){
		paint.setPathEffect(new DashPathEffect(new float[]{2, 2},1));
	}
	/**
	 * 8-pixel dashes with 4-pixel gaps, used for the cell diagonals in migDraw.
	 */
	public void setdash(Paint paint){
		paint.setPathEffect(new DashPathEffect(new float[]{8, 4},1));
	}
	/**
	 * Clears the path effect to restore a solid line; migDraw calls it straight after each dotted
	 * or dashed line so the next solid line is not patterned.
	 */
	public void setstoke(Paint paint){
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(null);
	}
	
	public void spellDraw(Canvas canvas){//拼音
        // A region whose corners share an x or a y has no area, so nothing is drawn.
        if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
        {
            Point LTPoint = new Point();
            Point BRPoint = new Point();
         
            // Moves each corner 10 pixels inward; when the start lies right of the end the signs
            // flip so the inset still points into the rectangle. The same step opens every drawing
            // method.
            if (ptStart.x < ptEnd.x)
            {
                LTPoint.x = ptStart.x + 10;
                BRPoint.x = ptEnd.x - 10;
            }
            else
            {
                LTPoint.x = ptStart.x - 10;
                BRPoint.x = ptEnd.x + 10;
            }

            if (ptStart.y < ptEnd.y)
            {
                LTPoint.y = ptStart.y + 10;
                BRPoint.y = ptEnd.y - 10;
            }
            else
            {
                LTPoint.y = ptStart.y - 10;
                BRPoint.y = ptEnd.y + 10;
            }

            int nRegionHeight = Math.abs(BRPoint .y - LTPoint .y);            
            // 100 is the pitch of one group: three 20-pixel steps plus the 40-pixel step.
            int nHeightCount = nRegionHeight / 100;
            int nHeightLeft = nRegionHeight % 100;

            //1格也没有就没必要画了
            if (nHeightCount < 1){
            	return ;
            }

            // Both ends span the full inset width from LTPoint.x to BRPoint.x; the loop only
            // changes their y.
            Point rightPoint = new Point(LTPoint.x, 0);
            Point leftPoint = new Point(BRPoint.x, 0);
            int nFirstLineHeight = LTPoint.y;

            if (LTPoint.y < BRPoint.y)
            {
                // Half the leftover plus 20 pixels sets the first line below the top edge.
                nFirstLineHeight = LTPoint.y + nHeightLeft / 2 + 20;
            }
            else
            {
                nFirstLineHeight = LTPoint.y - nHeightLeft / 2 - 20;
            }

      	  // 3 pixels on, 3 off, repeated.
      	  DashPathEffect dashEffect = new DashPathEffect(new float[]{3,3,3,3}, 1);
      	  Paint paint = new Paint();
      	  paint.setStyle(Paint.Style.STROKE);
      	  paint.setStrokeWidth(1.0f);
      	  paint.setColor(Color.rgb(0, 128, 64));

            for (int i = 0; i < nHeightCount; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    // j 1 and 2 are the dashed inner lines, j 0 and 3 the solid outer ones; the
                    // else branch removes the dash that the previous iteration left on the shared
                    // paint.
                    if (j == 1 || j == 2)
                    {
                    	paint.setPathEffect(dashEffect);
                    	paint.setStrokeWidth(1.0f);
                    }
                    else
                    {
                    	paint.setStyle(Paint.Style.STROKE);
                    	paint.setStrokeWidth(1.0f);
                    	paint.setPathEffect(null);
                    }
                    
                    rightPoint.y = nFirstLineHeight;
                    leftPoint.y = nFirstLineHeight;

                    canvas.drawLine(rightPoint.x, rightPoint.y, leftPoint.x,leftPoint.y,paint);

                    // After the fourth line the 40-pixel step opens the gap to the next group.
                    if (3 != j)
                    {
                        if (LTPoint.y < BRPoint.y) {
                            nFirstLineHeight += 20;
                        } else {
                            nFirstLineHeight -= 20;
                        }
                    }
                    else
                    {
                        if (LTPoint.y < BRPoint.y) {
                            nFirstLineHeight += 40;
                        } else {
                            nFirstLineHeight -= 40;
                        }
                    }
                }
            } 
        }
    }
	
	/**
	 * Draws rows of 160x170 cells, each row with three horizontal lines and a vertical line every
	 * 80 pixels, lines alternating black and gray. With the fixed region, width 835 gives 5 cells
	 * with 35 left and height 1038 gives 6 rows with 18 left, so the grid runs from x 74 to 874
	 * and the first row starts at 56 + 9 + 5 = 70.
	 */
	public void landDraw(Canvas canvas){//泛线
        if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
        {
            int perWidth  = 160;//宽
            int perHeight = 170; //高
            Point LTPoint = new Point();
            Point BRPoint = new Point(); 
           
            if (ptStart.x < ptEnd.x)
            {
                LTPoint.x = ptStart.x + 10;
                BRPoint.x = ptEnd.x - 10;
            }
            else
            {
                LTPoint.x = ptStart.x - 10;
                BRPoint.x = ptEnd.x + 10;
            }

            if (ptStart.y < ptEnd.y)
            {
                LTPoint.y = ptStart.y + 10;
                BRPoint.y = ptEnd.y - 10;
            }
            else
            {
                LTPoint.y = ptStart.y - 10;
                BRPoint.y = ptEnd.y + 10;
            }

            int nRegionHeight = Math.abs(BRPoint.y - LTPoint.y);
            int nHeightCount  = nRegionHeight / perHeight;
            int  nHeightLeft  = nRegionHeight % perHeight;

            int nRegionWidth  = Math.abs(BRPoint.x - LTPoint.x);
            int nWidthCount   = nRegionWidth / perWidth;
            int nWidthLeft    = nRegionWidth % perWidth;

            //1格也没有就没必要画了
            if (nHeightCount < 1 || nWidthCount < 1){
                return;
            }

            Point startPoint = new Point();
            Point endPoint   = new Point();
            int nFirstLineHeight = LTPoint.y;
           
            if (LTPoint.x < BRPoint.x)
            {
                // Half the leftover width offsets the grid; endPoint.x adds whole cells, for
                // example 57 + 800 + 17 = 874.
                startPoint.x =LTPoint.x + nWidthLeft / 2;
                endPoint.x = LTPoint.x + nWidthCount*perWidth + nWidthLeft / 2;
            }
            else
            {
                startPoint.x =LTPoint.x - nWidthLeft / 2;
                endPoint.x = LTPoint.x - nWidthCount*perWidth- nWidthLeft / 2;
            }

            if (LTPoint.y < BRPoint.y)
            {
                nFirstLineHeight = LTPoint.y + nHeightLeft / 2 + 5;
            }
            else
            {
                nFirstLineHeight = LTPoint.y - nHeightLeft / 2 - 5;
            }

            Paint paint = new Paint();
            // endPoint.y is this row's bottom and the next row's top, because the horizontal steps
            // add 80 + 80 + 10 = 170 = perHeight; the first row has lines at 70, 150 and 230 and
            // the next row begins at 240.
            for (int i = 0; i < nHeightCount; i++)
            {
                startPoint.y =nFirstLineHeight;
                if (LTPoint.y < BRPoint.y)
                {
                    endPoint.y = startPoint.y + perHeight;
                }
                else
                {
                    endPoint.y = startPoint.y - perHeight;
                }

                //画横线
                paint.setStyle(Paint.Style.STROKE);
    			paint.setColor(Color.BLACK);        	
                for (int j = 0; j < 3; j++)
                {
                	// Only odd j, the middle line, is gray, and the colour returns to black right
                	// after so the outer lines stay black.
                	if(j%2 != 0){
            			paint.setColor(Color.rgb(180, 180, 180)); //灰色
            		}
                	canvas.drawLine(startPoint.x, nFirstLineHeight,endPoint.x,nFirstLineHeight, paint);
                	if(j%2 != 0){
                		paint.setColor(Color.BLACK);
                	}
                  
                    if (2 != j)
                    {
                        // These clauses amount to LTPoint.y < BRPoint.y, since nWidthCount of at
                        // least 1 guarantees the x values differ; they choose downward or upward
                        // steps.
                        if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                            (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                        { 
                            nFirstLineHeight += 80;
                            
                        }
                        else
                        {
                            nFirstLineHeight -= 80;
                        }
                    }
                    else
                    {
                        if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                            (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                        {
                        	 nFirstLineHeight += 10;
                           
                        }
                        else
                        {
                        	  nFirstLineHeight -= 10;
                            
                        }
                    }
                }
                
                paint.setColor(Color.BLACK);
                //画竖线
                int nFirstLineWidth = startPoint.x;
                Point startPoint2 = new Point(0, startPoint.y);
                Point endPoint2   = new Point(0, endPoint.y);
                for (int j = 0; j < nWidthCount*2 + 1;j++ )
                {
                	startPoint2.x = nFirstLineWidth;
                	endPoint2.x =  startPoint2.x;
                	if(j%2 != 0){
            			paint.setColor(Color.rgb(180, 180, 180)); //灰色
            		}
                    canvas.drawLine(startPoint2.x, startPoint2.y,endPoint2.x,endPoint2.y, paint);
                    if(j%2 != 0){
                		paint.setColor(Color.BLACK);
                	}
                    //点大小待定
                    if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                            (LTPoint.x < BRPoint.x && LTPoint.y > BRPoint.y))
                    { 
                        // The clauses above amount to LTPoint.x < BRPoint.x, since the height
                        // check guarantees the y values differ.
                        nFirstLineWidth += 80; 
                    }
                    else
                    {
                        nFirstLineWidth -= 80;
                    }

                    //ildraw画的点，多画了一个点 
                    if (nWidthCount*2 == j)
                    {
                    	// Runs once per row on the last vertical, adding a point at its bottom
                    	// end, (874, 240) for the first row, in black because that j is even.
                    	canvas.drawPoint(endPoint2.x, endPoint2.y, paint);
                    }
                }
            }

          
        }
    }
	
	/**
	 * Uses the same cell and line layout as landDraw, drawn in red with 1-pixel strokes, where the
	 * middle horizontal line and the odd verticals are dotted, and adds two dashed diagonals
	 * across each whole cell.
	 */
	public void migDraw(Canvas canvas){//米字格 
        if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
        {
        int perWidth  = 160;
        int perHeight = 170;
        Point LTPoint = new Point();
        Point BRPoint = new Point(); 
       
        if (ptStart.x < ptEnd.x)
        {
            LTPoint.x = ptStart.x +  10;
            BRPoint.x = ptEnd.x - 10;
        }
        else
        {
            LTPoint.x = ptStart.x - 10;
            BRPoint.x = ptEnd.x + 10;
        }

        if (ptStart.y < ptEnd.y)
        {
            LTPoint.y = ptStart.y + 10;
            BRPoint.y = ptEnd.y - 10;
        }
        else
        {
            LTPoint.y = ptStart.y - 10;
            BRPoint.y = ptEnd.y + 10;
        }

        int nRegionHeight = Math.abs(BRPoint.y - LTPoint.y);
        int nHeightCount  = nRegionHeight / perHeight;
        int  nHeightLeft  = nRegionHeight % perHeight;

        int nRegionWidth  = Math.abs(BRPoint.x - LTPoint.x);
        int nWidthCount   = nRegionWidth / perWidth;
        int nWidthLeft    = nRegionWidth % perWidth;

        //1格也没有就没必要画了
        if (nHeightCount < 1 || nWidthCount < 1){
            return;
        }

        Point startPoint = new Point();
        Point endPoint   = new Point();
        int nFirstLineHeight = LTPoint.y;
       
        if (LTPoint.x < BRPoint.x)
        {
            startPoint.x =LTPoint.x + nWidthLeft / 2;
            endPoint.x = LTPoint.x + nWidthCount*perWidth + nWidthLeft / 2;
        }
        else
        {
            startPoint.x =LTPoint.x - nWidthLeft / 2;
            endPoint.x = LTPoint.x - nWidthCount*perWidth- nWidthLeft / 2;
        }

        if (LTPoint.y < BRPoint.y)
        {
            nFirstLineHeight = LTPoint.y + nHeightLeft / 2 + 5;
        }
        else
        {
            nFirstLineHeight = LTPoint.y - nHeightLeft / 2 - 5;
        }

        Paint paint = new Paint();
        // One paint serves every line, so each setdot or setdash call has to be followed by
        // setstoke before the next solid line.
        paint.setColor(Color.rgb(255, 0, 0));
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.STROKE);
        
        for (int i = 0; i < nHeightCount; i++)
        {
            startPoint.y =nFirstLineHeight;
            if (LTPoint.y < BRPoint.y)
            {
                endPoint.y = startPoint.y + perHeight;
            }
            else
            {
                endPoint.y = startPoint.y - perHeight;
            }

            //画横线
            for (int j = 0; j < 3; j++)
            {
            	// The middle horizontal line of each row is dotted.
            	if(j%2 != 0){
            		setdot(paint);
            	}
            	canvas.drawLine(startPoint.x, nFirstLineHeight,endPoint.x,nFirstLineHeight, paint);
            	if(j%2 != 0){
            		setstoke(paint);
            	}
                if (2 != j)
                {
                    if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                        (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                    { 
                        nFirstLineHeight += 80;
                        
                    }
                    else
                    {
                        nFirstLineHeight -= 80;
                    }
                }
                else 
                {
                    if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                        (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                    {
                    	 nFirstLineHeight += 10;
                       
                    }
                    else
                    {
                    	  nFirstLineHeight -= 10;
                        
                    }
                }
            }
            
            //画竖线
            Point startPoint2 = new Point(0, startPoint.y);
            Point endPoint2   = new Point(0, endPoint.y);
            int nFirstLineWidth = startPoint.x; 

            for (int j = 0; j < nWidthCount*2 + 1;j++ )
            {
            	startPoint2.x = nFirstLineWidth;
            	endPoint2.x =  startPoint2.x;
            	// Odd verticals are the half-cell lines and are dotted; even ones mark cell edges
            	// and stay solid.
            	int tj = j %2;
            	if(tj != 0){
            		setdot(paint);
            	}
                canvas.drawLine(startPoint2.x, startPoint2.y,endPoint2.x,endPoint2.y, paint);
                if(tj != 0){
            		setstoke(paint);
            	}
                //点大小待定
                if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                        (LTPoint.x < BRPoint.x && LTPoint.y > BRPoint.y))
                { 
                    nFirstLineWidth += 80; 
                }
                else
                {
                    nFirstLineWidth -= 80;
                }

                //ildraw画的点，多画了一个点 
                if (nWidthCount*2 == j)
                {
                	canvas.drawPoint(endPoint2.x, endPoint2.y, paint);
                }
            }

            //画斜线
            Point startPoint3  = new Point(0, startPoint.y);
            Point endPoint3    = new Point(0, endPoint.y);
            // Diagonals restart at the row's left edge and step a full cell width, giving one
            // crossing pair per cell.
            nFirstLineWidth = startPoint.x;

            for (int k = 0; k < nWidthCount; k++)
            {
                startPoint3.x = nFirstLineWidth;
                if (LTPoint.x < BRPoint.x)
                {
                    endPoint3.x = startPoint3.x + perWidth;
                }
                else
                {
                    endPoint3.x = startPoint3.x - perWidth;
                }

                //画两条线
                setdash(paint);
                // The first line runs from top-left to bottom-right of the cell and the second
                // swaps the y values, so they cross at the cell centre; for the first cell the
                // corners are (74,70) and (234,240).
                canvas.drawLine(startPoint3.x, startPoint3.y,endPoint3.x,endPoint3.y, paint);
                canvas.drawLine(startPoint3.x, endPoint3.y,endPoint3.x,startPoint3.y, paint);
            	// Restores the solid stroke so the next row's horizontal lines are not dashed.
            	setstoke(paint);
                if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                        (LTPoint.x < BRPoint.x && LTPoint.y > BRPoint.y))
                {
                    nFirstLineWidth += perWidth;   
                }
                else
                {
                    nFirstLineWidth -= perWidth;
                }
            } 
        }
        }
    }
	
	/**
	 * Draws rows of 30x30 squares repeating every 45 pixels, with interior dividers every 30
	 * pixels, then one outer frame around all rows. With the fixed region, width 835 gives 27
	 * columns with 25 left and height 1038 gives 23 rows with 3 left, so the squares run from x 69
	 * to 879 and the first line is at 56 + 1 + 7 = 64.
	 */
	public void squareDraw(Canvas canvas){//田字格
		 if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
         {
             int perWidth = 30;//宽
             int perHeight = 45; //高

             Point LTPoint = new Point();
             Point BRPoint = new Point(); 
            
             if (ptStart.x < ptEnd.x)
             {
                 LTPoint.x = ptStart.x + 10;
                 BRPoint.x = ptEnd.x - 10;
             }
             else
             {
                 LTPoint.x = ptStart.x - 10;
                 BRPoint.x = ptEnd.x + 10;
             }

             if (ptStart.y < ptEnd.y)
             {
                 LTPoint.y = ptStart.y + 10;
                 BRPoint.y = ptEnd.y - 10;
             }
             else
             {
                 LTPoint.y = ptStart.y - 10;
                 BRPoint.y = ptEnd.y + 10;
             }

             int nRegionHeight = Math.abs(BRPoint.y - LTPoint.y);
             int nHeightCount = nRegionHeight / perHeight;
             int nHeightLeft = nRegionHeight % perHeight;
             
             int nRegionWidth = Math.abs(BRPoint.x - LTPoint.x);
             int nWidthCount = nRegionWidth / perWidth;
             int nWidthLeft = nRegionWidth % perWidth;

             if (nHeightCount < 1 || nWidthCount < 1){
                 return;
             }

             Point startPoint = new Point();
             Point endPoint = new Point();
             int nFirstLineHeight = LTPoint.y;
             
             if (LTPoint.x < BRPoint.x)
             {
                 startPoint.x = LTPoint.x + nWidthLeft / 2;
                 endPoint.x = LTPoint.x + nWidthCount * perWidth + nWidthLeft / 2;
             }
             else
             {
                 startPoint.x = LTPoint.x - nWidthLeft / 2;
                 endPoint.x = LTPoint.x - nWidthCount * perWidth - nWidthLeft / 2;
             }
             if (LTPoint.y < BRPoint.y)
             {
                 // The extra 7 pixels leave room for the frame edge drawn 7 pixels above the first
                 // line.
                 nFirstLineHeight = LTPoint.y + nHeightLeft / 2 + 7;
             }
             else
             {
                  nFirstLineHeight = LTPoint.y - nHeightLeft / 2 - 7;
             }

             // 外框的左右边和上边
             int nWLeft = startPoint.x;
             int nWRight = endPoint.x;
             int nHTop;
             if (LTPoint.y < BRPoint.y)
             {
                 // Top of the frame, 7 pixels outside the first line: 57 with the fixed region.
                 nHTop = nFirstLineHeight - 7;
             }
             else
             {
                 nHTop = nFirstLineHeight + 7;
             }

              Paint paint = new Paint();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.rgb(0, 130, 0));

            // 外框的下边
            int nHLeft = 0;

            // 间隔
            int yGap = perHeight / 3;

            //画横线
            for (int i = 0; i < nHeightCount; i++)
            {
                startPoint.y = nFirstLineHeight;
                if (LTPoint.y < BRPoint.y)
                {
                    // Integer arithmetic gives 45 / 3 * 2 = 30, the height of one square; yGap,
                    // 15, is the rest of the 45-pixel pitch.
                    endPoint.y = startPoint.y + perHeight / 3 * 2;
                }
                else
                {
                    endPoint.y = startPoint.y - perHeight / 3 * 2;
                }

                for (int j = 0; j < 2; j++)
                {
                	 canvas.drawLine(startPoint.x, nFirstLineHeight,endPoint.x,nFirstLineHeight, paint);
                    // Steps 30 to the square's bottom line, then yGap 15 to the next row, so rows
                    // start at 64, 109 and so on.
                    if (1 != j)
                    {
                        if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                            (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                        {
                            nFirstLineHeight += perHeight / 3 * 2;
                        }
                        else
                        {
                            nFirstLineHeight -= perHeight / 3 * 2;
                        }
                    }
                    else
                    {
                        if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                            (LTPoint.x > BRPoint.x && LTPoint.y < BRPoint.y))
                        {
                            nFirstLineHeight += yGap;
                        }
                        else
                        {
                            nFirstLineHeight -= yGap;
                        }
                    }
                }
                
                //画竖线
                Point startPoint2   = new Point(0, startPoint.y);
                Point endPoint2 = new Point(0, endPoint.y);

                int nFirstLineWidth = startPoint.x;

                // Starts one column in and draws nWidthCount - 1 dividers, 26 for 27 columns,
                // because the frame supplies the two outer edges.
                if (startPoint.x < endPoint.x )
                {
                    nFirstLineWidth = startPoint.x + perWidth;
                }
                else
                {
                    nFirstLineWidth = startPoint.x - perWidth;
                }

                for (int k = 0; k < nWidthCount - 1 ;k++ )
                {
                    startPoint2.x = nFirstLineWidth;
                    endPoint2.x   = nFirstLineWidth;
                    canvas.drawLine(startPoint2.x, startPoint2.y,endPoint2.x,endPoint2.y, paint);
                    if ((LTPoint.x < BRPoint.x && LTPoint.y < BRPoint.y) ||
                        (LTPoint.x < BRPoint.x && LTPoint.y > BRPoint.y))
                    {
                        nFirstLineWidth += perWidth;
                    }
                    else
                    {
                        nFirstLineWidth -= perWidth;
                    }
                }

                // Only the last row sets the frame bottom, 7 pixels past its bottom line: with 23
                // rows that row spans 1054 to 1084, so the bottom is 1091. The early return
                // ensures the loop runs, so this is set before use.
                if (nHeightCount - 1 == i)
                {
                    if (LTPoint.y < BRPoint.y)
                    {
                        nHLeft = endPoint.y + 7;
                    }
                    else
                    {
                        nHLeft = endPoint.y - 7;
                    }
                }
            }

            // 左右外侧的线
            canvas.drawLine(nWLeft, nHTop, nWLeft, nHLeft, paint);
            // Frame sides at x 69 and 879 run from 57 to 1091 with the fixed region, lining up
            // with the first and last column edges.
            canvas.drawLine(nWRight, nHTop, nWRight, nHLeft, paint);

            canvas.drawLine(nWLeft, nHTop, nWRight, nHTop, paint);
            canvas.drawLine(nWLeft, nHLeft, nWRight, nHLeft, paint);

            // Adds a single point at the frame's bottom-right corner.
            canvas.drawPoint(nWRight, nHLeft, paint);
        }

	}
	
	public void staveDraw(Canvas canvas){//五线谱
		  if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
	        {
	            Point LTPoint = new Point();
	            Point BRPoint = new Point();
	         
	            if (ptStart.x < ptEnd.x)
	            {
	                LTPoint.x = ptStart.x + 10;
	                BRPoint.x = ptEnd.x - 10;
	            }
	            else
	            {
	                LTPoint.x = ptStart.x - 10;
	                BRPoint.x = ptEnd.x + 10;
	            }

	            if (ptStart.y < ptEnd.y)
	            {
	                LTPoint.y = ptStart.y + 10;
	                BRPoint.y = ptEnd.y - 10;
	            }
	            else
	            {
	                LTPoint.y = ptStart.y - 10;
	                BRPoint.y = ptEnd.y + 10;
	            }

	            int nRegionHeight = Math.abs(BRPoint.y - LTPoint.y);
	            int nHeightCount  = nRegionHeight / 160;
	            int nHeightLeft   = nRegionHeight % 160;

	            //1格也没有就没必要画了
	            if (nHeightCount < 1){
	            	return ;
	            }

	            Point rightPoint = new Point(LTPoint.x, 0);
	            Point leftPoint = new Point(BRPoint.x, 0);
	            int nFirstLineHeight = LTPoint.y;

	            if (LTPoint.y < BRPoint.y)
	            {
	                nFirstLineHeight = LTPoint.y + nHeightLeft / 2 + 40;
	            }
	            else
	            {
	                nFirstLineHeight = LTPoint.y - nHeightLeft / 2 - 40;
	            }

	      	  // No colour is set, so lines use the paint's default black.
	      	  Paint paint = new Paint();
	       
	      	  paint.setStrokeWidth(1.0f);
	      	  paint.setStyle(Paint.Style.STROKE);

	            for (int i = 0; i < nHeightCount; i++)
	            {
	                for (int j = 0; j < 5; j++)
	                {
	                	
	                    rightPoint.y = nFirstLineHeight;
	                    leftPoint.y = nFirstLineHeight;

	                    canvas.drawLine(rightPoint.x, rightPoint.y, leftPoint.x,leftPoint.y,paint);

	                    // After the fifth line the 80-pixel step opens the gap to the next stave.
	                    if (4 != j)
	                    {
	                        if (LTPoint.y < BRPoint.y) {
	                            nFirstLineHeight += 20;
	                        } else {
	                            nFirstLineHeight -= 20;
	                        }
	                    }
	                    else
	                    {
	                        if (LTPoint.y < BRPoint.y) {
	                            nFirstLineHeight += 80;
	                        } else {
	                            nFirstLineHeight -= 80;
	                        }
	                    }
	                }
	            } 
	        }
		  }
	
	public void noteDraw(Canvas canvas){//软笔记事本
		  if((ptStart.x != ptEnd.x) && (ptStart.y != ptEnd.y))
	        {
	            Point LTPoint = new Point();
	            Point BRPoint = new Point(); 
	            if (ptStart.x < ptEnd.x)
	            {
	                LTPoint.x = ptStart.x + 10;
	                BRPoint.x = ptEnd.x - 10;
	            }
	            else
	            {
	                LTPoint.x = ptStart.x - 10;
	                BRPoint.x = ptEnd.x + 10;
	            }

	            if (ptStart.y < ptEnd.y)
	            {
	                LTPoint.y = ptStart.y + 10;
	                BRPoint.y = ptEnd.y - 10;
	            }
	            else
	            {
	                LTPoint.y = ptStart.y - 10;
	                BRPoint.y = ptEnd.y + 10;
	            }

	            int nRegionHeight = Math.abs(BRPoint.y - LTPoint.y);
	            
	            int nHeightCount  = nRegionHeight / 30;
	            int nHeightLeft   = nRegionHeight % 30;

	            //1个也没有就没必要画了
	            if (nHeightCount < 1) { 
	                return;
	            }

	      

	            Point rightPoint = new Point(LTPoint.x, 0);
	            Point leftPoint = new Point(BRPoint.x, 0);

	            int nFirstLineHeight = LTPoint.y;

	            if (LTPoint.y < BRPoint.y)
	            {
	                nFirstLineHeight = LTPoint.y + nHeightLeft / 2;
	            }
	            else
	            {
	                nFirstLineHeight = LTPoint.y - nHeightLeft / 2;
	            }

	            Paint paint = new Paint();
	            paint.setStyle(Paint.Style.STROKE);
	            paint.setStrokeWidth(1.0f);
	            paint.setColor(Color.rgb(90, 90, 90));
	            
	            // nHeightCount + 1 lines bound nHeightCount rows, the extra one closing the last
	            // row.
	            for (int i = 0; i < nHeightCount + 1; i++)
	            {
	                rightPoint.y = nFirstLineHeight;
	                leftPoint.y = nFirstLineHeight;

	                canvas.drawLine(rightPoint.x, rightPoint.y, leftPoint.x,leftPoint.y,paint);

	                if (LTPoint.y < BRPoint.y)
	                {
	                    nFirstLineHeight += 30;
	                }
	                else
	                {
	                    nFirstLineHeight -= 30;
	                }
	            }
	        }
	}
	/**
	 * Reads the version byte and then the grid type, the order encode writes them, so the two have
	 * to change together to keep stored records readable; a decoded grid type takes effect at the
	 * next setRegion call.
	 */
	@Override
	public void decode(VPByteStream vpStream) throws IOException {
		this.m_bVersion = vpStream.readByte();
		this.m_bGridType = vpStream.readByte();
	}

	@Override
	public void encode(VPByteStream vpStream) throws IOException {
		// Writes exactly two bytes, version first, which decode reads back in the same order.
		vpStream.writeByte(m_bVersion);
		vpStream.writeByte(m_bGridType);
	}

}
