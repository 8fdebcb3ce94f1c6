/*
 * A ResultBean holding VCommentBean entries under result, plus a commentNum total.
 */
package com.ralvador.xz.main.bean;

import java.util.List;

public class ResultVComment extends ResultBean {
    public List<VCommentBean> result;
    public int commentNum;
}
