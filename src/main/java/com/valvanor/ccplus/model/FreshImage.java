/*
 * Image metadata whose width and height paserSize can fill from the imgSize string, while getScale
 * turns them into a width-to-height ratio.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FreshImage  extends BaseModel implements Serializable{
    private static final long serialVersionUID = 3981075949182904730L;

    public float height;
    public float width;
    public String imgId;
    public String imgPath;
    public String imgShortPath;
    public String imgSize;
    public List<FreshModels.Label> label;

    /**
     * Returns 1 for a zero height instead of Infinity or NaN; for example width 800 and height 600
     * give about 1.33.
     */
    public float getScale(){
        if(height == 0)
            return 1;

        return width/height;
    }

    /**
     * True if both sizes are already positive, or if imgSize parses as "width,height". For example
     * "800,600" sets width 800 and height 600, and parts after the second are ignored. A
     * non-numeric part throws NumberFormatException.
     */
    public boolean paserSize(){

        if(width > 0 && height > 0){
            return true;
        }else if(!TextUtils.isEmpty(imgSize)){

            String[] size = imgSize.split(",");

            if(null != size && size.length >= 2){
                width =  Float.parseFloat(size[0]);
                height = Float.parseFloat(size[1]);
                return true;
            }
        }
        return false;
    }
}
