/*
 * Serializable response pairing result text with one ReleaseEntity named discuss, each set and
 * read through its own accessor.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultShare implements SnsType, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; when present, it is serialized together with this object.
     */
    private ReleaseEntity discuss;
    private String result;
    
    public ReleaseEntity getDiscuss()
    {
        return discuss;
    }

    public String getResult()
    {
        return result;
    }

    public void setDiscuss(ReleaseEntity discuss)
    {
        this.discuss = discuss;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
