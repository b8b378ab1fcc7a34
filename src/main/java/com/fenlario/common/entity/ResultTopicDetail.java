/*
 * Serializable wrapper holding a single TopicEntity named snsDiscussion, with a getter and a
 * setter and nothing else.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ResultTopicDetail implements SnsType, Serializable{
    private static final long serialVersionUID = 1L;
    private TopicEntity snsDiscussion;

    public TopicEntity getSnsDiscussion()
    {
        return snsDiscussion;
    }

    public void setSnsDiscussion(TopicEntity snsDiscussion)
    {
        this.snsDiscussion = snsDiscussion;
    }
}
