/*
 * A ResultBean whose result list holds Banner entries; Banner is a non-static inner class, so each
 * instance is tied to an enclosing BannerBean.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class BannerBean extends ResultBean{

    public List<Banner> result;

    public class Banner {

        public String adImageUrl;
        public String adLink;
        public String adTitle;
        public int id;
        public int type;
        public int courseSetId;
        public int courseId;
    }
}
