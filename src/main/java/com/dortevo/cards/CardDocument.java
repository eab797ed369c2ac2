package com.dortevo.cards;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.UUID;

public final class CardDocument
{
  // ELEMENT TYPES AND FORMATS
  private static final int GROUP = 2;
  private static final int ENDGROUP = 3;
  private static final int VALUEBLOB = 10;
  
  // PUBLIC DATA
  public ArrayList templates;
  public DataGroup rootGroup;
  
  // PRIVATE DATA
  private SecureChars password = null; // null if not in use
  
  // GET PASSWORD
  public final SecureChars getPassword()
  {
    if (this.password == null)
    {
      Calendar calendar = Calendar.getInstance();
      char[] prefix = new char[] {};
      // current time mixed with data from a secure random generator
      char[] pt = (calendar.getTime().toString() + UUID.randomUUID().toString()).toCharArray();
        
      char[] mixed = SecureChars.concat(prefix, pt);
      SecureChars scrambled = CardCrypto.scramble(mixed);
      String asText = CardCrypto.toText(scrambled);
        
      this.password = new SecureChars();
      this.password.set(asText.toCharArray());
    }
    
    return this.password;
  }
  
  // CLASS CONSTRUCTOR (INITIALIZE EMPTY)
  public CardDocument()
  {
    // generate empty root card group
    this.rootGroup = new DataGroup();
    this.rootGroup.imageFileName = "";
    
    // generate empty card templates list
    this.templates = new ArrayList();
  }

  // PARSE CARD DOCUMENT
  public final String parse(byte[] data)
  {
    // clear current document
    this.rootGroup.groups.clear();
    this.rootGroup.items.clear();
    this.templates.clear();
    
    // open data for reading
    TaggedStream reader = new TaggedStream();
    
    if (!reader.openByteArrayForReading(data))
    {
      return reader.getError();
    }
    
    // read file header
    if (!reader.readFileHeader(6))
    {
      return reader.getError();
    }
    
    // read contents
    if (!reader.readContentsStart())
    {
      return reader.getError();
    }
    
    // read card templates group
    if (!reader.readGroupStart("CardTemplates"))
    {
      return reader.getError();
    }
    
    while (true)
    {
      int elementType = reader.readElementType();
      
      if (elementType == ENDGROUP)
      {
        break;
      }
    
      if (elementType != GROUP) return reader.getError();
      String groupName = reader.readGroupName();
      
      // read template
      if (groupName.equals("Template"))
      {
        CardTemplate cardTemplate = new CardTemplate();
        
        while (true)
        {
          elementType = reader.readElementType();
          if (elementType == ENDGROUP) break;
        
          if (elementType != GROUP) return reader.getError();
          groupName = reader.readGroupName();
      
          // read fields group
          if (groupName.equals("Fields"))
          {
            while (true)
            {
              elementType = reader.readElementType();
              if (elementType == ENDGROUP) break;
      
              if (elementType != GROUP) return reader.getError();
              groupName = reader.readGroupName();
              
              // read field
              if (groupName.equals("Field"))
              {
                Item cardField = new Item();
                
                // Title               
                String title = reader.readStringElement("Title");
                if (title == null) return reader.getError();
                
                // Format
                OptionalInt format = reader.readVarintElement("Format");
                if (format.isUnset()) return reader.getError();
                
                if (format.getValue() > VALUEBLOB)
                {
                  reader.setError("Unknown data card template field format"); 
                  return reader.getError(); 
                }
                
                // Masked
                OptionalBoolean masked = reader.readBooleanElement("Masked");
                if (masked.isUnset()) return reader.getError();
                
                // Check end of group
                if (!reader.checkGroupEnd(true)) return reader.getError();
                
                // Copy values to the field
                cardField.name = title;
                cardField.kind = (byte)format.getValue();
                cardField.flag = masked.getValue();
                
                // Append card template field to list
                cardTemplate.fields.add(cardField);
                continue;
              }
              
              // other groups inside the fields group are skipped
            }
            
            // check end of fields group
            if (!reader.checkGroupEnd(false)) return reader.getError();
            
            // continue reading the template group
            continue;
          }
        
          else if (groupName.equals("Properties"))
          {
            // Title
            String title = reader.readStringElement("Title");
            if (title == null) return reader.getError();
        
            // Description
            String description = reader.readStringElement("Description");
            if (description == null) return reader.getError();
        
            // ImageFileName
            String imageFileName = reader.readStringElement("ImageFileName");
            if (imageFileName == null) return reader.getError();
            
            // check end of template properties group
            if (!reader.checkGroupEnd(true)) return reader.getError();
            
            // save template properties to model
            cardTemplate.title = title;
            cardTemplate.description = description;
            cardTemplate.imageFileName = imageFileName;
            
            // continue reading the template group
            continue;
          }
        
          // other groups inside the template are skipped
        }
        
        // check end of template group
        if (!reader.checkGroupEnd(false)) return reader.getError();
        
        // append template to the list
        templates.add(cardTemplate);
        
        // continue reading Card Templates
        continue;
      }
      
      // other groups inside Card Templates are skipped
    }
    
    // check end of Card Templates group
    if (!reader.checkGroupEnd(false)) return reader.getError();
    
    // read Cards group
    if (!reader.readGroupStart("Cards"))
    {
      return reader.getError();
    }
    
    // read content of root group
    if (!readGroup(reader, this.rootGroup)) return reader.getError();
    
    // check end of Cards group
    if (!reader.checkGroupEnd(false)) return reader.getError();
    
    // read document properties group
    if (!reader.readGroupStart("Properties"))
    {
      return reader.getError();
    }
    
    // InternalPassword
    boolean passwordHit = false;
    String password = reader.readStringElement("InternalPassword");
        
    if (password != null) 
    { 
      // assign stored password to the document
      this.password = new SecureChars();
      this.password.set(password.toCharArray());
      passwordHit = true; 
    }    
    
    // no password info
    if (!passwordHit) return reader.getError();
    
    // check end of document properties group
    if (!reader.checkGroupEnd(true)) return reader.getError();
    
    // check end of file
    if (!reader.readGroupEnd()) return reader.getError();
    
    // close bytearray input stream
    if (!reader.closeByteArrayInput()) return reader.getError();

    // everything is ok - no error message
    return null;
  }
  
