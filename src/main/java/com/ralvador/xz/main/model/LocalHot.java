/*
 * ORM entity for table local_hot: one keyword per row in column name, keyed by _id, which this
 * class never exposes.
 */
package com.ralvador.xz.main.model;

import com.andbase.library.db.orm.annotation.Column;
import com.andbase.library.db.orm.annotation.Id;
import com.andbase.library.db.orm.annotation.Table;

/**
 * A past search keyword.
 */
@Table(name = "local_hot")
public class LocalHot {
    @Id
    @Column(name = "_id")
    private int id;

    /**
     * The keyword text. It may be null until setName is called.
     */
    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
