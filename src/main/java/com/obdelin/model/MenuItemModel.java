/*
 * Holds one menu entry: a name, two integer picture values, a lookup key and a fragment built once
 * in the constructor by reflection from the given class. Every caller of getFragment therefore
 * shares that one instance.
 */
package com.obdelin.model;

import com.quaviro.fragment.BaseFragment;

public class MenuItemModel {

    private String name;
    private int nPic;
    private int pPic;
    private String key;

    private BaseFragment fragment;

    public MenuItemModel(String name, int nPic, int pPic, String key, Class<?> fragment) {
        this.name = name;
        this.nPic = nPic;
        this.pPic = pPic;
        this.key = key;
        try {
            // newInstance needs an accessible no-argument constructor; if it throws either caught
            // exception, the trace is printed and fragment stays null.
            this.fragment = (BaseFragment)fragment.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getnPic() {
        return nPic;
    }

    public void setnPic(int nPic) {
        this.nPic = nPic;
    }

    public int getpPic() {
        return pPic;
    }

    public void setpPic(int pPic) {
        this.pPic = pPic;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
