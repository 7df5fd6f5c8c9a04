package com.brasatia.app.bean;

/**
 * Grid item of the home page: an activity or news article with its picture, in the same form as
 * a banner item.
 */
public class HpDispInfo extends HpTopInfo {
}
