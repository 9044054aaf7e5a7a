/*
 * Lets a list item supply one string label.
 */
package com.lantavel.tytrip.ui.label;

/**
 * 列表项标签接口
 */
public interface ItemLabel {

    String getLabel();

}