  // READ DATA GROUP
  private boolean readGroup(TaggedStream reader, DataGroup place)
  {
    while (true)
    {
      // first element must be group or an end of the parent group
      int elementType = reader.readElementType();
      
      // our group ended
      if (elementType == ENDGROUP) return true;
      
      // anything other than a group is an error
      if (elementType != GROUP) return false;
      String groupName = reader.readGroupName();
      
      // In case of new data group
      if (groupName.equals("Group"))
      {
        // prepare a new data group
        DataGroup subGroup = new DataGroup();
      
        // read the group recursively
        if (!readGroup(reader, subGroup)) return false;
      
        // check end of sub-group
        if (!reader.checkGroupEnd(false)) return false;
        
        // append the sub-group to the parent group
        place.groups.add(subGroup);
        
        // continue looking for sub-groups
        continue;
      }
      
      // In case of new item    
      else if (groupName.equals("Item"))
      {
        // prepare a new item
        ElementGroup card = new ElementGroup();
        OptionalBoolean favoriteFlag = new OptionalBoolean();
        
        // items have fields and item properties
        while (true)
        {
          elementType = reader.readElementType();
          if (elementType == ENDGROUP) break;
          
          // anything other than a group is an error
          if (elementType != GROUP) return false;          
          groupName = reader.readGroupName();
          
          if (groupName.equals("Fields"))
          {
            while (true)
            {
              elementType = reader.readElementType();
              if (elementType == ENDGROUP) break;
          
              // anything other than a group is an error
              if (elementType != GROUP) return false;
              groupName = reader.readGroupName();
              
              // read field
              if (groupName.equals("Field"))
              {
                Item item = new Item();
                
                // Title               
                String title = reader.readStringElement("Title");
                if (title == null) return false;
                
                // Format
                OptionalInt format = reader.readVarintElement("Format");
                if (format.isUnset()) return false;
                if (format.getValue() > VALUEBLOB) return false;
                
                // Masked
                OptionalBoolean masked = reader.readBooleanElement("Masked");
                if (masked.isUnset()) return false;
                
                // Value
                String value = reader.readStringElement("Value");
                if (value == null) return false;
                
                // Copy value of text data
                item.data = value;
                
                // Read raw data at version 6 and above
                byte[] bytes = null;
                if (reader.getVersion() >= 6)
                {
                  // RawData on binary data
                  if (format.getValue() == VALUEBLOB) 
                  {
                    bytes = reader.readByteArrayElement("RawData");
                    if (bytes == null) return false;
                  }
                }
                
                // Check end of field group
                if (!reader.checkGroupEnd(true)) return false;
                
                // Copy values to the item
                item.name = title;
                item.kind = (byte)format.getValue();
                item.flag = masked.getValue();
                
                // Copy raw data (null unless binary data at v6 or above)
                item.bytes = bytes;
                
                // Append item to the group item
                card.children.add(item);
                continue;
              }
              
              // other groups inside the fields group are skipped
            }
            
            // check end of fields group
            if (!reader.checkGroupEnd(false)) return false;
            
            // continue reading the item group
            continue;
          }
        
          else if (groupName.equals("Properties"))
          {
            // Title
            String title = reader.readStringElement("Title");
            if (title == null) return false;
        
            // Description
            String description = reader.readStringElement("Description");
            if (description == null) return false;
        
            // ImageFileName
            String imageFileName = reader.readStringElement("ImageFileName");
            if (imageFileName == null) return false;
            
            // Favorite
            // At least the element will have 'unset' flag
            if (reader.getVersion() >= 5)
            {
              favoriteFlag = reader.readBooleanElement("Favorite");
            }
            
            else 
            { 
              favoriteFlag.reset();
            }
            
            // check end of item properties group
            if (!reader.checkGroupEnd(true)) return false;
            
            // save item properties to the item
            card.name = title;
            card.description = description;
            card.imageFileName = imageFileName;
            
            // save favorite flag
            if (!favoriteFlag.isUnset())
            {
              card.favorite = favoriteFlag.getValue();
            } 
            
            // continue reading the item group
            continue;
          }
        
          // other groups inside the card item are skipped
        }
        
        // check end of item group
        if (!reader.checkGroupEnd(false)) return false;
        
        // append item to the parent group
        place.items.add(card);
        
        // continue looking for items
        continue;
      }

      // In case of group properties
      if (groupName.equals("Properties"))
      {
        // Title
        String title = reader.readStringElement("Title");
        if (title == null) return false;
        
        // Description
        String description = reader.readStringElement("Description");
        if (description == null) return false;

        // ImageFileName
        String imageFileName = reader.readStringElement("ImageFileName");
        if (imageFileName == null) return false;
        
        // defaultTemplate
        String defaultTemplate = null;
        if (reader.getVersion() >= 4)
        {
          defaultTemplate = reader.readStringElement("DefaultTemplate");
        }
        
        // check end of properties group
        if (!reader.checkGroupEnd(true)) return false;
        
        // save data to the data group
        place.title = title;
        place.description = description;
        place.imageFileName = imageFileName;
        place.defaultTemplate = defaultTemplate;
        
        // continue looking for sub-groups and items
        continue;
      }
    }
  }
  
