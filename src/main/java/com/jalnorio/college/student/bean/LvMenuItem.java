/*
 * Menu entry with public fields. The constructor takes icon before img, so swapping those two
 * arguments swaps the two icons. type is not set there and stays 0 until assigned.
 */
package com.jalnorio.college.student.bean;

/**
 * 侧滑菜单项：name 名称，img 选中图标，icon 未选中图标，type 菜单类型
 */
public class LvMenuItem {
    public String name;
    public int img;
    public int icon;
    public int type;

    public LvMenuItem(int icon, int img, String name) {
        this.icon = icon;
        this.img = img;
        this.name = name;
    }
}
