/*
 * ORM entity mapped to table local_course through andbase annotations: each @Column field is
 * stored in the named column, and id is the primary key in column _id. Every stored field except
 * id has a plain getter and setter. The class itself gives id no accessor.
 */
package com.ralvador.xz.main.model;

import com.andbase.library.db.orm.annotation.Column;
import com.andbase.library.db.orm.annotation.Id;
import com.andbase.library.db.orm.annotation.Table;

/**
 * A lesson kept for offline viewing; status 0 queued, 1 downloaded to localUrl. isSelect is a
 * list flag only and is not stored.
 */
@Table(name = "local_course")
public class LocalCourse {
    /**
     * Primary key, in column _id. No getter or setter here, so only code that reaches the field
     * directly can read or set it.
     */
    @Id
    @Column(name = "_id")
    private int id;

    @Column(name = "title")
    private String title;

    @Column(name = "videoUrl")
    private String videoUrl;

    @Column(name = "coverUrl")
    private String coverUrl;

    @Column(name = "localUrl")
    private String localUrl;

    /**
     * A newly constructed object has status 0 until setStatus is called, as with any Java int
     * field.
     */
    @Column(name = "status")
    private int status;

    public boolean isSelect = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
