/*
 * A node of the group tree with a title, description, image and template settings, plus lists of
 * child groups and cards.
 */
package com.dortevo.cards;

import java.util.ArrayList;

public final class DataGroup 
{
  // PUBLIC DATA MEMBERS
  public String title; // title of the group
  public String description; // group description
  public String imageFileName; // image associated with the entity
  public String defaultTemplate; // title of the template offered first for new cards
  public String tag; // "~" marks the favorites group, which is not stored
  public ArrayList groups; // list of DataGroup subgroups
  public ArrayList items; // list of ElementGroup cards
  
  // CLASS CONSTRUCTOR
  public DataGroup()
  {
    // Both lists always exist, so a new group is empty but never null; they are raw lists, so
    // readers cast the elements.
    this.groups = new ArrayList();
    this.items = new ArrayList();
  }
  
  // GET TITLE FOR DISPLAY
  @Override
  public final String toString()
  {
    return this.title;
  }
}
