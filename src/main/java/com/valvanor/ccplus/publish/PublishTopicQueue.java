/*
 * A LinkedBlockingQueue of topics that reports enqueue, peek and poll to a PublishQueueCallback.
 * PublishTopicManager uses these reports to save models, mark them sending and delete them in the
 * database. Only add2DB reports an insert; plain add behaves like the base class.
 */
package com.valvanor.ccplus.publish;

import com.valvanor.ccplus.model.PublishTopicModel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @desc 任务队列, 当对队列进行出队和入队时, 对数据库中的任务相应的进行增加和删除
 */
public class PublishTopicQueue extends LinkedBlockingQueue<PublishTopicModel> {

    private static final long serialVersionUID = -923521892714376005L;

    /**
     * 当对队列进行出队和入队时, 对数据库中的任务相应的进行增加和删除
     */
    private PublishQueueCallback callback;

    public PublishTopicQueue(PublishQueueCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean add(PublishTopicModel object) {
        return super.add(object);
    }

    public boolean add2DB(PublishTopicModel object) {
        boolean isSuccess = super.add(object);
        // The callback runs only when the insert succeeded and a callback is set.
        if (isSuccess && callback != null)
            callback.onEnqueued(object);
        return isSuccess;
    }

    @Override
    public PublishTopicModel peek() {
        // Unlike the base peek, this one has a side effect: the callback runs on every call that
        // finds a head.
        PublishTopicModel utfeedImpl = super.peek();
        if (utfeedImpl != null && callback != null) {
            callback.onPeeked(utfeedImpl);
        }
        return utfeedImpl;
    }

    @Override
    public PublishTopicModel poll() {
        PublishTopicModel utfeedImpl = super.poll();
        // The callback sees the removed element only when the queue was not empty.
        if (callback != null && utfeedImpl != null)
            callback.onDequeued(utfeedImpl);
        return utfeedImpl;

    }

    public static interface PublishQueueCallback {
        void onEnqueued(PublishTopicModel impl);

        void onPeeked(PublishTopicModel impl);

        void onDequeued(PublishTopicModel impl);
    }

}