  // WRITE CARD TEMPLATES
  public final boolean writeTemplates(TaggedStream writer)
  {
    Iterator iterator = this.templates.iterator();
    
    while (iterator.hasNext())
    {
      // get the template
      CardTemplate cardTemplate = (CardTemplate)iterator.next();
    
      // start writing the template group
      if (!writer.writeGroupStart("Template"))
      {
        return false;
      }
      
      // start writing the properties group
      if (!writer.writeGroupStart("Properties"))
      {
        return false;
      }
      
      // Title
      if (!writer.writeStringElement("Title", cardTemplate.title))
      {
        return false;
      }
      
      // Description
      if (!writer.writeStringElement("Description", cardTemplate.description))
      {
        return false;
      }
      
      // ImageFileName
      if (!writer.writeStringElement("ImageFileName", cardTemplate.imageFileName))
      {
        return false;
      }
      
      // Close properties group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
              
      // open the fields groups
      if (!writer.writeGroupStart("Fields"))
      {
        return false;
      }
      
      // need to check if the fields are gone correct
      boolean fieldsOk = true;
      Iterator iter = cardTemplate.fields.iterator();
    
      // now save all fields
      while (iter.hasNext())
      {
        // start a new field group
        if (!writer.writeGroupStart("Field"))
        {
          fieldsOk = false;
          break;
        }
        
        // get the item
        Item item = (Item)iter.next();
    
        // Title
        if (!writer.writeStringElement("Title", item.name))
        {
          fieldsOk = false;
          break;  
        }
        
        // Format
        if (!writer.writeVarintElement("Format", item.kind))
        {
          fieldsOk = false;
          break;   
        }
        
        // Masked
        if (!writer.writeBooleanElement("Masked", item.flag))
        {
          fieldsOk = false;
          break;   
        }
        
        // finish field group
        if (!writer.writeGroupEndMarker())
        {
          fieldsOk = false;
          break;   
        }
      }
              
      // Close fields group
      if (!fieldsOk)
      {
        return false;
      }
      
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
      
      // finish template group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
    }
          
    // everything is ok
    return true;
  }
  
