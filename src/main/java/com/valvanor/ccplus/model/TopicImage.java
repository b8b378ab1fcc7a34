/*
 * Image of a topic with a path, a local path and a short path. The one-argument constructor sets
 * only path.
 */
package com.valvanor.ccplus.model;

public class TopicImage extends BaseModel {

    public String path;
    public String localPath;
    public String shortpath;

    public TopicImage() {
    }

    public TopicImage(String path) {
        this.path = path;
    }
}
