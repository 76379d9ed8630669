/*
 * Searches for a text size whose rounded line height, descent minus ascent plus 2 pixels, lands
 * within one pixel of max. Each round adjusts the size by half the pixel difference, for at most
 * 20 rounds, and returns max if no size matches.
 */
package net.quatenex.zerobook.common.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

public class FontUtil {
    
    /**
     * 获取合适的字体大小
     * @param max
     * @return
     */
    public static int getFontSize(int max){
        int fontSize = max;
        Paint p = new Paint();
        p.setColor(Color.WHITE);  
        p.setTextSize(fontSize);  
        p.setAntiAlias(true); 
        for(int i=0; i<20; i++){
            p.setTextSize(fontSize);
            FontMetrics fm = p.getFontMetrics();  
            // For example, if size 40 gives a line height of 46, differ is 6 and the next size
            // tried is 40 - 3 = 37. A differ of 1 returns the size minus one, and a differ of 0 or
            // -1 returns the size unchanged.
            int textSize = (int) (Math.ceil(fm.descent-fm.ascent)+2);
            int differ = textSize-max;//差值
            if(differ == 0 || differ == -1){
                return fontSize;
            }else if(differ == 1){
                return fontSize - 1;
            }else{
                if(differ < 0){
                    fontSize -= differ/2;
                }else{
                    fontSize -= differ/2;
                }
            }
        }
        // 未找到合适的大小时使用原值
        return max;
    }

}
