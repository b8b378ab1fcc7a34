/*
 * An unbounded LinkedBlockingQueue of upload models that reports changes to a callback. add2DB,
 * peek and poll each call it when they handle an element, and PublishManager uses this to keep
 * database rows in step. Plain add and inherited methods such as clear or remove skip the callback
 * and change only the in-memory queue.
 */
package com.valvanor.ccplus.publish;

import com.fenlario.model.pic.PublishImageModel;

import java.util.concurrent.LinkedBlockingQueue;

public class PublishQueue extends LinkedBlockingQueue<PublishImageModel> {
    private static final long      serialVersionUID = -6164198008164016201L;
    private PublishQueueCallback callback;

    public PublishQueue(PublishQueueCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean add(PublishImageModel object) {
        return super.add(object);
    }
    
    public boolean add2DB(PublishImageModel object) {
        boolean result = super.add(object);
        // onAdded fires only after the element has been accepted into the queue.
        if(result){
            if(callback!=null){
                callback.onAdded(object);
            }
        }
        return result;
    }

    @Override
    public PublishImageModel peek() {
        // This peek is not read-only: every call on a non-empty queue fires onPeeked, which
        // PublishManager uses to mark the head sending.
        PublishImageModel topicModel = super.peek();
        if (topicModel != null) {
            if (callback != null) {
                callback.onPeeked(topicModel);
            }
        }
        return topicModel;
    }

    @Override
    public PublishImageModel poll() {

        // On an empty queue this returns null and no callback fires.
        PublishImageModel topicModel = super.poll();
        
        if(callback!=null){
            if(topicModel!=null){
                callback.onPolled(topicModel);
            }
        }
        
        return topicModel;
    }

    public static interface PublishQueueCallback {
        void onPolled(PublishImageModel topicModel);
        void onAdded(PublishImageModel topicModel);
        void onPeeked(PublishImageModel topicModel);
    }

}
