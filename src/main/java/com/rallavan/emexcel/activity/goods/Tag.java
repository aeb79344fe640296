/*
 * Serializable tag record holding an id, a title, a checked flag and three drawable resource ids,
 * filled through a constructor or setters.
 */
package com.rallavan.emexcel.activity.goods;

import java.io.Serializable;

/**
 * Tag标签的JavaBean
 */
public class Tag implements Serializable
{

    /**
     * A fixed serialVersionUID lets serialized tags be read back for as long as this value stays
     * the same.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    private int id;

    private String title;

    private int leftDrawableResId; // 左侧图标

    private int rightDrawableResId; // 右侧图标

    private int backgroundResId; // 背景

    /**
     * False until setChecked changes it.
     */
    private boolean isChecked;

    /**
     * Leaves the id and the resource ids at 0 and the title null.
     */
    public Tag()
    {
    }

    /**
     * The resource ids stay 0 until their setters are called.
     */
    public Tag(int id, String title)
    {
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId()
    {
        return backgroundResId;
    }

    public int getId()
    {
        return id;
    }

    public int getLeftDrawableResId()
    {
        return leftDrawableResId;
    }

    public int getRightDrawableResId()
    {
        return rightDrawableResId;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId)
    {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableId)
    {
        leftDrawableResId = leftDrawableId;
    }

    public void setRightDrawableResId(int rightDrawableId)
    {
        this.rightDrawableResId = rightDrawableId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

}