  // WRITE GROUP OF CARDS
  public final boolean writeGroup(TaggedStream writer, DataGroup place)
  {
    // get the sub-groups list
    ArrayList subGroups = place.groups;
    
    // sub-groups
    Iterator iterator = subGroups.iterator();
    
    while (iterator.hasNext())
    {
      // get the data group
      DataGroup dataGroup = (DataGroup)iterator.next();
    
      // start writing the sub-group
      if (!writer.writeGroupStart("Group"))
      {
        return false;
      }
    
      // save properties group
      if (!writer.writeGroupStart("Properties"))
      {
        return false;
      }
          
      // Title
      if (!writer.writeStringElement("Title", dataGroup.title))
      {
        return false;
      }
    
      // Description
      if (!writer.writeStringElement("Description", dataGroup.description))
      {
        return false;
      }
		
      // ImageFileName
      if (!writer.writeStringElement("ImageFileName", dataGroup.imageFileName))
      {
        return false;
      }
      
      // DefaultTemplate
      if (!writer.writeStringElement("DefaultTemplate", dataGroup.defaultTemplate))
      {
        return false;
      }
                  
      // Close properties group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
	  
      // call recursively for sub-group
      if (!writeGroup(writer, dataGroup))
      {
        return false;
      }	  
      
      // close sub-group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
    }
    
    // get the items list
    ArrayList itemsList = place.items;
    
    // items
    iterator = itemsList.iterator();
    
    while (iterator.hasNext())
    {
      // get the element group (card item)
      ElementGroup elementGroup = (ElementGroup)iterator.next();
    
      // start writing the item
      if (!writer.writeGroupStart("Item"))
      {
        return false;
      }
    
      // save properties group
      if (!writer.writeGroupStart("Properties"))
      {
        return false;
      }
          
      // Title
      if (!writer.writeStringElement("Title", elementGroup.name))
      {
        return false;
      }
    
      // Description
      if (!writer.writeStringElement("Description", elementGroup.description))
      {
        return false;
      }
		
      // ImageFileName
      if (!writer.writeStringElement("ImageFileName", elementGroup.imageFileName))
      {
        return false;
      }
      
      // Favorite flag
      if (!writer.writeBooleanElement("Favorite", elementGroup.favorite))
      {
        return false;
      }
      
      // Close properties group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
    
      // open fields group
      if (!writer.writeGroupStart("Fields"))
      {
        return false;
      }
      
      // need to check if the fields are gone correct
      boolean childrenOk = true;
      Iterator iter = elementGroup.children.iterator();
    
      // now save all children
      while (iter.hasNext())
      {
        // start a new field group
        if (!writer.writeGroupStart("Field"))
        {
          childrenOk = false;
          break;
        }
        
        // get the item
        Item item = (Item)iter.next();
    
        // Title
        if (!writer.writeStringElement("Title", item.name))
        {
          childrenOk = false;
          break;  
        }
        
        // Format
        if (!writer.writeVarintElement("Format", item.kind))
        {
          childrenOk = false;
          break;   
        }
        
        // Masked
        if (!writer.writeBooleanElement("Masked", item.flag))
        {
          childrenOk = false;
          break;   
        }
        
        // Value
        if (item.kind <= VALUEBLOB)
        {
          if (!writer.writeStringElement("Value", item.data))
          {
            childrenOk = false;
            break;   
          }
        }
        
        else 
        {
          childrenOk = false;
          break;   
        }
        
        // RawData for binary fields
        if (item.kind == VALUEBLOB)
        {
          if (!writer.writeByteArrayElement("RawData", item.bytes == null ? new byte[0] : item.bytes))
          {
            childrenOk = false;
            break;
          }
        }
        
        // finish field group
        if (!writer.writeGroupEndMarker())
        {
          childrenOk = false;
          break;   
        }
      }
              
      // Close fields group
      if (!childrenOk)
      {
        return false;
      }
      
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
      
      // finish item group
      if (!writer.writeGroupEndMarker())
      {
        return false;
      }
      
    }
  
    // everything is ok
    return true;
  }
  
