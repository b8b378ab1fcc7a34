/*
 * Mutable holder for one progress reading: an int currentProgress plus two values typed Object,
 * currentSize and length. The constructor sets all three at once, and each setter can replace one
 * later. Unlike its neighbours, it is not Serializable.
 */
package com.fenlario.common.entity;

public class ProgressEntity implements SnsType{
    private int currentProgress;
    /**
     * Typed Object, so any value fits here and readers must cast it back themselves; no setter
     * checks or converts what is stored.
     */
    private Object currentSize;
    private Object length;
    
    public ProgressEntity(int currentProgress, Object currentSize, Object length)
    {
        this.currentProgress = currentProgress;
        this.currentSize = currentSize;
        this.length = length;
    }
    
    public int getCurrentProgress()
    {
        return currentProgress;
    }
    
    
    public Object getCurrentSize()
    {
        return currentSize;
    }
    
    
    public Object getLength()
    {
        return length;
    }
    
    
    public void setCurrentProgress(int currentProgress)
    {
        this.currentProgress = currentProgress;
    }
    
    
    public void setCurrentSize(Object currentSize)
    {
        this.currentSize = currentSize;
    }
    
    
    public void setLength(Object length)
    {
        this.length = length;
    }
}
