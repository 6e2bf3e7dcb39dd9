/*
 * Pairs a value of any type with a sort-letters string, which the field comment describes as the
 * displayed initial; plain getters and setters with no checks.
 */
package com.leo.model;

public class AZItemEntity<T> {

    /**
     * 显示数据（首字母）
     */
    private String mSortLetters;
    /**
     * 数据
     */
    private T mValue;

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        this.mValue = value;
    }

    public String getSortLetters() {
        return mSortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.mSortLetters = sortLetters;
    }

}