  // EXPORT ITEMS TO A DIRECTORY
  public final boolean exportToFiles(String outDir, String[] headers, String imagesDir)
  {
    try
    {
      // Enforce output directory
      File dir = new File(outDir);
      dir.mkdirs();
      
      // Prepare output directory to receive the content
      if (CardCrypto.prepareDirectory(dir, false))
      {
        // Export all the root group
        Iterator iterator = this.rootGroup.items.iterator();
        while (iterator.hasNext())
        {
          if (!exportItem(outDir, (ElementGroup)iterator.next(), headers, imagesDir)) return false;
        }
        return exportGroup(outDir, this.rootGroup, headers, imagesDir);
      } 
      else return false;
    }
    
    // handle errors
    catch (Exception ex)
    {
      return false;
    }
  }
  
  // EXPORT ALL CARD TO HTML
  public final boolean writeHtmlReport(String file, String[] headers, String[] formats)
  {
    FileOutputStream stream = null;
    try
    {
      // create file
      File htmlFile = new File(file);
      if (htmlFile.exists()) htmlFile.delete();
      htmlFile.createNewFile();
      
      // open buffered writer
      stream = new FileOutputStream(file);
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF8"));
      
      // html header
      writer.append("<!DOCTYPE html>");
      writer.newLine();
      writer.append("");
      writer.newLine();
      writer.append("<head>");
      writer.newLine();
      writer.append("<title>" + headers[0] + "</title>");
      writer.newLine();
      writer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
      writer.newLine();
      writer.append("<meta http-equiv=\"Content-Language\" content=\"ru\" />");
      writer.newLine();
      writer.append("<style type=\"text/css\">");
      writer.newLine();
      writer.append("body { font-family: Sans-Serif; font-size: 0.8em; }\n" + 
        "h1 { background-color: #888; color: #fff; font-size: 2em; padding: 2px; margin: 4px; }\n" +
          "h2 { background-color: #ddd; color: #000; font-size: 1.5em; padding: 2px; margin: 4px; }\n" +
            "h3 { background-color: #888; color: #fff; font-size: 1.25em; font-style: italic; padding: 2px; margin: 4px; }\n" +
              "h4 { background-color: #ddd; color: #000; font-size: 1em; font-style: italic; padding: 2px; margin: 4px; }\n" +
                "p { color: #000; padding: 0; margin: 4px; }");
      writer.newLine();
      writer.append("</style>");
      writer.newLine();
      writer.append("</head>");
      writer.newLine();
      writer.append("<body>");
      writer.newLine();
      
      // data templates header
      writer.append("" + headers[1] + "");
      writer.newLine();
      
      // iterator to go through the templates
      Iterator iter = this.templates.iterator();
      
      // export all data templates
      while (iter.hasNext())
      {
        CardTemplate cardTemplate = (CardTemplate)iter.next();
      
        writer.append("");
        writer.newLine();
        
        // template caption
        writer.append("" + escapeHtml(cardTemplate.title) + "");
        writer.newLine();
        
        // template description
        writer.append("" + escapeHtml(cardTemplate.description) + "");
        writer.newLine();
        
        // field subtitle
        writer.append("" + headers[2] + "");
        writer.newLine();
        
        Iterator iterator = cardTemplate.fields.iterator();
        
        while (iterator.hasNext())
        {
          Item item = (Item)iterator.next();
          
          // field name
          writer.append("" + escapeHtml(item.name) + "");
          writer.newLine();
        
          // field format
          if (item.kind != 0)
          {
            writer.append("" + formats[item.kind - 1] + "");
            writer.newLine();
          }
        
          // hidden field
          if (item.flag)
          {
          writer.append("" + headers[3] + "");
          writer.newLine();
          }
        }
      }
      
      // document subtitle
      writer.append("");
      writer.newLine();
      writer.append("" + headers[0] + "");
      writer.newLine();
      
      ArrayList groups = listGroups();
      groups.add(0, this.rootGroup);
      Iterator iterator = groups.iterator();
      
      while (iterator.hasNext())
      {
        DataGroup group = (DataGroup)iterator.next();
        
        writer.append("");
        writer.newLine();
        writer.append("" + escapeHtml(group.title) + "");
        writer.newLine();
        writer.append("" + escapeHtml(group.description) + "");
        writer.newLine();
        writer.append("" + headers[0] + "");
        writer.newLine();
        
        Iterator iter2 = group.items.iterator();
        
        while (iter2.hasNext())
        {
          ElementGroup card = (ElementGroup)iter2.next();
        
          // card caption
          writer.append("");
          writer.newLine();
          writer.append("" + escapeHtml(card.name) + "");
          writer.newLine();
          writer.append("" + escapeHtml(card.description) + "");
          writer.newLine();
          writer.append("" + headers[2] + "");
          writer.newLine();          
          
          Iterator iterator3 = card.children.iterator();
          
          while (iterator3.hasNext())
          {
            Item field = (Item)iterator3.next();
                          
            // field name
            writer.append("" + escapeHtml(field.name) + "");
            writer.newLine();
        
            // field format
            if (field.kind != 0)
            {
              writer.append("" + formats[field.kind - 1] + "");
              writer.newLine();
            }
        
            // hidden field
            if (field.flag)
            {
              writer.append("" + headers[3] + "");
              writer.newLine();
            }
            
            // populate value
            if (field.data != null)
            {
              writer.append("<p><strong>" + escapeHtml(field.data) + "</strong></p>");
            writer.newLine();
            }
          }
        }     
      }
      
      writer.append("</body>");
      writer.newLine();
      writer.append("</html>");
    
      // flush and close the file
      writer.flush();
      writer.close();
      
      // ok!
      return true;
    }
    
    // handle errors
    catch (Exception ex)
    {
      try { if (stream != null) stream.close(); } catch (IOException e) {}
      return false;
    }
  }
  
