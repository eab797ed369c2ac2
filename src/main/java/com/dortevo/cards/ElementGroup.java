/*
 * Holds a named group with a description, image file name, favorite flag and an untyped child
 * list; toString returns name, which may be null.
 */
package com.dortevo.cards;

import java.util.ArrayList;


public final class ElementGroup {

    public String name = null;
    public String description = null;
    public ArrayList children = new ArrayList();
    public String imageFileName = null;
    public boolean favorite = false;
    @Override
    public String toString(){
        return name;
    }
}
