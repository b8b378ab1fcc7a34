/*
 * Event that carries a Type plus one of three payloads: a PublishTopicModel, a TopicList.Topic, or
 * an id with comment and praise counts. Each constructor fills only its own payload, and the other
 * fields stay null, 0 or false.
 */
package com.valvanor.ccplus.model;

public class TopicEvent extends BaseEvent {

    public enum Type {
        refresh, delete, add, send, draft, replace;
    }

    public TopicEvent() {
    }

    /**
     * Fills type and model; topic and id stay null.
     */
    public TopicEvent(Type type, PublishTopicModel model) {
        this.type = type;
        this.model = model;
    }

    /**
     * Fills type and topic; model and id stay null.
     */
    public TopicEvent(Type type, TopicList.Topic topic) {
        this.type = type;
        this.topic = topic;
    }

    /**
     * Fills the counts and praise state for the topic with this id; model and topic stay null.
     */
    public TopicEvent(Type type, String id, int commentCount, int praisedCount,
            boolean isPraised) {
        this.type = type;
        this.id = id;
        this.commentCount = commentCount;
        this.praisedCount = praisedCount;
        this.isPraised = isPraised;
    }

    public Type      type;
    public PublishTopicModel model;
    public TopicList.Topic topic;
    public String id;
    public int commentCount;
    public int praisedCount;
    public boolean isPraised;
}