  // ESCAPE TEXT FOR HTML OUTPUT
  private static String escapeHtml(String text)
  {
    if (text == null) return "";
    
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
  
  // COUNT ALL ITEMS OF THE DOCUMENT
  public final int getDataCardCount()
  {
    return countItemsIn(this.rootGroup);
  }
  
  // WRITE INTERNAL PASSWORD
  public final boolean writePassword(TaggedStream writer)
  {
    char[] chars = getPassword().get();
    String text = "";
    
    for (int i = 0; i < chars.length; i++)
    {
      text = text + chars[i];
    }
    
    return writer.writeStringElement("InternalPassword", text);
  }
  
  // COUNT ITEMS RECURSIVELY
  private int countItemsIn(DataGroup group)
  {
    int count = group.items.size();
        
    // go through list of groups recursively
    Iterator iterator = group.groups.iterator();
    
    while (iterator.hasNext())
    {
      DataGroup gr = (DataGroup)iterator.next();
          
      count += countItemsIn(gr);
    }
  
    return count;
  }
  
  // EXPORT INDIVIDUAL ITEM TO A DIRECTORY
  private static boolean exportItem(String dir, ElementGroup item, String[] headers, String bitmapPath)
  { 
    FileOutputStream fileStream = null;
    try
    {
      // Open files for output
      fileStream = new FileOutputStream(dir + CardCrypto.toFileName(item.name) + ".csv");
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileStream, "UTF-16LE"));
      
      byte[] bom = {};
      fileStream.write(bom);

      // output headers
      for (String header : headers)
      {
        writer.append(header + ";");
      }
      
      // finish this line
      writer.newLine();
      
      // export the item
      Iterator iter = item.children.iterator();
      
      while (iter.hasNext())
      {
        Item field = (Item)iter.next();
        
        // Name
        writer.append(field.name.replace(';', '|') + ";");
        
        // Value
        writer.append(field.data.replace(';', '|') + ";");
        
        // Format
        String format = "";
        switch (field.kind)
        {
          case 1:
            format = "STR";
            break;
          case 2:
            format = "TXT";
            break;
          case 3:
            format = "NUM";
            break;
          case 4:
            format = "";
            break;
          case 5:
            format = "URL";
            break;
          case 6:
            format = "MAIL";
            break;
          case 0:
          case 7:
          case 10:
            format = "";
            break;
          case 8:
            format = "DATE";
            break;
          case 9:
            format = "FILE";
            break;
          default:
            fileStream.close();
            return false;
        }
        
        writer.append(format + ";");
        
        // Hidden
        if (field.flag)
        {
          writer.append("HIDE;");
        }
        
        else
        {
          writer.append("SHOW;");
        }
        
        // finish this line
        writer.newLine();
      }
      
      // flush all
      writer.flush();
      writer.close();
      
      // flush and close
      fileStream.flush();
      fileStream.close();
      
      // copy the item bitmap (only from within the images directory)
      File bitmapFile = new File(bitmapPath + item.imageFileName);
      if (isWithinDirectory(new File(bitmapPath), bitmapFile))
      {
        CardCrypto.copyFile(bitmapFile, new File(dir + CardCrypto.toFileName(item.name) + ".png"));
      }
      
      // everything is ok
      return true;
    }
    
