package com.dortevo.cards;

import java.util.ArrayList;

public final class CardTemplate 
{
  // PUBLIC DATA MEMBERS
  public String title; // title of the template
  public String description; // template description
  public String imageFileName; // image associated with the entity
  public ArrayList fields; // list of Item fields
  
  // CLASS CONSTRUCTOR
  public CardTemplate()
  {
    // assign defaults
    this.title = null;
    this.description = null;
    this.imageFileName = null;
    
    this.fields = new ArrayList();
  }
  
  // GET TITLE FOR DISPLAY
  @Override
  public final String toString()
  {
    return this.title;
  }
}
