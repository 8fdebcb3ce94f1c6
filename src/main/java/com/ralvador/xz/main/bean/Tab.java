package com.ralvador.xz.main.bean;

/**
 * A bottom tab: its fragment, title and icon resources, and whether the title shows.
 */
public class Tab {
    private Class<?> fragment;
    private int title;
    private int icon;
    private boolean showTitle;

    public Tab(Class<?> fragment, int title, int icon, boolean showTitle) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
        this.showTitle = showTitle;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