    // handle errors
    catch (Exception ex)
    {
      try { if (fileStream != null) fileStream.close(); } catch (IOException e) {}
      return false;
    }
  }
  
  // CHECK THAT A FILE LIES INSIDE A DIRECTORY
  private static boolean isWithinDirectory(File base, File file) throws IOException
  {
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    
    if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
    
    return filePath.startsWith(basePath);
  }
  
  // EXPORT GROUPS TO DIRECTORY
  private boolean exportGroup(String dir, DataGroup group, String[] headers, String bitmapPath)
  {
    try
    {
      // create recursively all directories
      Iterator iterator = group.groups.iterator();
    
      while (iterator.hasNext())
      {
        DataGroup subGroup = (DataGroup)iterator.next();
        File path = new File(dir + CardCrypto.toFileName(subGroup.title) + File.separator);
        path.mkdirs();
        
        // export all the items of the group
        Iterator it = subGroup.items.iterator();
    
        while (it.hasNext())
        {
          ElementGroup item = (ElementGroup)it.next();
          if (!CardDocument.exportItem(path.toString() + File.separator, item, headers, bitmapPath)) return false;
        }
      
        // search sub-children and do the same
        if (!exportGroup(path.toString() + File.separator, subGroup, headers, bitmapPath)) return false;
      }
      
      // everything is ok
      return true;
    }
    
    // handle errors
    catch (Exception ex)
    {
      return false;
    }
  }
  
  // LIST MODEL GROUPS
  public final ArrayList listGroups()
  {
    return collectGroups(this.rootGroup, new ArrayList());
  }
  
  // RECURSIVELY COLLECT LIST OF GROUPS
  public final ArrayList collectGroups(DataGroup group, ArrayList list)
  {
    // go through list of groups recursively
    Iterator iterator = group.groups.iterator();
    
    while (iterator.hasNext())
    {
      DataGroup gr = (DataGroup)iterator.next();
      list.add(gr);
      
      list = collectGroups(gr, list);
    }
    
    // finish
    return list;
  }
}
